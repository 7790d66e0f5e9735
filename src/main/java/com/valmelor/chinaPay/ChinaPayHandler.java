/*
 * Runs a ChinaPay payment and reports the outcome to Lua. pay stores the Lua callback and opens
 * the SDK's MainActivity with the order and mode. When the host activity resumes, onActivityResume
 * reads the SDK result from Utils. If a code is present, it builds {respCode, respDesc, orderInfo}
 * and calls Lua once on the GL thread. The host must call init before pay and forward its resume
 * to onActivityResume.
 */
package com.valmelor.chinaPay;

import android.app.Activity;
import android.content.Intent;

import com.chinapay.mobilepayment.activity.MainActivity;
import com.chinapay.mobilepayment.global.CPGlobalInfo;
import com.chinapay.mobilepayment.global.ResultInfo;
import com.chinapay.mobilepayment.utils.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class ChinaPayHandler {
    private static final String TAG = "ChinaPayHandler";
    private static ChinaPayHandler s_instance;

    /**
     * Created lazily on the first call; pay and onActivityResume then share this one instance and
     * its stored callback.
     */
    public static ChinaPayHandler getInstance() {
        if (s_instance == null) {
            s_instance = new ChinaPayHandler();
        }
        return s_instance;
    }

    private Activity m_activity;

    public void init(Activity activity, String packagename) {
        m_activity = activity;
        // The package name is handed to the SDK's Utils; init must run before doPay, which uses
        // m_activity.
        Utils.setPackageName(packagename);
    }

    public static int supported() {
        return 1;
    }

    // luaCallback: JSON string {respCode, respDesc, orderInfo} - 支付的返回结果
    public static void pay(String orderInfo, String mode, int luaCallback) {
        ChinaPayHandler.getInstance().doPay(orderInfo, mode, luaCallback);
    }


    private int m_luaCallback = -1;
    private void doPay(String orderInfo, String mode, int luaCallback) {
        // Only one pending callback is held; a new pay replaces the stored handle.
        m_luaCallback = luaCallback;
        Activity activity = m_activity;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivity(intent);
    }

    public void onActivityResume() {
        ResultInfo resultInfo = Utils.getResultInfo();
        if (resultInfo != null) {
            String code = resultInfo.getRespCode();
            // A null or empty code means no result is available, so Lua is not called, but
            // CPGlobalInfo.init still runs below.
            if (code != null && !code.equals("")) {
                String msg = resultInfo.getRespMsg();
                String orderInfo = "";
                // The order info is kept only for code "0000"; any other code sends orderInfo as
                // an empty string.
                if (code.equals("0000")) {
                    orderInfo = resultInfo.getOrderInfo();
                }

                if (m_luaCallback >= 0){
                    JSONObject params = new JSONObject();
                    try {
                        params.put("respCode", code);
                        if (msg != null)
                            params.put("respDesc", msg);
                        if (orderInfo != null)
                            params.put("orderInfo", orderInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final String str = params.toString();
                    ((Cocos2dxActivity) m_activity).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_luaCallback, str);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(m_luaCallback);
                            // Reset so that later resumes skip the callback until pay stores a new
                            // one.
                            m_luaCallback = -1;
                        }
                    });
                }
            }
        }

        // Runs on every resume, whether or not a result was found.
        CPGlobalInfo.init();
    }


}
