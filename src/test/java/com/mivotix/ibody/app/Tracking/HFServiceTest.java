/*
 * Checks HFService under Robolectric against the in-process HardwareConnector: a belt is brought
 * into range, its Heartrate capability is reported on the main looper, and then readings are sent.
 * Each test starts a freshly created service and reads the result from the shared static
 * Global.actHF.
 */
package com.mivotix.ibody.app.Tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.mivotix.ibody.app.Global;
import com.wahoofitness.connector.HardwareConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class HFServiceTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private ServiceController<HFService> controller;
	private HFService service;

	@Before
	public void startService() {
		// actHF is static and outlives each test, so it is zeroed here; the checks that expect 0
		// rely on this.
		Global.actHF = 0;
		// create() runs onCreate only; the tests expect a belt brought into range right after this
		// to be found, without first calling enableDiscovery.
		controller = Robolectric.buildService(HFService.class).create();
		service = controller.get();
	}

	@After
	public void stopService() {
		controller.destroy();
	}

	/** The belt comes into range and sends a reading; the capability arrives on the main thread. */
	private void beltSends(String beltName, double beatsPerMinute) {
		HardwareConnector.bringIntoRange(beltName);
		// Runs the posted onNewCapabilityDetected; until then getCurrentCapability returns null,
		// so no Heartrate listener could be added and the reading would reach nobody.
		shadowOf(Looper.getMainLooper()).idle();
		HardwareConnector.sendHeartrate(beltName, beatsPerMinute);
	}

	@Test
	public void boundClientGetsTheDeclaredService() {
		Intent intent = new Intent(context, HFService.class);
		assertNotNull(context.getPackageManager().resolveService(intent, 0));
		HFService.HardwareConnectorServiceBinder binder =
				(HFService.HardwareConnectorServiceBinder) service.onBind(intent);
		assertSame(service, binder.getService());
	}

	@Test
	public void readingsOfAFoundBeltLandInActHF() {
		beltSends("belt A", 72.6);
		// 72.6 is stored as 72, so the fraction is dropped rather than rounded to 73.
		assertEquals(72, Global.actHF);
		HardwareConnector.sendHeartrate("belt A", 130);
		assertEquals(130, Global.actHF);
	}

	@Test
	public void aCapabilityReportedAfterANewerBeltWasFoundGetsTheListener() {
		HardwareConnector.bringIntoRange("belt A");
		HardwareConnector.bringIntoRange("belt B");
		// Both capabilities arrive only here, after belt B was already found, and B's reading must
		// still get through.
		shadowOf(Looper.getMainLooper()).idle();
		HardwareConnector.sendHeartrate("belt B", 75);
		assertEquals(75, Global.actHF);
	}

	@Test
	public void enableDiscoveryStopsAndRestartsTheSearch() {
		assertTrue(service.enableDiscovery(false));
		beltSends("belt B", 80);
		// With the search stopped, belt B is never found, so no connection gets the reading and
		// actHF keeps its 0.
		assertEquals(0, Global.actHF);

		assertTrue(service.enableDiscovery(true));
		beltSends("belt B", 80);
		assertEquals(80, Global.actHF);
	}

	@Test
	public void afterOnDestroyTheSearchIsStoppedAndDiscoveryRefused() {
		controller.destroy();
		beltSends("belt C", 90);
		assertEquals(0, Global.actHF);
		// After destroy, a belt in range gives no reading and enableDiscovery reports false.
		assertFalse(service.enableDiscovery(true));
	}
}
