/*
 * Tests DataBaseHelper against the Robolectric app's databases folder: each test first points the
 * static DB_PATH there, and afterwards closes the static db and restores DB_PATH and the Global
 * variant flags. The cases cover a first open from the asset and a reopen that keeps the data, a
 * restore from a backup, the path picked for each variant, and a copy that cannot be written.
 */
package com.mivotix.ibody.app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivotix.ibody.app.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
	/**
	 * Read when the class loads, before any test changes DB_PATH, so restoreStatics can put it
	 * back.
	 */
	private static final String DEFAULT_PATH = DataBaseHelper.DB_PATH;
	private final Context context = RuntimeEnvironment.getApplication();
	private String appDatabases;

	@Before
	public void pointAtAppDatabases() {
		// Ends with a slash because DB_PATH is used as a folder prefix for DB_NAME, as the backup
		// path below shows.
		appDatabases = context.getDatabasePath(DataBaseHelper.DB_NAME).getParent() + "/";
		DataBaseHelper.DB_PATH = appDatabases;
	}

	@After
	public void restoreStatics() {
		// Some tests never open a database, so db may still be null here; clearing it makes the
		// next test open its own connection.
		if (DataBaseHelper.db != null)
			DataBaseHelper.db.close();
		DataBaseHelper.db = null;
		DataBaseHelper.DB_PATH = DEFAULT_PATH;
		Global.vVersion = Global.VERSION.IBODY;
		Global.isLiteVersion = false;
	}

	private static long countWeights() {
		try (Cursor c = DataBaseHelper.db.rawQuery("SELECT COUNT(*) FROM " + DataBaseHelper.TBL_WEIGHTS
				+ " WHERE " + DataBaseHelper.TBL_WEIGHTS_ENTITTY_FILTER + " = ?", new String[] { "1" })) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	/**
	 * Returns the first column of the first row as text, so counts compare as strings such as "3".
	 */
	private static String one(String sql) {
		try (Cursor c = DataBaseHelper.db.rawQuery(sql, null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}

	@Test
	public void firstOpenCopiesTheAssetAndLaterOpensKeepTheFile() {
		DataBaseHelper helper = new DataBaseHelper(context);
		helper.openDataBase();
		assertTrue(DataBaseHelper.db.isOpen());
		assertEquals("off", one("PRAGMA journal_mode"));
		assertEquals("3", one("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name IN ('"
				+ DataBaseHelper.TBL_WEIGHTS + "', '" + DataBaseHelper.TBL_SETUP + "', '"
				+ DataBaseHelper.TBL_SPORT + "')"));

		ContentValues weight = new ContentValues();
		weight.put(DataBaseHelper.TBL_WEIGHTS_ENTITTY_FILTER, 1);
		weight.put(DataBaseHelper.TBL_WEIGHTS_WEIGHT, 81.5);
		weight.put(DataBaseHelper.TBL_WEIGHTS_ENTRYCOMMENT, "after run");
		DataBaseHelper.db.insertOrThrow(DataBaseHelper.TBL_WEIGHTS, null, weight);
		try (Cursor c = DataBaseHelper.db.query(DataBaseHelper.TBL_WEIGHTS,
				new String[] { DataBaseHelper.TBL_WEIGHTS_WEIGHT, DataBaseHelper.TBL_WEIGHTS_ENTRYCOMMENT },
				DataBaseHelper.TBL_WEIGHTS_ENTITTY_FILTER + " = ?", new String[] { "1" }, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(81.5, c.getDouble(0), 0);
			assertEquals("after run", c.getString(1));
		}
		// The helper's close also closes the static db, as the next check shows.
		helper.close();
		assertFalse(DataBaseHelper.db.isOpen());

		new DataBaseHelper(context).openDataBase();
		// One row means the insert survived, so the second open kept the existing file and did not
		// copy the asset again.
		assertEquals(1, countWeights());
	}

	@Test
	public void aBackupBesideAMissingDatabaseIsRestored() {
		File backup = new File(appDatabases + DataBaseHelper.DB_NAME + ".bak");
		backup.getParentFile().mkdirs();
		// Closing the backup before the helper opens it leaves the file complete; its single row
		// with value 1 is the row countWeights later finds.
		try (SQLiteDatabase made = SQLiteDatabase.openOrCreateDatabase(backup, null)) {
			made.execSQL("CREATE TABLE ZALL (Z_ENT INTEGER)");
			made.execSQL("INSERT INTO ZALL (Z_ENT) VALUES (?)", new Object[] { 1 });
		}

		new DataBaseHelper(context).openDataBase();
		assertEquals(1, countWeights());
	}

	@Test
	public void theVariantChoosesThePath() {
		Global.vVersion = Global.VERSION.ATTRAC;
		new DataBaseHelper(context);
		assertEquals("/data/data/com.attrac.nordicwalking/databases/", DataBaseHelper.DB_PATH);
		Global.isLiteVersion = true;
		new DataBaseHelper(context);
		assertEquals("/data/data/com.attrac.nordicwalkinglite/databases/", DataBaseHelper.DB_PATH);
		Global.vVersion = Global.VERSION.ILOSEWEIGHT;
		// isLiteVersion is still true here, but ILOSEWEIGHT still gets its own path, with no lite
		// folder.
		new DataBaseHelper(context);
		assertEquals("/data/data/com.mivotix.iloseweight/databases/", DataBaseHelper.DB_PATH);

		// Reset first so the IBODY check does not start from the path left by the ILOSEWEIGHT
		// constructor above.
		DataBaseHelper.DB_PATH = DEFAULT_PATH;
		Global.vVersion = Global.VERSION.IBODY;
		new DataBaseHelper(context);
		assertEquals("/data/data/com.mivotix.ibody/databases/", DataBaseHelper.DB_PATH);
	}

	@Test
	public void aCopyThatCannotBeWrittenEndsInAnError() {
		// This folder does not exist, so writing the copy fails and openDataBase throws an Error
		// with this message.
		DataBaseHelper.DB_PATH = appDatabases + "missing/folder/";
		Error error = assertThrows(Error.class, () -> new DataBaseHelper(context).openDataBase());
		assertEquals("Error copying database", error.getMessage());
	}
}
