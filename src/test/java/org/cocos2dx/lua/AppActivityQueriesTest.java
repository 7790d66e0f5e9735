/*
 * Runs AppActivity's device, battery, clipboard, audio, sensor, network, orientation and Lua-state
 * entry points under Robolectric and checks their return values and the Lua calls recorded in
 * Cocos2dxLuaJavaBridge.s_calls. start() builds and resumes a fresh activity, drains the main
 * looper so that start-up posts finish, then clears the call list. Tests that seed system services
 * do so before start(), so the activity sees the seeded values. Broadcast delivery and work posted
 * to the main thread only run when idle() drains the looper, so every assertion on calls comes
 * after one.
 */
package org.cocos2dx.lua;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.hardware.*;
import android.media.AudioManager;
import android.net.*;
import android.net.wifi.*;
import android.os.*;
import android.view.Surface;

import java.io.File;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** Device queries, battery, clipboard and toast, audio, shake, network status, orientation and the
 * Lua state and queue, as Lua calls them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityQueriesTest {
    /**
     * Same static list as in the other tests; start() clears it for each test.
     */
    final List<String> calls = Cocos2dxLuaJavaBridge.s_calls;
    final Context app = RuntimeEnvironment.getApplication();

    AppActivity start() {
        AppActivity a = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Drains before clearing, so calls posted during start-up do not leak into a test's
        // expected list.
        idle();
        calls.clear();
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceQueries() throws Exception {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        shadowOf(wi).setInetAddress(InetAddress.getByName("10.1.2.3"));
        shadowOf(wi).setMacAddress("AA:BB:CC:00:11:22");
        shadowOf(wm).setConnectionInfo(wi);
        start();
        // With no telephony data, IMSI and IMEI both come back empty rather than null; two nulls
        // would concatenate to nullnull.
        assertEquals("", AppActivity.getImsi() + AppActivity.getImei());
        // The MAC is reported in lower case.
        assertEquals("aa:bb:cc:00:11:22", AppActivity.getMac());
        assertEquals("1", AppActivity.isCanUseSim());
        assertEquals("10.1.2.3", AppActivity.getLocalIpAddress());
        assertEquals(35, AppActivity.getAndroidVersionInt());
        assertTrue(new File(AppActivity.getExternalStorageDirectory()).isDirectory());
        assertEquals(0, AppActivity.hasXiguaSDK());
        assertTrue(AppActivity.isAppInstalled("com.telratec.xidu"));
        assertFalse(AppActivity.isAppInstalled("no.such.app"));
        assertEquals("34", PermissionHandler.getTargetSdkVersion());
    }

    static Intent battery(int plugged) {
        // Level 45 on scale 50 reads as 45 * 100 / 50 = 90 percent.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    @Test
    public void batteryScalesLevelAndMapsPlugType() {
        start();
        // The sticky broadcast is sent first so that a receiver registered later still gets it.
        // Only the read taken after idle() is checked.
        app.sendStickyBroadcast(battery(1));
        AppActivity.getBatteryLevel();
        idle();
        assertEquals(90, AppActivity.getBatteryLevel());
        assertEquals(1, AppActivity.isBatteryPlugged());
        // Plug extras map as AC 1 to 1, USB 2 to 2, wireless 4 to 3, and 8 (dock on newer Android)
        // to 0.
        for (int[] p : new int[][] {{2, 2}, {4, 3}, {8, 0}}) {
            app.sendBroadcast(battery(p[0]));
            idle();
            assertEquals(p[1], AppActivity.isBatteryPlugged());
        }
    }

    @Test
    public void pasteboardAndToast() {
        start();
        AppActivity.getPasteboardStr(7);
        AppActivity.setPasteboard("abc");
        AppActivity.getPasteboardStr(8);
        AppActivity.showToast("hi");
        idle();
        // A read before any set calls back with an empty string, and each read calls back and then
        // releases its id.
        assertEquals(asList("call 7 ", "release 7", "call 8 abc", "release 8"), calls);
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioCallsReturnTheStateBefore() {
        AudioManager am = (AudioManager) start().getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertEquals(5, AppActivity.getMusicVolume());
        // setAudioManagerMode returns the mode in force before the call. -1000 is not applied,
        // since the mode is still MODE_IN_CALL afterwards.
        assertEquals(AudioManager.MODE_NORMAL, AppActivity.setAudioManagerMode(AudioManager.MODE_IN_CALL));
        assertEquals(AudioManager.MODE_IN_CALL, AppActivity.setAudioManagerMode(-1000));
        assertEquals(AudioManager.MODE_IN_CALL, am.getMode());
        // setSpeakerphoneOn also returns the previous state: off before 1, on before -1 (which
        // leaves it on), and on before 0 (which turns it off).
        assertFalse(AppActivity.setSpeakerphoneOn(1));
        assertTrue(AppActivity.setSpeakerphoneOn(-1));
        assertTrue(AppActivity.setSpeakerphoneOn(0));
        assertFalse(am.isSpeakerphoneOn());
    }

    @Test
    public void shakeOverSeventeenCallsBackUntilStopped() {
        AppActivity a = start();
        ShadowSensorManager sm = shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE));
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sm.addSensor(acc);
        AppActivity.setShakeCallback(3);
        AppActivity.startAccelerometerSensor();
        // 17 on every axis does not trigger but -18 on one axis does, so the check is per axis on
        // the absolute value against 17. Callback 3 runs once and is released, and id 4, set just
        // before stopping, is never called.
        for (float[] v : new float[][] {{17, 17, 17}, {0, 0, -18}})
            sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(v).build());
        idle();
        AppActivity.setShakeCallback(4);
        AppActivity.stopAccelerometerSensor();
        assertEquals(asList("call 3 ended_shake", "release 3"), calls);
        // Stopping unregisters the activity as a sensor listener.
        assertFalse(sm.hasListener(a));
    }

    @Test
    public void networkChangeGivesLuaTypeNameInLowerCase() {
        AppActivity a = start();
        // Lua calls caused by initSDK are drained and cleared, so that the list then holds only
        // network reports.
        AppActivity.initSDK();
        idle();
        calls.clear();
        AppActivity.setNetworkStatusCallback(5);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true);
        // The shadow NetworkInfo has no type name by default; setting WIFI shows that Lua receives
        // the lower-cased type name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, false);
        // Connected Wi-Fi, a disconnected mobile network and no network at all: only the first
        // gives a type name, and the other two give no connection.
        for (NetworkInfo ni : new NetworkInfo[] {wifi, down, null}) {
            shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ni);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
        }
        // Calling onReceive directly, outside broadcast delivery, gives a fourth report that only
        // arrives once the looper drains.
        new NetworkStatusReceiver().onReceive(a, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(3, calls.size()); // Lua is entered on the GL thread, not the receiver's
        idle();
        assertEquals(asList("call 5 wifi", "call 5 no connection", "call 5 no connection", "call 5 no connection"), calls);
    }

    @Test
    public void orientationChangeReportedOnce() {
        AppActivity a = start();
        AppActivity.enableOrientationDetect(1);
        ShadowDisplay d = shadowOf(a.getWindowManager().getDefaultDisplay());
        // ROTATION_90 twice and then ROTATION_180: the repeat gives no second report, so only
        // changes reach Lua.
        for (int r : new int[] {Surface.ROTATION_90, Surface.ROTATION_90, Surface.ROTATION_180}) {
            d.setRotation(r);
            // r * 90 turns the rotation constants 1 and 2 into the 90 and 180 degrees the listener
            // receives.
            a.m_listener.onOrientationChanged(r * 90);
        }
        idle();
        // Reported as a call to a global Lua function rather than to a numbered callback, so
        // nothing is released.
        assertEquals(asList("global s_onOrientationChanged SCREEN_ORIENTATION_LANDSCAPE_LEFT",
                "global s_onOrientationChanged SCREEN_ORIENTATION_PORTRAIT_UPSIDEDOWN"), calls);
        assertEquals(AppActivity.SCREEN_ORIENTATION_PORTRAIT_UPSIDEDOWN, AppActivity.getScreenOrientation());
    }

    @Test
    public void luaStateQueueAndDelay() {
        start();
        AppActivity.setLuaLogined(1);
        AppActivity.setLuaStarted(1);
        assertTrue(AppActivity.m_luaStarted && AppActivity.m_luaLogined);
        // A value of 2 clears m_luaStarted, so a non-zero value alone does not keep the flag set.
        AppActivity.setLuaStarted(2);
        assertFalse(AppActivity.m_luaStarted);
        AppActivity.msgPut("a");
        AppActivity.msgPut("b");
        // The queue is first in, first out, and an empty queue fetches an empty string, not null.
        assertEquals("a", AppActivity.msgFetch());
        assertEquals("b", AppActivity.msgFetch());
        assertEquals("", AppActivity.msgFetch());
        // 1.5 seconds becomes a 1500 ms main-thread delay: nothing has run at 1499 ms, and at 1500
        // ms the callback runs with an empty argument and is released.
        AppActivity.performWithDelay(1.5f, 9);
        shadowOf(Looper.getMainLooper()).idleFor(1499, TimeUnit.MILLISECONDS);
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(asList("call 9 ", "release 9"), calls);
    }
}
