/*
 * Receives WeChat's responses. onCreate and onNewIntent both pass the launching intent to the
 * SDK's handleIntent, which calls back onResp for a response it accepts. onResp forwards only the
 * error code of pay and business-webview responses, then finishes the activity.
 */
package com.telratec.xidu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valmelor.wx.WXPayUtil;

/**
 * WeChat answers a pay request, or a HK pay's business webview, by starting
 * <package>.wxapi.WXPayEntryActivity; this hands the response's errCode to
 * WXPayUtil.notifyPayResult and finishes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
	private static final String TAG = "WXPayEntryActivity";
	/**
	 * Made in onCreate and reused by onNewIntent, so a new intent needs onCreate to have run
	 * first.
	 */
	private IWXAPI m_api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_api = WXAPIFactory.createWXAPI(this, WXPayUtil.APP_ID);
		if (!m_api.handleIntent(getIntent(), this)) {
			// Not a response from WeChat: nothing to hand on.
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest response rather than the one that created
		// the activity.
		setIntent(intent);
		if (!m_api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
		// Other response types still finish the activity, but no result reaches WXPayUtil.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX
				|| resp.getType() == ConstantsAPI.COMMAND_OPEN_BUSINESS_WEBVIEW) {
			WXPayUtil.notifyPayResult(resp.errCode);
		}
		finish();
	}
}
