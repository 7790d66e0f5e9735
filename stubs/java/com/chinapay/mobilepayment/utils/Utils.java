// Stand-in for the ChinaPay SDK's Utils: the host app's package name and the page's result.
package com.chinapay.mobilepayment.utils;

import android.util.Log;

import com.chinapay.mobilepayment.global.CPGlobalInfo;
import com.chinapay.mobilepayment.global.ResultInfo;

public class Utils {
    static String s_packageName;

    public static void setPackageName(String packageName) {
        s_packageName = packageName;
        Log.i("ChinaPay", "setPackageName " + packageName);
    }

    public static ResultInfo getResultInfo() {
        return CPGlobalInfo.resultInfo;
    }
}
