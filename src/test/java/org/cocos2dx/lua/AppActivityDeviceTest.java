/*
 * Exercises PermissionHandler, DeviceUtil and AppActivity's app-control calls against one fresh
 * activity per test. Lua replies are read from the shared bridge list. Permission requests answer
 * "success" at once. Their results come later through onRequestPermissionsResult and reach Lua
 * after the main looper idles. A shadow makes AudioRecord's minimum buffer a whole frame so that
 * record checks can run.
 */
package org.cocos2dx.lua;

import static android.Manifest.permission.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.provider.Settings;
import java.util.ArrayList;
import java.util.List;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** Permissions, DeviceUtil and app control (home, finish, reboot), as Lua calls them, and the rules
 * they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppActivityDeviceTest.WholeFrameAudioRecord.class)
public class AppActivityDeviceTest {
    static final List<String> calls = Cocos2dxLuaJavaBridge.s_calls;
    AppActivity a;

    @Before
    public void start() {
        a = Robolectric.buildActivity(AppActivity.class).setup().get();
        calls.clear();
    }

    /** Robolectric's min buffer for 44.1 kHz stereo (22050) is no whole frame, so AudioRecord throws. */
    @Implements(AudioRecord.class)
    public static class WholeFrameAudioRecord {
        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            // For stereo this gives 1024 × 2 × 2 = 4096 bytes, a whole number of 4-byte frames.
            return 1024 * channels * 2;
        }
    }

    PermissionsRequest request(int callback, String... p) {
        assertEquals("success", PermissionHandler.requestPermissions(new ArrayList<>(asList(p)), callback));
        // The recorded request gives the request code needed to answer it.
        return shadowOf(a).getLastRequestedPermission();
    }

    @Test
    public void permissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO);
        assertEquals("granted", PermissionHandler.checkPermission(CAMERA));
        // With RECORD_AUDIO granted, both record checks give 2.
        assertEquals(2, AppActivity.hasRecordPermisson());
        assertEquals(2, AppActivity.getRecordStatus());
        PermissionsRequest r = request(4, CAMERA, RECORD_AUDIO);
        // Result 0 means granted and -1 means denied, taken per permission in request order.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {0, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("call 4 {\"results\":{\"" + CAMERA + "\":\"granted\",\"" + RECORD_AUDIO
                + "\":\"denied\"}}", "release 4"), calls);
        AppActivity.jumpAppSetting();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        // The settings page is opened for this app's package URI.
        assertEquals("package:com.telratec.xidu", i.getDataString());
    }

    @Test
    public void permissionRules() {
        assertEquals("denied", PermissionHandler.checkPermission(CAMERA));
        assertEquals("invalid permission", PermissionHandler.checkPermission(""));
        assertEquals(0, AppActivity.hasRecordPermisson());
        PermissionsRequest r = request(5, CAMERA);
        // A mismatched request code is ignored. The first matching answer reaches Lua, and the
        // callback is released before the third answer arrives.
        a.onRequestPermissionsResult(r.requestCode + 1, r.requestedPermissions, new int[] {0});
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {-1});
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("call 5 {\"results\":{\"" + CAMERA + "\":\"denied\"}}", "release 5"), calls);
    }

    void posture(int p, int n) throws Exception {
        // Writes the posture to the global setting, then sleeps and idles up to 99 times at 20 ms
        // until n calls have arrived, about two seconds at most.
        Settings.Global.putInt(a.getContentResolver(), "device_posture", p);
        for (int i = 0; i < 99 && calls.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deviceUtil() throws Exception {
        DeviceUtil.startPostureChangeDetect(9);
        posture(1, 1); // folded
        posture(2, 2); // half open
        // Here no call comes, so the loop waits out its full limit.
        posture(3, 3); // open: no fold move, no call
        assertEquals(asList("call 9 1", "call 9 2"), calls);
        assertFalse(DeviceUtil.isFoldDisplay() || DeviceUtil.isHarmonyOS());
        assertEquals("", DeviceUtil.getHarmonyVersion());
        // With these system properties the display counts as foldable and the platform version is
        // read as the Harmony version.
        ShadowSystemProperties.override("persist.sys.muiltdisplay_type", "2");
        ShadowSystemProperties.override("hw_sc.build.platform.version", "3.0.0");
        assertTrue(DeviceUtil.isFoldDisplay());
        assertEquals("3.0.0", DeviceUtil.getHarmonyVersion());
    }

    @Test
    public void appControlAndReboot() throws Exception {
        AppActivity.goHome();
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        AppActivity.finishActivity();
        assertTrue(a.isFinishing());
        // rebootApp exits the JVM: its service alone
        long t0 = System.nanoTime();
        // The service is started alone, without rebootApp itself. The relaunch of AppActivity is
        // polled for, and it must come no sooner than 0.5 s after the start.
        Robolectric.buildService(RebootService.class).create().startCommand(0, 1);
        Intent i = null;
        for (int n = 0; i == null && n < 99; n++) {
            Thread.sleep(20);
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(System.nanoTime() - t0 >= 500_000_000L);
        assertEquals(AppActivity.class.getName(), i.getComponent().getClassName());
    }
}
