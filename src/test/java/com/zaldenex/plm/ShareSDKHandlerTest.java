package com.zaldenex.plm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Sign-in as Lua asks for it; WeChat's client is installed and answers with its account. */
@RunWith(RobolectricTestRunner.class)
public class ShareSDKHandlerTest {
    ShareSDKHandler h = ShareSDKHandler.getInstance();

    ActivityController<AppActivity> game;

    @After
    public void end() {
        game.destroy();
    }

    @Before
    public void start() {
        game = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.initSDK();
        install("com.tencent.mm");
        PlatformDb db = ShareSDK.getPlatform("Wechat").getDb();
        String[] kv = {"userID", "u1", "nickname", "Ann", "icon", "https://x.test/a.png", "gender", "f"};
        for (int k = 0; k < kv.length; k += 2) db.put(kv[k], kv[k + 1]);
        last();
    }

    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** What Lua got last; each answer ends by releasing its function. */
    static String last() {
        shadowOf(Looper.getMainLooper()).idle();
        String got = null;
        for (String c : Cocos2dxLuaJavaBridge.s_calls) {
            if (c.startsWith("call")) {
                assertNull("twice: " + c, got);
                got = c;
            }
        }
        Cocos2dxLuaJavaBridge.s_calls.clear();
        return got;
    }

    static JSONObject json(String call, int id) throws Exception {
        assertTrue(call, call.startsWith("call " + id + " "));
        return new JSONObject(call.substring(call.indexOf('{')));
    }

    @Test
    public void signIn() throws Exception {
        assertFalse(ShareSDKHandler.hasAuth("Wechat"));
        ShareSDKHandler.auth("Wechat", 3);
        JSONObject j = json(last(), 3);
        assertEquals(0, j.getInt("result"));
        JSONObject u = j.getJSONObject("userInfo");
        assertEquals("u1 Ann 1 u1", u.get("uid") + " " + u.get("nickname") + " " + u.get("gender")
                + " " + u.getJSONObject("rawData").get("userID"));
        assertEquals("https://x.test/a.png", j.getJSONObject("credential").get("icon"));
        assertTrue(ShareSDKHandler.hasAuth("Wechat"));
        ShareSDKHandler.clearAuth("Wechat");
        assertFalse(ShareSDKHandler.hasAuth("Wechat"));
    }

    @Test
    public void authResultsForLua() throws Exception {
        ShareSDKHandler.auth("QQ", 4); // QQ's client is not installed
        assertEquals("{\"result\":1,\"userInfo\":{\"uid\":\"\",\"nickname\":\"\",\"profileImage\":\"\",\"gender\":2}}",
                last().substring(7));
        install("com.eg.android.AlipayGphone"); // the client gives no account: the user backed out
        ShareSDKHandler.auth("Alipay", 5);
        assertEquals(2, json(last(), 5).getInt("result"));
        String[] genders = {"m", "x", null};
        for (int k = 0; k < 3; k++) {
            h.m_luaAuthCallback = 6;
            h.handleAuthResult(0, "n", "p", "u", genders[k], "", null);
            assertEquals("02-".substring(k, k + 1), json(last(), 6).getJSONObject("userInfo").optString("gender", "-"));
        }
        ShareSDKHandler.setPrivacyResult(false);
        ShareSDKHandler.auth("Wechat", 7);
        assertEquals(1, json(last(), 7).getInt("result"));
        ShareSDKHandler.setPrivacyResult(true);
        ShareSDKHandler.auth("Wechat", 8);
        assertEquals(0, json(last(), 8).getInt("result"));
        assertEquals(2, ShadowLog.getLogsForTag("ShareSDKHandler").stream()
                .filter(l -> l.msg.equals("submitPolicyGrantResult complete")).count());
    }

    @Test
    public void loginThroughListenerAndCallbackOnce() throws Exception {
        Platform p = ShareSDK.getPlatform("Wechat");
        p.setPlatformActionListener(h.listener);
        h.loginCallback = 10;
        p.showUser(null);
        JSONObject u = json(last(), 10).getJSONObject("userInfo");
        assertEquals("wechat_u1 f u1", u.get("uid") + " " + u.get("gender") + " " + u.getJSONObject("exportData").get("userID"));
        h.loginCallback = 11;
        h.listener.onCancel(p, 1);
        assertEquals("call 11 {\"result\":1}", last());
        h.shareCallback = 12;
        h.listener.onComplete(p, 9, new HashMap<String, Object>());
        h.listener.onError(p, 9, new Throwable());
        h.listener.onCancel(p, 9);
        assertEquals("call 12 complete", last());
        h.shareCallback = 13;
        h.listener.onCancel(p, 9);
        h.listener.onComplete(p, 9, new HashMap<String, Object>());
        assertEquals("call 13 cancel", last());
        h.listener.onError(p, 8, new Throwable()); // no share waits
        assertNull(last());
    }
}
