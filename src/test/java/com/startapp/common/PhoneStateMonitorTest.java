/*
 * Robolectric tests drive the singleton PhoneStateMonitor through the shadow TelephonyManager and
 * check the status strings it reports. The singleton is cleared before each test so no state
 * carries over. Where a status may not change at once, a test polls until it appears, and each
 * test fails after ten seconds.
 */
package com.startapp.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateMonitorTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));

	@Before
	public void reset() throws Exception {
		// Clears the static field by reflection, so each test's initialize call builds a fresh
		// instance.
		Field instance = PhoneStateMonitor.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private String status() {
		return PhoneStateMonitor.getInstance().getStatus();
	}

	@Test(timeout = 10000)
	public void reportsSignalStrengths() {
		PhoneStateMonitor.initialize(app);
		assertEquals("e106", status());
		// Keeps pushing signal strengths until the status reaches ok108; if it never does, the
		// timeout fails the test.
		while (!status().equals("ok108")) {
			phone.setSignalStrength(new SignalStrength());
		}
		// A null signal strength is expected to move the status to e108.
		phone.setSignalStrength(null);
		assertEquals("e108", status());
	}

	@Test(timeout = 10000)
	public void failedStartReportsE107UntilStartListening() {
		// A null context is expected to leave the monitor in e107, which the loop waits for.
		PhoneStateMonitor.initialize(null);
		while (!status().equals("e107")) {
			Thread.yield();
		}
		// Starting again with a real context must let one signal update bring the status to ok108.
		PhoneStateMonitor.getInstance().startListening(app);
		phone.setSignalStrength(new SignalStrength());
		assertEquals("ok108", status());
	}
}
