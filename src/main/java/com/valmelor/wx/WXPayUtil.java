/*
 * Bridges Lua to WeChat payment. init stores the activity, and initWXAPI creates the IWXAPI once
 * and registers the first app id it gets. makePurchase builds a PayReq from the order JSON's
 * fields. makePurchaseHK sends a business webview request that carries the prepay id as a token.
 * Both store the Lua callback first and report -1 when the request cannot be sent. Otherwise the
 * outcome reaches Lua when notifyPayResult is called with WeChat's error code, which delivers it
 * on the GL thread and then releases the handle.
 */
package com.valmelor.wx;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class WXPayUtil {
	public static String TAG = "WXPayUtil";
    private static IWXAPI m_api = null;// 微信支付平台
    public static String APP_ID = "";
    public static Activity m_appActivity = null;
    public static int m_luaCallbackFunction = -1;


    public static void init(Activity activity) {
        m_appActivity = activity;
        Log.d(TAG, "init");
    }

    /**
     * init weixin interface and register the app id once.
     */
    public static void initWXAPI(String appId){
        //init wx api
        if(m_api == null){
            // Created with a null app id; registration is done separately below.
            m_api = WXAPIFactory.createWXAPI(m_appActivity, null);
        }

        // An empty APP_ID means nothing is registered yet. Once set, later app ids are ignored:
        // after "a" then "b", the API stays registered to "a".
        if(APP_ID.equals("")){
            Log.d(TAG,"init WXAPI with appid " + appId);
            APP_ID = appId;
            m_api.registerApp(appId);
        }
    }

    /**传递结果值到lua端，errCode
     * [支付回调结果，int类型，0成功，非0错误码]
     **/
    public static void notifyPayResult(final int errCode){
        // A negative handle means no purchase is waiting, so a second notification after delivery
        // is dropped.
        if(m_luaCallbackFunction < 0){
            return;
        }
        ((Cocos2dxActivity)m_appActivity).runOnGLThread(new Runnable() {
            @Override
            public void run() {

                //在GL线程中执行lua脚本函数
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString( m_luaCallbackFunction , "" + errCode );
                Cocos2dxLuaJavaBridge.releaseLuaFunction( m_luaCallbackFunction );
                // Reset so a later result cannot reuse the released handle.
                m_luaCallbackFunction = -1;
            }
        });
    }


    public static void makePurchase(String orderJson , int callfunc)
    {
    	// Stored before parsing so that the failure path below can still reach Lua.
    	m_luaCallbackFunction = callfunc;
        Log.d(TAG,"callfunc="+m_luaCallbackFunction);
        boolean isStartOk = false;
        // A missing key makes getString throw JSONException, which is caught here. isStartOk then
        // stays false and Lua receives "-1".
        try {
            JSONObject json = new JSONObject(orderJson);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
            initWXAPI(req.appId);
            // True only means the request was handed to WeChat; the payment result comes later
            // through notifyPayResult.
            isStartOk = m_api.sendReq(req);
            Log.d(TAG,"ret=" + isStartOk);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!isStartOk){
            notifyPayResult(-1);
        }
    }

    public static int getWeixinApiLevel(){
        // m_api exists only after initWXAPI or a purchase has run; before that this call throws.
        return m_api.getWXAppSupportAPI();
    }

    public static void makePurchaseHK(String orderJson , int callfunc)
    {
    	m_luaCallbackFunction = callfunc;
        Log.d(TAG,"pay hk,callfunc=" + m_luaCallbackFunction);
        boolean isStartOk = false;
        try {
            JSONObject json = new JSONObject(orderJson);
            String appId = json.getString("appid");
            String prepayId = json.getString("prepayid");
            initWXAPI(appId);

            WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
            req.businessType = 1;
            HashMap<String,String> params = new HashMap<String, String>();
            // The prepay id travels under the key "token" in the request's query info.
            params.put("token", prepayId);
            req.queryInfo = params;
            isStartOk = m_api.sendReq(req);

            Log.d(TAG, "ret=" + isStartOk);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(!isStartOk){
            notifyPayResult(-1);
        }
    }


}
