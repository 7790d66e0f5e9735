/*
 * Tests ChinaPayHandler. pay opens the SDK's payment page, and the result left in the SDK's global
 * result info reaches Lua when AppActivity next resumes. The result is then cleared, so a later
 * resume sends nothing. resume() imitates coming back from the page by pausing and resuming the
 * activity.
 */
package com.valmelor.chinaPay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.chinapay.mobilepayment.activity.MainActivity;
import com.chinapay.mobilepayment.global.CPGlobalInfo;
import com.chinapay.mobilepayment.global.ResultInfo;
import com.chinapay.mobilepayment.utils.Utils;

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
public class ChinaPayHandlerTest {
    ActivityController<AppActivity> m_app;

    @Before
    public void start() {
        m_app = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.initSDK();
        Cocos2dxLuaJavaBridge.s_calls.clear();
    }

    @After
    public void stop() {
        m_app.pause().stop().destroy();
    }

    /** Back from the payment page: AppActivity resumes; gives what reached Lua. */
    private String resume() {
        m_app.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        String calls = Cocos2dxLuaJavaBridge.s_calls.toString();
        Cocos2dxLuaJavaBridge.s_calls.clear();
        return calls;
    }

    @Test
    public void payStartsThePageAndTheResultReachesLuaOnce() {
        ChinaPayHandler.pay("order-1", "00", 5);
        Intent page = shadowOf(m_app.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());
        // Building the page finishes it at once, and the next resume is expected to report a
        // cancel with an empty orderInfo.
        assertTrue(Robolectric.buildActivity(MainActivity.class, page).setup().get().isFinishing());
        assertEquals("[call 5 {\"respCode\":\"0003\",\"respDesc\":\"cancelled by the user\",\"orderInfo\":\"\"}, release 5]",
                resume());
        // Delivery clears the stored result, so the second resume sends nothing.
        assertNull(Utils.getResultInfo());
        assertEquals("[]", resume());
    }

    @Test
    public void orderInfoOnlyForPaidAndNoCodeNoCall() {
        ChinaPayHandler.pay("order-2", "00", 6);
        CPGlobalInfo.resultInfo = new ResultInfo("", "none", "order-2");
        // A result with an empty code makes no call, yet it is still cleared.
        assertEquals("[]", resume());
        assertNull(Utils.getResultInfo());
        CPGlobalInfo.resultInfo = new ResultInfo("0000", "paid", "order-2");
        // Only a paid result carries the order number into orderInfo.
        assertEquals("[call 6 {\"respCode\":\"0000\",\"respDesc\":\"paid\",\"orderInfo\":\"order-2\"}, release 6]",
                resume());
    }
}
