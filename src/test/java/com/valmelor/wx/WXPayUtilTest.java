/*
 * Checks that WXPayUtil's two purchase entry points answer Lua through Cocos2dxLuaJavaBridge,
 * which records each call in s_calls. Each test runs under Robolectric with AppActivity started
 * and initSDK already run. Setup clears the shared call list and the static APP_ID so that one
 * test's purchases cannot leak into the next.
 */
package com.valmelor.wx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;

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
public class WXPayUtilTest {
    /**
     * A full pay order whose appid "wx1" is what the first purchase registers as APP_ID.
     */
    static final String ORDER = "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\","
            + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}";

    ActivityController<AppActivity> m_app;

    @Before
    public void start() {
        m_app = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.initSDK();
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxLuaJavaBridge.s_calls.clear();
        // APP_ID is static and a purchase can set it, so it is reset here; the second test relies
        // on it still being "" after a rejected order.
        WXPayUtil.APP_ID = "";
    }

    @After
    public void stop() {
        m_app.pause().stop().destroy();
    }

    /**
     * Idles the main looper first so replies posted there get recorded, then compares the whole
     * list in order and clears it. With no arguments it asserts that nothing was sent.
     */
    private static void assertLua(String... calls) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(calls), Cocos2dxLuaJavaBridge.s_calls);
        Cocos2dxLuaJavaBridge.s_calls.clear();
    }

    /** Without WeChat installed, the requests cannot start: Lua gets "-1" once. */
    @Test
    public void purchasesRegisterTheAppOnceAndAnswerLua() {
        WXPayUtil.makePurchase(ORDER, 3);
        // Each reply is "call <callback> <result>" followed by "release <callback>".
        assertLua("call 3 -1", "release 3");
        assertEquals("wx1", WXPayUtil.APP_ID);
        WXPayUtil.makePurchaseHK("{\"appid\":\"wx2\",\"prepayid\":\"pp\"}", 4);
        assertLua("call 4 -1", "release 4");
        // The HK order names "wx2", yet APP_ID stays "wx1": the app is registered only once.
        assertEquals("wx1", WXPayUtil.APP_ID);
        assertEquals(0, WXPayUtil.getWeixinApiLevel());
    }

    @Test
    public void missingFieldGivesMinusOneAndResultsGoOutOnce() {
        // Renaming the "sign" key leaves the order without it, so the purchase answers -1 and
        // never sets APP_ID.
        WXPayUtil.makePurchase(ORDER.replace("\"sign\"", "\"x\""), 5);
        assertLua("call 5 -1", "release 5");
        // Callback 5 was already released, so a late pay result reaches Lua no more.
        WXPayUtil.notifyPayResult(0);
        assertLua();
        assertEquals("", WXPayUtil.APP_ID);
        WXPayUtil.makePurchaseHK("{\"appid\":\"wx2\"}", 6);
        assertLua("call 6 -1", "release 6");
    }
}
