/*
 * Tests ShareSDKHandler sign-in, share results and the WeChat entry activity, all as Lua sees them
 * through s_calls. Setup installs WeChat's package and fills the Wechat platform's db with the
 * account it answers with. It then drains the bridge. The helper last() idles the main looper,
 * insists on at most one "call" line, clears the list and returns that line. The tests set the
 * singleton's callback fields directly so that listener paths can be driven one at a time.
 */
package com.zaldenex.plm;

import static org.cocos2dx.lib.Cocos2dxLuaJavaBridge.s_calls;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.telratec.xidu.wxapi.WXEntryActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Sign-in; WeChat's client is installed and answers with the account it has. */
@RunWith(RobolectricTestRunner.class)
public class ShareSDKHandlerTest {
    Application app = RuntimeEnvironment.getApplication();
    ShareSDKHandler h = ShareSDKHandler.getInstance();
    ActivityController<AppActivity> game;

    @Before
    public void start() {
        game = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.initSDK();
        install("com.tencent.mm");
        String[] kv = {"userID", "u1", "nickname", "Ann", "icon", "https://x.test/a.png", "gender", "f"};
        for (int k = 0; k < 8; k += 2) ShareSDK.getPlatform("Wechat").getDb().put(kv[k], kv[k + 1]);
        // Drains whatever initSDK and setup sent, so each test starts with an empty list.
        last();
    }

    @After
    public void end() {
        game.destroy();
    }

    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The one call Lua got (each is followed by its release). */
    static String last() {
        shadowOf(Looper.getMainLooper()).idle();
        String got = null;
        for (String c : s_calls) {
            if (c.startsWith("call")) {
                // A second "call" fails here; releases are ignored.
                assertNull(got);
                got = c;
            }
        }
        s_calls.clear();
        return got;
    }

    static JSONObject lua(int id) throws Exception {
        String call = last();
        assertTrue(call, call.startsWith("call " + id + " {"));
        // Parses from the first '{', past the "call <id> " prefix.
        return new JSONObject(call.substring(call.indexOf('{')));
    }

    @Test
    public void signIn() throws Exception {
        assertFalse(ShareSDKHandler.hasAuth("Wechat"));
        ShareSDKHandler.auth("Wechat", 3);
        JSONObject j = lua(3), u = j.getJSONObject("userInfo");
        // Result 0. Gender "f" becomes 1, rawData keeps the db as stored, and credential carries
        // the icon.
        assertEquals("0 u1 Ann 1 u1 https://x.test/a.png", j.get("result") + " " + u.get("uid") + " " + u.get("nickname")
                + " " + u.get("gender") + " " + u.getJSONObject("rawData").get("userID") + " " + j.getJSONObject("credential").get("icon"));
        assertTrue(ShareSDKHandler.hasAuth("Wechat"));
        ShareSDKHandler.clearAuth("Wechat");
        assertFalse(ShareSDKHandler.hasAuth("Wechat"));
    }

    @Test
    public void authResultsForLua() throws Exception {
        ShareSDKHandler.auth("QQ", 4); // QQ's client is not installed
        assertEquals("{\"result\":1,\"userInfo\":{\"uid\":\"\",\"nickname\":\"\",\"profileImage\":\"\",\"gender\":2}}",
                lua(4).toString());
        install("com.eg.android.AlipayGphone"); // its client has no account: the user backed out
        ShareSDKHandler.auth("Alipay", 5);
        // Alipay is installed but has no account, so the result is 2.
        assertEquals(2, lua(5).get("result"));
        for (String g : new String[] {"m", null}) { // gender "f" is 1, any other 2
            // The callback is set again on each pass because an answered callback is used once.
            h.m_luaAuthCallback = 6;
            h.handleAuthResult(0, "n", "p", "u", g, "", null);
            // With "m" the gender is 0; with null the userInfo has no gender key at all.
            assertEquals(g == null ? "-" : "0", lua(6).getJSONObject("userInfo").optString("gender", "-"));
        }
        // Once privacy is refused, auth answers 1; once accepted, it answers 0.
        ShareSDKHandler.setPrivacyResult(false);
        ShareSDKHandler.auth("Wechat", 7);
        assertEquals(1, lua(7).get("result"));
        ShareSDKHandler.setPrivacyResult(true);
        ShareSDKHandler.auth("Wechat", 8);
        assertEquals(0, lua(8).get("result"));
    }

