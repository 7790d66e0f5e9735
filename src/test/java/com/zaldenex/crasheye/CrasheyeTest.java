/*
 * Checks that Lua errors passed to AppActivity are logged by Crasheye as ERROR lines carrying the
 * app key. Each line also carries the user identifier and the extra data that were set before that
 * error.
 */
package com.zaldenex.crasheye;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrasheyeTest {
    @Test
    public void luaErrorIsReportedWithIdentifierAndExtraDataSetBefore() {
        Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.initSDK();
        AppActivity.sendLuaError("early", "x");
        AppActivity.setCrasheyeUserIdentifier("player7");
        AppActivity.addCrasheyeExtraData("room", "12");
        AppActivity.sendLuaError("onClick", "attempt to index nil");
        AppActivity.addCrasheyeExtraData("late", "1");

        // The key is read from resources rather than written into the expected text.
        String key = RuntimeEnvironment.getApplication().getString(com.xsjplm.sdkconfigs.R.string.crasheye_appkey);
        StringBuilder got = new StringBuilder();
        // Only ERROR entries under the "Crasheye" tag are kept, one line each.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Crasheye")) if (i.type == Log.ERROR) got.append(i.msg).append('\n');
        // The first report shows user null and extra {} because both were set after it. "late"
        // appears nowhere, since no error follows it.
        assertEquals("script exception report appKey=" + key + " user=null extra={} title=early stack=x\n"
                + "script exception report appKey=" + key + " user=player7 extra={room=12} title=onClick stack=attempt to index nil\n",
                got.toString());
    }
}
