/*
 * Plays the push server by broadcasting messages straight to MiMessageReceiver and checks what
 * reaches the game: a global Lua handler call, a stored web request, or a fresh AppActivity
 * launch. Each test starts from a resumed game that has run initSDK, with Lua calls and the log
 * cleared, and destroys it afterwards. sent() builds pass-through JSON whose timestamp lies a
 * given number of milliseconds in the past. A message 30 s old is accepted and one 61 s old is
 * dropped.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.com.telratec.qyq.pushlib.MiMessageReceiver;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AppActivity> game;

    @Before
    public void start() {
        game = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.initSDK();
        idle();
        Cocos2dxLuaJavaBridge.s_calls.clear();
        ShadowLog.clear();
    }

    @After
    public void end() {
        game.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The push server sends a message of the given type. */
    private void server(String type, String content) {
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setClass(app, MiMessageReceiver.class)
                .putExtra("type", type).putExtra("content", content));
        idle();
    }

    private static String sent(long ago, String more) {
        return "{\"cmd\":\"join\",\"timestamp\":" + (System.currentTimeMillis() - ago) + more + "}";
    }

    @Test
    public void recentPassThroughBecomesWebRequest() {
        String msg = sent(30000, ",\"startApp\":1"); // startApp, but the game is in front
        server("pass_through", msg);
        // With the game in front, the message is stored for getWebRequest, Lua is told through a
        // global handler call, and the cmd is logged exactly once.
        assertEquals("[global ExternalRequestHandler_getWebRequest ]", Cocos2dxLuaJavaBridge.s_calls.toString());
        assertEquals(msg, AppActivity.getWebRequest());
        assertEquals(1, ShadowLog.getLogs().stream()
                .filter(i -> i.msg.contains("handle push data,cmd=join,")).count());
    }

    @Test
    public void oldOrUndatedPassThroughIsDropped() {
        server("pass_through", sent(61000, ""));
        // A message with no timestamp is dropped, just as an old one is.
        server("pass_through", "{\"cmd\":\"join\"}");
        assertEquals("[]", Cocos2dxLuaJavaBridge.s_calls.toString());
        assertEquals("", AppActivity.getWebRequest());
    }

    @Test
    public void startAppInBackgroundStartsGameWithPushData() {
        // Pausing and stopping puts the game in the background, so the receiver launches
        // AppActivity itself with the whole message as push_data and does not call Lua.
        game.pause().stop();
        shadowOf(app).clearNextStartedActivities();
        String msg = sent(1000, ",\"startApp\":1");
        server("pass_through", msg);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(msg, started.getStringExtra("push_data"));
        assertEquals("[]", Cocos2dxLuaJavaBridge.s_calls.toString());
    }

    @Test
    public void clickedNotificationIsInviteCodeReadOnceBeforeOwn() {
        AppActivity.setWebRequest("own");
        shadowOf(app).clearNextStartedActivities();
        // A clicked notification's content replaces the stored own value. It is read back once,
        // and after that getWebRequest is empty, so own does not return.
        server("notification_clicked", "code42");
        assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("code42", AppActivity.getWebRequest());
        assertEquals("", AppActivity.getWebRequest());
    }
}
