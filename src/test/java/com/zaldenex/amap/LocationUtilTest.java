/*
 * Tests AppActivity's location calls, which LocationUtil serves through Robolectric's
 * LocationManager shadow. Each test resets LocationUtil's static client and status to their
 * startup values. It then starts the activity and runs initSDK. fix() sets the permission and the
 * last known GPS fix that the next update reads. The main looper's clock is advanced by hand to
 * fire the periodic updates. getAuthorizationStatus ends up at 1 before any attempt, 0 after a
 * failed fix and 2 after a good one.
 */
package com.zaldenex.amap;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {
	/**
	 * What callback 5 receives for the fix built in fix(): the coordinates as set, with city and
	 * province empty.
	 */
	private static final String REPORT = "call 5 {\"longitude\":116.397128,\"latitude\":39.916527,\"city\":\"\",\"province\":\"\"}";
	private final List<String> calls = Cocos2dxLuaJavaBridge.s_calls;
	private ActivityController<AppActivity> app;
	private LocationManager lm;

	@Before
	public void start() {
		// as at process start: no client yet, status "not determined"
		LocationUtil.m_locationClient = null;
		LocationUtil.m_locationAuthorizationStatus = 1;
		app = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity.initSDK();
		// Runs work already posted to the main looper without moving its clock forward.
		idle(0);
		lm = (LocationManager) app.get().getSystemService(Context.LOCATION_SERVICE);
		calls.clear();
	}

	@After
	public void end() {
		AppActivity.locationStop();
		app.pause().stop().destroy();
	}

	/**
	 * The paused main looper only runs delayed tasks once its clock is advanced, so this is what
	 * makes the one-second updates fire.
	 */
	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void fix(boolean granted, boolean known) {
		if (granted) shadowOf(app.get().getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
		Location l = new Location(GPS_PROVIDER);
		l.setLongitude(116.397128);
		l.setLatitude(39.916527);
		l.setTime(System.currentTimeMillis());
		// With known false the last known location is cleared, so the next update fails.
		shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, known ? l : null);
	}

	@Test
	public void startReportsEachFixUntilStop() {
		fix(true, true);
		AppActivity.locationInit("");
		AppActivity.locationStart(5);
		idle(0);
		// The first fix is reported at once, and a second follows one second later.
		assertEquals(Arrays.asList(REPORT), calls);
		assertEquals(2, AppActivity.getAuthorizationStatus());
		idle(1000);
		assertEquals(Arrays.asList(REPORT, REPORT), calls);
		AppActivity.locationStop();
		// After locationStop, five more seconds bring no further report, and the status stays at
		// 2.
		idle(5000);
		assertEquals(2, calls.size());
		assertEquals(2, AppActivity.getAuthorizationStatus());
	}

	@Test
	public void failedFixSetsStatusZeroGoodOneTwo() {
		AppActivity.locationInit("");
		AppActivity.locationStart(5);
		// Without the location permission the first attempt fails: the status is 0 and nothing is
		// reported.
		idle(0); // no permission
		assertEquals(0, AppActivity.getAuthorizationStatus());
		fix(true, true);
		idle(1000);
		assertEquals(2, AppActivity.getAuthorizationStatus());
		fix(true, false);
		idle(1000);
		// A failed update sends Lua nothing, so the single good fix remains the only report.
		assertEquals(0, AppActivity.getAuthorizationStatus());
		assertEquals(Arrays.asList(REPORT), calls);
	}

	@Test
	public void noKeyStartsNothing() {
		// The map API key comes from this system property. Clearing it leaves init with no key;
		// the finally block puts the saved value back.
		String key = "sdkconfigs.gaode_apikey.com.telratec.xidu.2";
		String saved = System.clearProperty(key);
		try {
			fix(true, true);
			AppActivity.locationInit("");
			AppActivity.locationStart(5);
			idle(5000);
			assertEquals(Collections.emptyList(), calls);
			// Nothing was started, so the status keeps its startup value 1.
			assertEquals(1, AppActivity.getAuthorizationStatus());
		} finally {
			System.setProperty(key, saved);
		}
	}

	@Test
	public void gpsSwitchAndSettings() {
		shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
		assertEquals(0, AppActivity.isGPSEnabled());
		shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
		assertEquals(1, AppActivity.isGPSEnabled());
		AppActivity.jumpToGPSSetting();
		// Opening the GPS settings starts an activity with the location-source settings action.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app.get()).getNextStartedActivity().getAction());
	}
}
