// Stand-in for the Wahoo connector library (not served by any registry): only what HFService names.
package com.wahoofitness.connector.listeners.discovery;

import com.wahoofitness.connector.conn.connections.params.ConnectionParams;

public interface DiscoveryListener {
	void onDeviceDiscovered(ConnectionParams params);

	void onDiscoveredDeviceLost(ConnectionParams connectionParams);

	void onDiscoveredDeviceRssiChanged(ConnectionParams connectionParams, int rssi);
}
