/*
 * Gives the app one SQLite database that comes from a ready-made file rather than from schema
 * creation, plus the table and column names used to query it. openDataBase tests whether the file
 * at DB_PATH + DB_NAME opens. If it does not, it copies bytes in from a ".bak" file beside it or,
 * if there is none, from the app assets. It then opens the file itself and keeps the handle in the
 * static db field for the whole app. close releases that handle and the helper's own. The weight,
 * blood-value and fitness name groups all point at the same table, ZALL.
 */
package com.mivotix.ibody.app.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivotix.ibody.app.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {

	// The Android's default system path of your application database.
	public static String DB_PATH = "/data/data/com.mivotix.ibody/databases/";
	/**
	 * DB_NAME is given to the superclass, which creates its file under this bare name, and it is
	 * also joined to DB_PATH by every direct open and copy, so renaming it moves both.
	 */
	public static String DB_NAME = "ibody.sqlite";
	private final Context myContext;
	/**
	 * Shared by all instances and the whole app; it stays null until openDataBase succeeds, and
	 * close closes it.
	 */
	static public SQLiteDatabase db;

	/**
	 * The three record kinds share table ZALL, and each group's entity filter names the same
	 * column, Z_ENT.
	 */
	public static final String TBL_WEIGHTS_ENTITTY_FILTER = "Z_ENT";
	public static final String TBL_FITNESS_ENTITTY_FILTER = "Z_ENT";
	public static final String TBL_BLOODVALUES_ENTITTY_FILTER = "Z_ENT";

	/**
	 * TBL_WEIGHTS, TBL_BLOODVALUES and TBL_FITNESS are all "ZALL", and their ID constants are all
	 * "Z_PK", so the groups differ only in which value columns they name.
	 */
	public static final String TBL_WEIGHTS = "ZALL";
	public static final String TBL_WEIGHTS_ID = "Z_PK";
	public static final String TBL_WEIGHTS_HEADER_MONTH_YEAR = "MONTH_YEAR";
	public static final String TBL_WEIGHTS_USERNUMBER = "ZUSERNUMBER";
	public static final String TBL_WEIGHTS_TIDATE = "ZTIDATE";
	public static final String TBL_WEIGHTS_WEIGHT = "ZWEIGHTVALUE";
	public static final String TBL_WEIGHTS_FAT = "ZFAT";
	public static final String TBL_WEIGHTS_MUSCLES = "ZMUSCLES";
	public static final String TBL_WEIGHTS_BONES = "ZBONES";
	public static final String TBL_WEIGHTS_WATER = "ZWATER";
	public static final String TBL_WEIGHTS_WAISTINCM = "ZWAISTINCM";
	public static final String TBL_WEIGHTS_ARMINCM = "ZARMINCM";
	public static final String TBL_WEIGHTS_BREASTINC = "ZBREASTINCM";
	public static final String TBL_WEIGHTS_HIPINCM = "ZHIPINCM";
	public static final String TBL_WEIGHTS_LEGINCM = "ZLEGINCM";
	public static final String TBL_WEIGHTS_ENTRYCOMMENT = "ZENTRYCOMMENT";

	public static final String TBL_BLOODVALUES = "ZALL";
	public static final String TBL_BLOODVALUES_ID = "Z_PK";
	public static final String TBL_BLOODVALUES_HEADER_MONTH_YEAR = "MONTH_YEAR";
	public static final String TBL_BLOODVALUES_USERNUMBER = "ZUSERNUMBER";
	public static final String TBL_BLOODVALUES_TIDATE = "ZTIDATE";
	public static final String TBL_BLOODVALUES_BLOODSUGAR = "ZBLOODSUGAR";
	public static final String TBL_BLOODVALUES_CHOLESTEROL = "ZCHOLESTEROL";
	public static final String TBL_BLOODVALUES_LDL = "ZLDL";
	public static final String TBL_BLOODVALUES_HDL = "ZHDL";
	public static final String TBL_BLOODVALUES_TRIGLYCERIDE = "ZTRIGLYCERIDE";
	public static final String TBL_BLOODVALUES_LACTATE = "ZLACTATE";
	public static final String TBL_BLOODVALUES_TEMPERATURE = "ZTEMPERATURE";
	public static final String TBL_BLOODVALUES_PULSE = "ZPULSE";
	public static final String TBL_BLOODVALUES_SYSTOL = "ZSYSTOL";
	public static final String TBL_BLOODVALUES_DIASTOL = "ZDIASTOL";
	public static final String TBL_BLOODVALUES_SO2 = "ZSO2";
	public static final String TBL_BLOODVALUES_ENTRYCOMMENT = "ZENTRYCOMMENT";

	public static final String TBL_FITNESS = "ZALL";
	public static final String TBL_FITNESS_ID = "Z_PK";
	public static final String TBL_FITNESS_HEADER_MONTH_YEAR = "MONTH_YEAR";
	public static final String TBL_FITNESS_USERNUMBER = "ZUSERNUMBER";
	public static final String TBL_FITNESS_TIDATE = "ZTIDATE";
	public static final String TBL_FITNESS_SPORT_ID = "ZSPORT_ID";
	public static final String TBL_FITNESS_TIME = "ZTIME";
	public static final String TBL_FITNESS_LENGTH = "ZLENGTH";
	public static final String TBL_FITNESS_CALORIES = "ZCALORIES";
	public static final String TBL_FITNESS_HEIGHTS = "ZHEIGHTS";
	public static final String TBL_FITNESS_STEPS = "ZSTEPS";
	public static final String TBL_FITNESS_BIKECADENCE = "ZBIKECADENCE";
	public static final String TBL_FITNESS_AVGHF = "ZAVGHF";
	public static final String TBL_FITNESS_MAXHF = "ZMAXHF";
	public static final String TBL_FITNESS_CEK = "ZCEK";
	public static final String TBL_FITNESS_WATT = "ZWATT";
	public static final String TBL_FITNESS_KMLDATA = "ZKMLDATA";
	public static final String TBL_FITNESS_ENTRYCOMMENT = "ZENTRYCOMMENT";
	public static final String TBL_FITNESS_HFDATA = "ZHFDATA";
	public static final String TBL_FITNESS_OPT_KIND = "ZOPT_KIND";
	public static final String TBL_FITNESS_OPT_SHOES = "ZOPT_SHOES";
	public static final String TBL_FITNESS_INTENSITY = "ZINTENSITY";
	public static final String TBL_FITNESS_MAXSPEED = "ZMAXSPEED";

	public static final String TBL_SETUP = "ZSETUP";
	public static final String TBL_SETUP_NO_FB_INTEGRATION = "ZDONTPOSTTOFACEBOOK";
	public static final String TBL_SETUP_PASSWORD = "ZPASSWORD";
	public static final String TBL_SETUP_USERNAME = "ZUSERNAME";
	public static final String TBL_SETUP_USER_ID = "ZMYID";
	public static final String TBL_SETUP_USERACTIVE = "ZUSERAKTIV";
	public static final String TBL_SETUP_SPORT_ID = "ZSPORT_ID";
	public static final String TBL_SETUP_WEEKSTARTSWITH = "ZBEGIN_WEEK";
	public static final String TBL_SETUP_TIBIRTHDAY = "ZTIBIRTHDAY";
	public static final String TBL_SETUP_BLUETOOTH_HR = "ZNBLUETOOTHBELTIGNORE";
	public static final String TBL_SETUP_GENDER = "ZGENDER";
	public static final String TBL_SETUP_BONESENTRY = "ZBONESENTRY";
	public static final String TBL_SETUP_FATENTRY = "ZFATENTRY";
	public static final String TBL_SETUP_MUSCLEENTRY = "ZMUSCLEENTRY";
	public static final String TBL_SETUP_WATERENTRY = "ZWATERENTRY";
	public static final String TBL_SETUP_BODYVALUESENTRYFIELDS = "ZBODYVALUESENTRYFIELD";
	public static final String TBL_SETUP_MOL_UNIT = "ZMOL_UNIT";
	public static final String TBL_SETUP_MES_UNIT = "ZMES_UNIT";
	public static final String TBL_SETUP_GOALWEIGHT_IN_KG = "ZGOALWEIGHT_IN_KG";
	public static final String TBL_SETUP_HEIGHT_IN_CM = "ZHEIGHT_IN_CM";
	public static final String TBL_SETUP_WEIGHTENTRYFIELDS = "ZWEIGHTENTRYFIELDS";
	public static final String TBL_SETUP_WEIGHT_UNIT = "ZWEIGHT_UNIT";
	public static final String TBL_SETUP_BMI_KIND = "ZBMIKIND";

	public static final String TBL_SPORT = "ZSPORT";
	public static final String TBL_SPORT_USERNUMBER = "ZUSERNUMBER";
	public static final String TBL_SPORT_SPORTENTRYNAME = "ZSPORTENTRYNAME";
	public static final String TBL_SPORT_NHFUPPERLIMIT = "ZNHFUPPERLIMIT";
	public static final String TBL_SPORT_NHFLOWERLIMIT = "ZNHFLOWERLIMIT";
	public static final String TBL_SPORT_NHFFREQUENCY = "ZNHFFREQUENCY";
	public static final String TBL_SPORT_NHFLIMITWARNINGS = "ZNHFLIMITWARNINGS";
	public static final String TBL_SPORT_STRIDECORRECTION = "ZSTRIDECORRECTION";
	public static final String TBL_SPORT_TRACK_INTERVAL = "ZTRACK_INTERVAL";
	public static final String TBL_SPORT_BIKECIRCUMSTANCEINCM = "ZBIKECIRCUMSTANCEINCM";
	public static final String TBL_SPORT_ENTERCALORIESMANUALLY = "ZENTERCALORIESMANUALLY";
	public static final String TBL_SPORT_CALORIESPERMINTO60KG = "ZCALORIESPERMINTO60KG";
	public static final String TBL_SPORT_CALORIESINCREASINGEVERY5KG = "ZCALORIESINCREASINGEVERY5KG";
	public static final String TBL_SPORT_GETSPEEDFROMFP = "ZGETSPEEDFROMFP";
	public static final String TBL_SPORT_GETSPEEDFROMBC = "ZGETSPEEDFROMBC";
	public static final String TBL_SPORT_GETLENGTHFROMFP = "ZGETLENGTHFROMFP";
	public static final String TBL_SPORT_GETLENGTHFROMBC = "ZGETLENGTHFROMBC";
	public static final String TBL_SPORT_SHOWHOURS = "ZSHOWHOURS";
	public static final String TBL_SPORT_SHOWMINUTES = "ZSHOWMINUTES";
	public static final String TBL_SPORT_SHOWSECONDS = "ZSHOWSECONDS";
	public static final String TBL_SPORT_OPT_KIND1 = "ZOPT_KIND1";
	public static final String TBL_SPORT_OPT_KIND2 = "ZOPT_KIND2";
	public static final String TBL_SPORT_OPT_KIND3 = "ZOPT_KIND3";
	public static final String TBL_SPORT_OPT_KIND4 = "ZOPT_KIND4";
	public static final String TBL_SPORT_OPT_KIND5 = "ZOPT_KIND5";
	public static final String TBL_SPORT_OPT_SHOES1 = "ZOPT_SHOES1";
	public static final String TBL_SPORT_OPT_SHOES2 = "ZOPT_SHOES2";
	public static final String TBL_SPORT_OPT_SHOES3 = "ZOPT_SHOES3";
	public static final String TBL_SPORT_OPT_SHOES4 = "ZOPT_SHOES4";
	public static final String TBL_SPORT_OPT_SHOES5 = "ZOPT_SHOES5";
	public static final String TBL_SPORT_MES_UNIT = "ZMES_UNIT";
	public static final String TBL_SPORT_MYID = "ZMYID";
	public static final String TBL_SPORT_IDNO = "ZIDNO";
	public static final String TBL_SETUP_WITHINGS_USER = "ZWI_USER";
	public static final String TBL_SETUP_WITHINGS_MAIL = "ZWI_MAIL";
	public static final String TBL_SETUP_WITHINGS_PASSWORD = "ZWI_PASSWORD";

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DataBaseHelper(Context context) {

		// Version 1 is fixed and onUpgrade is empty, so the helper never moves the schema from one
		// version to another.
		super(context, DB_NAME, null, 1);

		// DB_PATH is static, so this choice made at construction changes the path for every later
		// open and copy. For example, ATTRAC with isLiteVersion true gives
		// /data/data/com.attrac.nordicwalkinglite/databases/ibody.sqlite. When no branch matches,
		// the com.mivotix.ibody default stays.
		if (Global.vVersion == Global.VERSION.ATTRAC) {
			if (Global.isLiteVersion)
				DB_PATH = "/data/data/com.attrac.nordicwalkinglite/databases/";
			else
				DB_PATH = "/data/data/com.attrac.nordicwalking/databases/";
		}
		else if (Global.vVersion == Global.VERSION.ILOSEWEIGHT) {
			DB_PATH = "/data/data/com.mivotix.iloseweight/databases/";
		}
		this.myContext = context;
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		// Existence is tested by trying a read-write open. Any SQLiteException counts as absent,
		// and a file that opens is closed at once, so nothing stays open.
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
		}
		catch (SQLiteException e) {
			// database does't exist yet.
		}

		if (checkDB != null) {
			checkDB.close();
		} // if

		return checkDB != null;
	} // checkDataBase

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	public void copyDataBase() throws IOException {

		InputStream myInput = null;
		// A ".bak" file in the database directory is taken first, so a local backup wins over the
		// copy packaged with the app.
		File backupFile = new File(DB_PATH + DB_NAME + ".bak");
		if (backupFile.exists()) {
			myInput = new FileInputStream(DB_PATH + DB_NAME + ".bak");
		}
		else {
			// The asset name is DB_NAME plus ".bak", here "ibody.sqlite.bak". If that asset is
			// also missing, open throws an IOException, which openDataBase turns into an Error.
			myInput = myContext.getAssets().open(DB_NAME + ".bak");
		}

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// delete old existing DatenBank
		myContext.deleteDatabase(DB_PATH + DB_NAME);

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;

		// read returns -1 at end of stream, which ends the loop. A 2500-byte source is written as
		// 1024, 1024 and 452 bytes, and the fourth read stops the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		} // while

		// Close the streams
		myOutput.flush();
		// The output is flushed and closed before the input, so the new database file is complete
		// on disk before openDataBase opens it.
		myOutput.close();
		myInput.close();
	} // copyDatabase

	public void openDataBase() throws SQLException {

		// Runs only when the file at DB_PATH + DB_NAME cannot be opened. getReadableDatabase makes
		// the superclass create its database and the databases directory, and copyDataBase then
		// puts the packaged content in place.
		if (!checkDataBase()) {
			this.getReadableDatabase();
			try {
				copyDataBase();
			}
			catch (IOException e) {
				// The checked IOException becomes an unchecked Error, so callers declare only
				// SQLException, and a failed copy ends the call instead of opening an empty
				// database.
				throw new Error("Error copying database");
			} // catch
		} // if
		// Opened by path outside the helper, so this handle is separate from the one
		// getReadableDatabase returned. Each call puts a new handle in the static db field.
		db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);

		Cursor c = db.rawQuery("PRAGMA journal_mode=OFF", null);
		c.moveToNext();
		c.close();

	} // openDatabase

	@Override
	public synchronized void close() {

		// The static handle is closed before super.close releases the connection the superclass
		// opened inside openDataBase.
		if (db != null)
			db.close();

		super.close();

	} // close

	/**
	 * Left empty because the tables come from the copied file, not from statements run on
	 * creation.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	} // onCreate

	/**
	 * Never reached while the version passed to the superclass stays 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

	} // onUpgrade

}
