/*
 * Handles requests WeChat sends to the app through the ShareSDK handler activity by starting the
 * app's own launch intent. For a shown message that carries an app-extend object, its extInfo is
 * parsed as JSON and wrapped as {"cmd":"from_miniprogram","ext_info":...}, and that text is
 * attached to the launch intent as the push_data string extra.
 */
package com.zaldenex.plm;

import android.content.Intent;
import android.util.Log;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import org.json.JSONObject;

public class MyWXEntryActivity extends WechatHandlerActivity {

	/**
	 * 处理微信发出的向第三方应用请求app message
	 * <p>
	 * 这里只是启动本应用
	 */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(
				getPackageName());
		startActivity(iLaunchMyself);
	}

	/**
	 * 处理微信向第三方应用发起的消息
	 * <p>
	 * 将消息中的extInfo转交给游戏主Activity
	 */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// A null message, or any media object other than an app-extend object, is ignored and
		// nothing is launched.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Log.d("sharesdk", "gwjgwj,extInfo="+obj.extInfo);
			onShowMsgFromWX(obj.extInfo);
		}
	}
	
	void onShowMsgFromWX(String extInfo) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(
				getPackageName());
		JSONObject j = new JSONObject();
		// If extInfo is not valid JSON the exception is only printed, j stays as {}, and that
		// empty object is still sent as push_data.
		try {
			JSONObject exinfo = new JSONObject(extInfo);
			j.put("cmd", "from_miniprogram");
			j.put("ext_info", exinfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("push_data", j.toString());		
		this.startActivity(intent);
	}
}
