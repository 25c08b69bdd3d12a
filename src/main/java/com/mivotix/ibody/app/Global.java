package com.mivotix.ibody.app;

/**
 * App-wide state: the build variant, which picks the database path, and the latest heart rate
 * that HFService received.
 */
public class Global {

	public enum VERSION {
		IBODY, ATTRAC, ILOSEWEIGHT
	}

	public static VERSION vVersion = VERSION.IBODY;
	public static boolean isLiteVersion = false;

	// Beats per minute of the latest heart-rate belt reading.
	public static short actHF;
}
