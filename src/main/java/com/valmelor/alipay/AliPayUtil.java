/*
 * Bridges Lua to the Alipay SDK. init stores the activity that later purchases use, and setSandbox
 * picks the sandbox or online environment. makePurchase runs PayTask.payV2 on a new thread, turns
 * the returned map into a JSON string and, if a callback was given, passes it to Lua on the GL
 * thread. Call init before makePurchase.
 */
package com.valmelor.alipay;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class AliPayUtil {
    private static final String TAG = "AliPayUtil";
    private static Activity m_appActivity = null;

    public static void init(Activity activity) {
    	m_appActivity = activity;
    	Log.d(TAG, "init");
    }

    public static boolean supportAlipay(){
    	return true;
    }

	//设置沙盒环境
	public static void setSandbox(boolean enable) {
		Log.d(TAG, "set sandbox:" + enable);
		EnvUtils.setEnv(enable ? EnvUtils.EnvEnum.SANDBOX
				: EnvUtils.EnvEnum.ONLINE);
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public static void makePurchase(final String orderInfo,
			HashMap<String, String> params, final int luaCallback) {
		// 参数 是否显示支付loading，默认不显示
		final boolean showPayLoading = params.containsKey("showPayLoading") ? params
				.get("showPayLoading").equals("true") : false;

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				long t0 = System.currentTimeMillis();
				// 构造PayTask 对象
				PayTask alipay = new PayTask(m_appActivity);
				// 调用支付接口
				Map<String, String> result = alipay.payV2(orderInfo,
						showPayLoading);

				// JSONObject(Map) builds one JSON field per entry of the SDK's result map.
				final String res = new JSONObject(result).toString();
				Log.d(TAG,
						String.format(Locale.US, "elapsed:%d ms",
								System.currentTimeMillis() - t0));
				// A negative handle means no Lua listener. The handle is released right after the
				// single call, so each callback fires at most once.
				if (luaCallback >= 0) {
					// The activity given to init must be a Cocos2dxActivity or this cast throws.
					Cocos2dxActivity activity = (Cocos2dxActivity) (m_appActivity);
					activity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
									luaCallback, res);
							Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
						}
					});
				}
			}
		};

		// 开启一个新线程进行支付
		new Thread(payRunnable).start();
	}


}
