// Stand-in for the Wahoo connector library (not served by any registry): only the types HFService
// names. The stand-in reports no connector state, connection state or error, so they hold no values.
package com.wahoofitness.connector;

public class HardwareConnectorEnums {

	public enum HardwareConnectorState {
	}

	public enum SensorConnectionState {
	}

	public enum SensorConnectionError {
	}
}
