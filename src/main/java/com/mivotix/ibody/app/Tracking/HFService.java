package com.mivotix.ibody.app.Tracking;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.mivotix.ibody.app.Global;
import com.wahoofitness.connector.HardwareConnector;
import com.wahoofitness.connector.HardwareConnectorEnums;
import com.wahoofitness.connector.HardwareConnectorTypes;
import com.wahoofitness.connector.capabilities.Capability;
import com.wahoofitness.connector.capabilities.Heartrate;
import com.wahoofitness.connector.conn.connections.SensorConnection;
import com.wahoofitness.connector.conn.connections.params.ConnectionParams;
import com.wahoofitness.connector.listeners.discovery.DiscoveryListener;

/**
 * Bound service that searches for a Bluetooth LE heart-rate belt and writes each reading into
 * Global.actHF. Clients reach the instance through the binder that onBind returns.
 */
public class HFService extends Service {
	private ConnectionParams paramsHFBelt = null; 
	private SensorConnection sc;
	private HardwareConnector mHardwareConnector;
	private Boolean bHFBeltIsConnected;
	private final IBinder mBinder = new HardwareConnectorServiceBinder();

	public class HardwareConnectorServiceBinder extends Binder {
		public HFService getService() {
			// Return this instance of HFService so clients can
			// call public methods
			return HFService.this;
		} 
	} 

	/**
	 * Returns null until a device has been discovered, because sc is only assigned in
	 * onDeviceDiscovered.
	 */
	protected Capability getCapability(Capability.CapabilityType capabilityType) {
		if (sc == null)
			return null;

		return sc.getCurrentCapability(capabilityType);
	}

	/**
	 * versucht HFBelt zu finden oder zu verlieren
	 * 
	 * @param enable
	 *            true=suche, false, suche beenden
	 * @return falls Erfolg dann
	 * @return true, sonst
	 * @return false
	 */
	public boolean enableDiscovery(boolean enable) {

		// mHardwareConnector is null when the connector classes could not be loaded in onCreate,
		// and after onDestroy. In that case nothing is started or stopped and false is returned.
		if (mHardwareConnector != null) {
			if (enable)
				mHardwareConnector.startDiscovery(HardwareConnectorTypes.SensorType.HEARTRATE,
						HardwareConnectorTypes.NetworkType.BTLE, mDiscoveryListener);
			else
				mHardwareConnector.stopDiscovery(HardwareConnectorTypes.NetworkType.UNSPECIFIED);
			return true;
		} else
			return false;
	} 

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	} 

	@Override
	public void onCreate() {
		super.onCreate();
		boolean isBTLESupported = true;

		// A NoClassDefFoundError here means the connector library cannot run on this device. The
		// service still starts but never searches.
		try {
			mHardwareConnector = new HardwareConnector(this,
					mHardwareConnectorCallback);
		}
		catch (NoClassDefFoundError ex) {
			isBTLESupported = false;
		}

		if (isBTLESupported) {
			bHFBeltIsConnected = false;
			enableDiscovery(true);
		} 
	} 

	@Override
	public void onDestroy() {

		super.onDestroy();
		if (mHardwareConnector != null) {
			// Discovery is stopped before the connector is shut down. The field is then cleared,
			// so later enableDiscovery calls return false instead of using it.
			mHardwareConnector.stopDiscovery(HardwareConnectorTypes.NetworkType.UNSPECIFIED);
			mHardwareConnector.shutdown();
			mHardwareConnector = null;
		} // if
	} // onDestroy

	private final DiscoveryListener mDiscoveryListener = new DiscoveryListener() {
		// Called when a sensor is discovered

		@Override
		public void onDeviceDiscovered(ConnectionParams params) {

			Log.i("com.mivotix", "Device discovered, params: " + params.toString());
			// Each discovered device replaces the stored params and connection, so the most
			// recently found belt is the one getCapability reads from. The replaced connection is
			// disconnected.
			paramsHFBelt = params;
			if (sc != null)
				sc.disconnect();
			sc = mHardwareConnector.requestSensorConnection(paramsHFBelt,
					mSensorConnectionListener);

		}// onDeviceDiscovered
		
		@Override
		public void onDiscoveredDeviceLost(ConnectionParams connectionParams) {

		}

		@Override
		public void onDiscoveredDeviceRssiChanged(
				ConnectionParams connectionParams, int rssi) {

		} 
	};

	private final Heartrate.Listener mHeartrateListener = new Heartrate.Listener() {
		@Override
		public void onHeartrateData(Heartrate.Data data) {
			// The cast to short drops any fraction, so 72.6 beats per minute is stored as 72.
			Global.actHF = (short) data.getHeartrate().asEventsPerMinute();

		} // onHeartrateData

		@Override
		public void onHeartrateDataReset() {

		} // onHeartrateDataReset

	};

	private final SensorConnection.Listener mSensorConnectionListener = new SensorConnection.Listener() {
		@Override
		public void onNewCapabilityDetected(SensorConnection sensorConnection,
				Capability.CapabilityType capabilityType) {
			// Only the heart-rate capability gets a listener. The capability is looked up on the
			// sensorConnection that reports it, which may be older than sc.
			if (capabilityType == Capability.CapabilityType.Heartrate) {
				((Heartrate) sensorConnection.getCurrentCapability(Capability.CapabilityType.Heartrate))
						.addListener(mHeartrateListener);

			}

		} // onNewCapabilityDetected

		@Override
		public void onSensorConnectionError(SensorConnection connection,
				HardwareConnectorEnums.SensorConnectionError error) {

		} // onSensorConnectionError

		@Override
		public void onSensorConnectionStateChanged(
				SensorConnection sensorConnection,
				HardwareConnectorEnums.SensorConnectionState newState) {

		} // onSensorConnectionStateChanged
	};

	private final HardwareConnector.Callback mHardwareConnectorCallback = new HardwareConnector.Callback() {
		@Override
		public void connectorStateChanged(
				HardwareConnectorTypes.NetworkType networkType,
				HardwareConnectorEnums.HardwareConnectorState connectorState) {
		} // connectorStateChanged

		@Override
		public void onFirmwareUpdateRequired(SensorConnection sensorConnection,
				String currentFirmwareVersion, String recommendedFirmwareUpdate) {
		} // onFirmwareUpdateRequired

		@Override
		public void hasData() {
		} // hasData

		@Override
		public void connectedSensor(SensorConnection sensorConnection) {
		} // connectedSensor

		@Override
		public void disconnectedSensor(SensorConnection sensorConnection) {
		} // disconnectedSensor

	};

}
