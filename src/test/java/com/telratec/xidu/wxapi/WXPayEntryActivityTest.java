/*
 * Builds the intents WeChat would send and checks that WXPayEntryActivity hands each pay and
 * business-webview result to the Lua callback stored in WXPayUtil. It covers results that arrive
 * at creation and results that arrive as a new intent. Each expected "call" is followed by a
 * "release", so every callback id is used exactly once.
 */
package com.telratec.xidu.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valmelor.wx.WXPayUtil;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    /** The intent WeChat starts the entry activity with: the response's bundle, token and checksum. */
    static Intent fromWeChat(int errCode) {
        PayResp resp = new PayResp();
        // The error code travels to the activity through the bundle that toBundle fills.
        resp.errCode = errCode;
        resp.prepayId = "pp";
        return fromWeChat(resp);
    }

    static Intent fromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent().putExtras(bundle);
        // These extras sit beside the response bundle so the intent looks like one sent by the
        // WeChat package.
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        intent.putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT);
        intent.putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm");
        intent.putExtra(ConstantsAPI.CHECK_SUM, b.a(null, Build.SDK_INT, "com.tencent.mm"));
        return intent;
    }

    @Test
    public void handsThePayResultToLuaAndFinishes() {
        Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.initSDK();
        Cocos2dxLuaJavaBridge.s_calls.clear();
        // A fresh callback id is set before each delivery, because each result uses its id and
        // then releases it, as the expected list shows.
        WXPayUtil.m_luaCallbackFunction = 9; // a pay request WeChat took
        ActivityController<WXPayEntryActivity> c =
                Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(-2)).setup();
        // Finishing right after setup shows that onResp ran during onCreate.
        assertTrue(c.get().isFinishing());
        WXPayUtil.m_luaCallbackFunction = 10;
        c.newIntent(fromWeChat(0));
        shadowOf(Looper.getMainLooper()).idle();
        WXPayUtil.m_luaCallbackFunction = 11; // a HK pay (business webview) WeChat took
        WXOpenBusinessWebview.Resp hk = new WXOpenBusinessWebview.Resp();
        hk.businessType = 1;
        // The business-webview response keeps its default errCode, which is expected to reach Lua
        // as 0.
        c.newIntent(fromWeChat(hk));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("call 9 -2", "release 9", "call 10 0", "release 10", "call 11 0", "release 11"),
                Cocos2dxLuaJavaBridge.s_calls);
    }
}
