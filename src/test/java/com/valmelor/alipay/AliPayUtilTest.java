/*
 * Tests the Alipay wrapper: payment runs off the main thread, and its JSON result reaches Lua
 * exactly once, followed by a release of the callback. pay() polls until the release shows up,
 * running the main looper between sleeps, then parses the payload of the call entry.
 */
package com.valmelor.alipay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.sdk.app.EnvUtils;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AliPayUtilTest {
    ActivityController<AppActivity> m_app;

    @Before
    public void start() {
        m_app = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.initSDK();
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxLuaJavaBridge.s_calls.clear();
    }

    @After
    public void stop() {
        m_app.pause().stop().destroy();
    }

    /** Waits for the payment thread's result to reach Lua, then gives its JSON. */
    private static JSONObject pay(String order, int callback) throws Exception {
        AliPayUtil.makePurchase(order, new HashMap<String, String>(), callback);
        // Up to 500 tries of 10 ms give the payment thread about five seconds; the loop stops
        // early once the release appears.
        for (int i = 0; i < 500 && !Cocos2dxLuaJavaBridge.s_calls.contains("release " + callback); i++) {
            Thread.sleep(10);
            // Running the looper lets anything the payment thread posted to the main thread reach
            // the recorded calls.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly two entries are allowed, one call and its release; a second call fails here.
        assertEquals(2, Cocos2dxLuaJavaBridge.s_calls.size());
        assertEquals("release " + callback, Cocos2dxLuaJavaBridge.s_calls.get(1));
        String call = Cocos2dxLuaJavaBridge.s_calls.remove(0), head = "call " + callback + " ";
        assertTrue(call, call.startsWith(head));
        Cocos2dxLuaJavaBridge.s_calls.clear();
        // For callback 7, "call 7 {...}" leaves just the JSON object to parse.
        return new JSONObject(call.substring(head.length()));
    }

    @Test
    public void paysOnItsOwnThreadAndAnswersLuaOnce() throws Exception {
        assertTrue(AliPayUtil.supportAlipay());
        AliPayUtil.setSandbox(true);
        assertTrue(EnvUtils.isSandBox());
        AliPayUtil.setSandbox(false);
        assertFalse(EnvUtils.isSandBox());
        JSONObject res = pay("app_id=1&biz_content=x&sign=s", 7);
        // With this order, the test environment is expected to end with status 6001, an empty
        // result and a non-empty memo.
        assertEquals("6001", res.getString("resultStatus"));
        assertEquals("", res.getString("result"));
        assertFalse(res.getString("memo").isEmpty());
    }

    @Test
    public void emptyOrderFailsAndNoCallbackMeansNoCall() throws Exception {
        assertEquals("4000", pay("", 8).getString("resultStatus"));
        // A callback of -1 is expected to produce no Lua call at all.
        AliPayUtil.makePurchase("order", new HashMap<String, String>(), -1);
        // With no release to poll for, a fixed wait gives the thread time to post anything it
        // would.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Cocos2dxLuaJavaBridge.s_calls.isEmpty());
    }
}