    @Test
    public void loginThroughListenerAndCallbackOnce() throws Exception {
        Platform p = ShareSDK.getPlatform("Wechat");
        p.setPlatformActionListener(h.listener);
        h.loginCallback = 10;
        p.showUser(null);
        JSONObject u = lua(10).getJSONObject("userInfo");
        // The login reply prefixes the uid with "wechat_", keeps gender as the raw "f" and exports
        // the db under exportData.
        assertEquals("wechat_u1 f u1", u.get("uid") + " " + u.get("gender") + " " + u.getJSONObject("exportData").get("userID"));
        h.loginCallback = 11;
        h.listener.onCancel(p, 1);
        assertEquals("call 11 {\"result\":1}", last());
        h.loginCallback = 14;
        h.shareCallback = 15;
        ShareSDKHandler.clearAuth("Wechat"); // no account: the user backs out of the user info
        p.showUser(null);
        // With no account, showUser ends as a cancel: login callback 14 gets result 1 and share
        // callback 15 gets nothing.
        assertEquals("call 14 {\"result\":1}", last());
        h.shareCallback = -1;
        h.shareCallback = 12;
        h.listener.onComplete(p, 9, new HashMap<String, Object>());
        h.listener.onError(p, 9, new Throwable());
        // The error that follows the completion sends nothing, because callback 12 was already
        // answered.
        assertEquals("call 12 complete", last());
        h.shareCallback = 13;
        h.listener.onCancel(p, 9);
        h.listener.onComplete(p, 9, new HashMap<String, Object>());
        // The completion after the cancel is likewise dropped.
        assertEquals("call 13 cancel", last());
    }

    @Test
    public void weChatStartsEntryWithAppMessage() throws Exception {
        Intent req = new Intent(app, WXEntryActivity.class).putExtra("wx_command", 4) // stand-in's format
                .putExtra("wx_ext_info", "{\"room\":\"8848\"}");
        // The entry activity finishes itself and starts AppActivity with push_data {cmd:
        // "from_miniprogram", ext_info: <the ext info>}.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, req).setup().get().isFinishing());
        Intent i = shadowOf(app).getNextStartedActivity();
        JSONObject j = new JSONObject(i.getStringExtra("push_data"));
        assertEquals(AppActivity.class.getName() + " from_miniprogram 8848", i.getComponent().getClassName() + " "
                + j.get("cmd") + " " + j.getJSONObject("ext_info").get("room"));
        // Clearing sContext makes the game count as not running; the started intent must still
        // match the first one, push_data included.
        Field engine = Cocos2dxActivity.class.getDeclaredField("sContext"); // the game not running
        engine.setAccessible(true);
        engine.set(null, null);
        Robolectric.buildActivity(WXEntryActivity.class, req).setup();
        Intent notRunning = shadowOf(app).getNextStartedActivity();
        assertTrue(notRunning.filterEquals(i) && notRunning.getStringExtra("push_data").equals(i.getStringExtra("push_data")));
        // Command 3 starts AppActivity as a launcher intent instead.
        Robolectric.buildActivity(WXEntryActivity.class, req.putExtra("wx_command", 3)).setup();
        i = shadowOf(app).getNextStartedActivity();
        assertTrue(i.hasCategory(Intent.CATEGORY_LAUNCHER) && i.getComponent().getClassName().equals(AppActivity.class.getName()));
    }
}
