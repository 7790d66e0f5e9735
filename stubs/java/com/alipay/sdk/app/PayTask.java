// Stand-in for the Alipay SDK's PayTask: payV2 answers unpaid, as when the user cancels payment.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity m_activity;

    public PayTask(Activity activity) {
        m_activity = activity;
    }

    /**
     * Returns the map Alipay gives: resultStatus, memo and result. "4000" (payment failed) for an
     * empty order string, otherwise "6001" (cancelled by the user) with an empty result.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Returns at once with no payment screen, unlike Alipay's payV2, which shows one and
        // blocks until it ends.
        Log.d("PayTask", "payV2 env=" + (EnvUtils.isSandBox() ? "sandbox" : "online")
                + " activity=" + m_activity + " showLoading=" + showLoading);
        Map<String, String> result = new HashMap<String, String>();
        if (orderInfo == null || orderInfo.isEmpty()) {
            result.put("resultStatus", "4000");
            result.put("memo", "order info is empty");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "cancelled by the user");
        }
        result.put("result", "");
        return result;
    }
}
