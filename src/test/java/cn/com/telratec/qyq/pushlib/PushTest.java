/*
 * Checks that an alias set before the push service has registered waits, and is only sent once a
 * registration succeeds. A proxy PushListener records each callback's method name and second
 * argument. received() runs the main looper and returns the receiver's "is called" lines logged
 * since its last call.
 */
package cn.com.telratec.qyq.pushlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.MyPushReceiver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final List<String> heard = new ArrayList<>();
    private final PushListener recorder = (PushListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {PushListener.class}, (p, m, a) -> { heard.add(m.getName() + " " + a[1]); return null; });

    /** Runs what is queued, then gives what MiMessageReceiver logged since the last call. */
    private static String received() {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("pushlib")) if (i.msg.contains("is called")) s.append(i.msg).append('\n');
        // Clearing makes the next received() report only lines logged after this point.
        ShadowLog.clear();
        return s.toString();
    }

    @Test
    public void aliasStoredBeforeRegisterIsAppliedOnlyOnceRegistered() {
        Robolectric.buildActivity(AppActivity.class).setup();
        PushUtil.m_listener = recorder;
        PushUtil.setAlias("u1");
        // the push server answers a register with an error: the alias keeps waiting
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast is addressed to the receiver class directly, so it is delivered in the
        // test without any push service.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setClass(app, MiMessageReceiver.class)
                .putExtra("type", "command").putExtra("command", "register").putExtra("result_code", 7L));
        assertFalse(received().contains("alias"));

        AppActivity.initSDK();
        // initSDK replaces the listener with MyPushReceiver, so the recorder is put back at once
        // to keep hearing callbacks.
        assertTrue(PushUtil.m_listener instanceof MyPushReceiver);
        PushUtil.m_listener = recorder;
        String got = received();
        assertTrue(got, got.contains("command=register, resultCode=0"));
        assertTrue(got, got.contains("command=set-alias, resultCode=0, reason=null, arguments=[u1]"));
        PushUtil.setAlias("u2");
        PushUtil.unsetAlias("u2");
        got = received();
        assertTrue(got, got.contains("command=set-alias, resultCode=0, reason=null, arguments=[u2]"));
        assertTrue(got, got.contains("command=unset-alias, resultCode=0, reason=null, arguments=[u2]"));
        // Register is heard twice, once for the failed broadcast and once for initSDK's, and the
        // u1 set-alias comes only after the second.
        assertEquals("[onReceiveRegisterResult register, onReceiveRegisterResult register, onCommandResult set-alias, "
                + "onCommandResult set-alias, onCommandResult unset-alias]", heard.toString());
    }
}
