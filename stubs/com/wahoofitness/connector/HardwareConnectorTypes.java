// Stand-in for the Wahoo connector library (not served by any registry): only what HFService names.
package com.wahoofitness.connector;

public class HardwareConnectorTypes {

	public enum SensorType {
		HEARTRATE
	}

	public enum NetworkType {
		BTLE, UNSPECIFIED
	}
}
