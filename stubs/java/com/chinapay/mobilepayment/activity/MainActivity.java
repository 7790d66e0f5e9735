// Stand-in for the ChinaPay SDK's payment page: it answers unpaid, keeps the result and finishes.
package com.chinapay.mobilepayment.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.chinapay.mobilepayment.global.CPGlobalInfo;
import com.chinapay.mobilepayment.global.ResultInfo;

public class MainActivity extends Activity {
    public static final String CODE_CANCELLED = "0003";
    public static final String CODE_BAD_ORDER = "0001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderInfo = getIntent().getStringExtra("orderInfo");
        String mode = getIntent().getStringExtra("mode");
        Log.d("ChinaPay", "pay mode=" + mode + " orderInfo=" + orderInfo);
        if (orderInfo == null || orderInfo.isEmpty()) {
            CPGlobalInfo.resultInfo = new ResultInfo(CODE_BAD_ORDER, "order info is empty", orderInfo);
        } else {
            CPGlobalInfo.resultInfo = new ResultInfo(CODE_CANCELLED, "cancelled by the user", orderInfo);
        }
        finish();
    }
}
