package com.zaldenex.plm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telratec.xidu.wxapi.WXEntryActivity;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat starts the entry activity with an app message, in the stand-in's request format. */
@RunWith(RobolectricTestRunner.class)
public class MyWXEntryActivityTest {
    @Test
    public void appMessageFromWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        Intent req = new Intent(app, WXEntryActivity.class).putExtra("wx_command", 4)
                .putExtra("wx_ext_info", "{\"room\":\"8848\"}");
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, req).setup().get().isFinishing());
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), i.getComponent().getClassName());
        JSONObject j = new JSONObject(i.getStringExtra("push_data"));
        assertEquals("from_miniprogram 8848", j.get("cmd") + " " + j.getJSONObject("ext_info").get("room"));
        Robolectric.buildActivity(WXEntryActivity.class, req.putExtra("wx_command", 3)).setup();
        i = shadowOf(app).getNextStartedActivity();
        assertTrue(i.hasCategory(Intent.CATEGORY_LAUNCHER) && AppActivity.class.getName().equals(i.getComponent().getClassName()));
    }
}
