/*
 * Boots the real application class and launches AppActivity from the package's launcher intent,
 * then runs initSDK and drains the main looper so that posted work completes. The whole
 * Robolectric log is printed and then searched for a fixed list of markers, each search starting
 * where the previous marker matched. This checks both that each step ran and its order:
 * application create, pre-init, activity create and resume, then each SDK's init. The test also
 * checks that the activity requests sensor landscape orientation.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does, then calls initSDK as the game does; prints the app's log. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsFromTheLauncherAndInitsEverySdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        AppActivity.initSDK();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log.append(item.tag).append(": ").append(item.msg).append('\n');
        }
        System.out.print(log);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        String[] steps = {"MyApplication: onCreate", "preInit", "mah-jong: ========--===onCreate",
                "onResume", "crasheye version", "register", "ShareSDKHandler", "GCloudVoice", "WXPayUtil: init",
                "AliPayUtil: init", "setPackageName", "MyPhoneStateUtil.init", "GMEHandler"};
        int at = 0;
        for (String step : steps) {
            // Searching from the last match means a marker that appears only before its
            // predecessor still fails.
            at = log.indexOf(step, at);
            assertTrue("no " + step + " in order in the log", at >= 0);
        }
    }
}
