// Stand-in for the Wahoo connector library (not served by any registry) and the belt it drives:
// no Bluetooth. It finds a belt only when a caller brings one into range with bringIntoRange, and
// a connection gets a reading only when a caller sends one with sendHeartrate.
package com.wahoofitness.connector;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wahoofitness.connector.capabilities.Capability;
import com.wahoofitness.connector.capabilities.Heartrate;
import com.wahoofitness.connector.conn.connections.SensorConnection;
import com.wahoofitness.connector.conn.connections.params.ConnectionParams;
import com.wahoofitness.connector.listeners.discovery.DiscoveryListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HardwareConnector {

	public interface Callback {
		void connectorStateChanged(HardwareConnectorTypes.NetworkType networkType,
				HardwareConnectorEnums.HardwareConnectorState connectorState);

		void onFirmwareUpdateRequired(SensorConnection sensorConnection,
				String currentFirmwareVersion, String recommendedFirmwareUpdate);

		void hasData();

		void connectedSensor(SensorConnection sensorConnection);

		void disconnectedSensor(SensorConnection sensorConnection);
	}

	private static final List<HardwareConnector> connectors = new CopyOnWriteArrayList<>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BeltConnection> connections = new CopyOnWriteArrayList<>();
	private DiscoveryListener discoveryListener;

	public HardwareConnector(Context context, Callback callback) {
		connectors.add(this);
	}

	public void startDiscovery(HardwareConnectorTypes.SensorType sensorType,
			HardwareConnectorTypes.NetworkType networkType, DiscoveryListener listener) {
		discoveryListener = listener;
	}

	public void stopDiscovery(HardwareConnectorTypes.NetworkType networkType) {
		discoveryListener = null;
	}

	public void shutdown() {
		stopDiscovery(HardwareConnectorTypes.NetworkType.UNSPECIFIED);
		connections.clear();
		connectors.remove(this);
	}

	/** Connects to the belt; its Heartrate capability is current once it is reported, later, on the
	 * main thread. */
	public SensorConnection requestSensorConnection(ConnectionParams params,
			SensorConnection.Listener listener) {
		BeltConnection connection = new BeltConnection(params);
		connections.add(connection);
		mainHandler.post(() -> {
			connection.heartrateDetected = true;
			listener.onNewCapabilityDetected(connection, Capability.CapabilityType.Heartrate);
		});
		return connection;
	}

	/** Brings a belt of this name into range: each connector with a running search finds it. */
	public static void bringIntoRange(String beltName) {
		ConnectionParams params = new ConnectionParams(beltName);
		for (HardwareConnector connector : connectors) {
			DiscoveryListener listener = connector.discoveryListener;
			if (listener != null)
				listener.onDeviceDiscovered(params);
		}
	}

	/** The named belt sends one reading to each connection requested for it. */
	public static void sendHeartrate(String beltName, double beatsPerMinute) {
		for (HardwareConnector connector : connectors)
			for (BeltConnection connection : connector.connections)
				if (connection.params.toString().equals(beltName))
					for (Heartrate.Listener listener : connection.heartrateListeners)
						listener.onHeartrateData(new Heartrate.Data(beatsPerMinute));
	}

	private final class BeltConnection implements SensorConnection {
		final ConnectionParams params;
		boolean heartrateDetected;
		final List<Heartrate.Listener> heartrateListeners = new CopyOnWriteArrayList<>();
		private final Heartrate heartrate = heartrateListeners::add;

		BeltConnection(ConnectionParams params) {
			this.params = params;
		}

		@Override
		public Capability getCurrentCapability(Capability.CapabilityType capabilityType) {
			return heartrateDetected && capabilityType == Capability.CapabilityType.Heartrate
					? heartrate : null;
		}

		/** The belt's readings no longer reach this connection. */
		@Override
		public void disconnect() {
			connections.remove(this);
		}
	}
}
