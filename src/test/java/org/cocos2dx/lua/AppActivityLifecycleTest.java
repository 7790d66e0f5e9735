/*
 * Covers AppActivity's start and lifecycle work: orientation, the debug Wi-Fi warning, the wake
 * lock, the network receiver, the accelerometer and notifications. It also covers the launch
 * request that Lua reads through getWebRequest. start() builds the activity with an optional
 * intent through resume. The helpers check whether NetworkStatusReceiver is registered and whether
 * an exact message was logged under "mah-jong".
 */
package org.cocos2dx.lua;

import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.hardware.*;
import android.net.*;
import android.os.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Start and lifecycle, and the launch request, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityLifecycleTest {
    static ActivityController<AppActivity> start(Intent i) {
        return Robolectric.buildActivity(AppActivity.class, i).setup();
    }

    static boolean receiverUp() {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.broadcastReceiver instanceof NetworkStatusReceiver) return true;
        return false;
    }

    static boolean logged(String msg) {
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("mah-jong")) if (l.msg.equals(msg)) return true;
        return false;
    }

    @Test
    public void startsLandscapeHoldsWakeLockAndUninitsOnDestroy() {
        ActivityController<AppActivity> c = start(null);
        AppActivity.initSDK();
        shadowOf(Looper.getMainLooper()).idle();
        // By default the activity asks for sensor landscape, shows no dialog, holds a wake lock
        // and registers the network receiver.
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, c.get().getRequestedOrientation());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(receiverUp());
        c.pause().stop().destroy();
        // Destroying it releases the lock and unregisters the receiver.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(receiverUp());
    }

    @Test
    public void debugBuildWarnsWithoutWifiAndPortraitFollowsSetting() {
        // These properties switch on debug mode and portrait. The finally block clears debug and
        // puts landscape back to "true", which later tests in the same JVM start from.
        System.setProperty("cocos.debug", "true");
        System.setProperty("cocos.landscape", "false");
        try {
            assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, start(null).get().getRequestedOrientation());
            assertEquals("Please open WIFI for debuging...",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            ShadowAlertDialog.reset();
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // An active, connected Wi-Fi network makes the next start show no warning.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
            start(null);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            System.clearProperty("cocos.debug");
            System.setProperty("cocos.landscape", "true");
        }
    }

    @Test
    public void resumeRetakesWakeLockClearsNotificationsAndRestoresWantedSensor() {
        ActivityController<AppActivity> c = start(null);
        AppActivity a = c.get();
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification that resume is expected to clear.
        nm.notify(1, new Notification.Builder(a, "push").build());
        AppActivity.startAccelerometerSensor();
        c.pause();
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        assertFalse(first.isHeld());
        // Pausing releases the wake lock and unregisters the accelerometer listener.
        assertFalse(shadowOf(sm).hasListener(a));
        c.resume();
        // Resume takes a new wake lock rather than reacquiring the old one.
        assertNotSame(first, ShadowPowerManager.getLatestWakeLock());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(0, shadowOf(nm).size());
        // The listener comes back because the sensor is still wanted. Once it is stopped, a pause
        // and resume leave it off.
        assertTrue(shadowOf(sm).hasListener(a));
        AppActivity.stopAccelerometerSensor();
        c.pause().resume();
        assertFalse(shadowOf(sm).hasListener(a));
    }

    @Test
    public void launchUriGivesWebRequestOnceAndPushDataIsHandled() {
        ActivityController<AppActivity> c = start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("xidu://open?cmd=join&invite_code=42")));
        // The URI's query becomes a JSON request that is read once; the next read gives "".
        assertEquals("{\"cmd\":\"join\",\"invite_code\":\"42\"}", AppActivity.getWebRequest());
        assertEquals("", AppActivity.getWebRequest());
        AppActivity.setWebRequest("lua");
        assertEquals("lua", AppActivity.getWebRequest());
        c.newIntent(new Intent().putExtra("push_data", "{\"cmd\":\"pay\"}"));
        // push_data on a new intent is logged with its cmd.
        assertTrue(logged("gwjgwj,handle push data,cmd=pay,data={\"cmd\":\"pay\"}"));
    }

    @Test
    public void schemeStandsInForCmdExtrasOnlyLogAndAppCodeComesFirst() {
        ActivityController<AppActivity> c = start(new Intent().putExtra("cmd", "join").putExtra("invite_code", "1"));
        // Plain cmd and invite_code extras produce no web request.
        assertEquals("", AppActivity.getWebRequest());
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("xidu://open?cmd=%20")).putExtra("push_data", "bad"));
        // The cmd here is only a space, so the scheme "xidu" takes its place, and the missing
        // invite_code becomes "". The non-JSON push_data logs an empty cmd.
        assertEquals("{\"cmd\":\"xidu\",\"invite_code\":\"\"}", AppActivity.getWebRequest());
        assertTrue(logged("gwjgwj,handle push data,cmd=,data=bad"));
        AppActivity.setWebRequest("activity");
        ((MyApplication) RuntimeEnvironment.getApplication()).setInviteCode("app");
        // The application's invite code takes priority over the activity's request, and it too is
        // read only once.
        assertEquals("app", AppActivity.getWebRequest());
        assertEquals("", AppActivity.getWebRequest());
    }
}
