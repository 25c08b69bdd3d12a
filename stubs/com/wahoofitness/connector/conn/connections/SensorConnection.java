// Stand-in for the Wahoo connector library (not served by any registry): only what HFService calls.
package com.wahoofitness.connector.conn.connections;

import com.wahoofitness.connector.HardwareConnectorEnums;
import com.wahoofitness.connector.capabilities.Capability;

/** A connection to one sensor, as HardwareConnector.requestSensorConnection returns it. */
public interface SensorConnection {

	Capability getCurrentCapability(Capability.CapabilityType capabilityType);

	void disconnect();

	interface Listener {
		void onNewCapabilityDetected(SensorConnection sensorConnection,
				Capability.CapabilityType capabilityType);

		void onSensorConnectionError(SensorConnection connection,
				HardwareConnectorEnums.SensorConnectionError error);

		void onSensorConnectionStateChanged(SensorConnection sensorConnection,
				HardwareConnectorEnums.SensorConnectionState newState);
	}
}
