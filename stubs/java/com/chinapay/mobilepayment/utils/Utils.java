// Stand-in for the ChinaPay SDK's Utils: the host app's package name and the page's result.
package com.chinapay.mobilepayment.utils;

import com.chinapay.mobilepayment.global.CPGlobalInfo;
import com.chinapay.mobilepayment.global.ResultInfo;

public class Utils {
    static String s_packageName;

    public static void setPackageName(String packageName) {
        s_packageName = packageName;
    }

    public static ResultInfo getResultInfo() {
        return CPGlobalInfo.resultInfo;
    }
}
