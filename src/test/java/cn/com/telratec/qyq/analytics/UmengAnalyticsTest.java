/*
 * Robolectric test that drives the analytics wrapper through a game activity's life. It checks the
 * exact order of every line logged under the "Umeng" tag, against keys read from the app's
 * manifest metadata.
 */
package cn.com.telratec.qyq.analytics;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UmengAnalyticsTest {
    @Test
    public void everyAnalyticsCallReachesTheService() throws Exception {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        UmengAnalytics.init();
        // init runs twice, but the expected log holds only one init line, so the second call must
        // add nothing.
        UmengAnalytics.init();
        UmengAnalytics.onEvent("login");
        // The number 3 in the JSON argument is expected back as the string "3" in the event
        // object.
        UmengAnalytics.onEventArgs("pay", "{\"amount\":3}");
        UmengAnalytics.onKillProcess();
        game.pause();

        Bundle meta = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                "com.telratec.xidu", PackageManager.GET_META_DATA).metaData;
        String keys = "appKey=" + meta.get("UMENG_APPKEY") + " channel=" + meta.get("UMENG_CHANNEL");
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Umeng")) got.add(i.msg);
        // preInit must already be logged, from application start, before the activity's onResume,
        // and init must come after it with logging on.
        assertEquals("[setLogEnabled true, preInit com.telratec.xidu " + keys + ", onResume org.cocos2dx.lua.AppActivity, "
                + "init com.telratec.xidu " + keys + " deviceType=1 pushSecret=" + meta.get("UMENG_MESSAGE_SECRET") + " log=true, "
                + "onEvent login, onEventObject pay {\"amount\":\"3\"}, onKillProcess com.telratec.xidu, "
                + "onPause org.cocos2dx.lua.AppActivity]", got.toString());
    }
}
