// Stand-in for the ChinaPay SDK's CPGlobalInfo: holds the last payment page's result.
package com.chinapay.mobilepayment.global;

public class CPGlobalInfo {
    /** The payment page's last result, or null. */
    public static ResultInfo resultInfo;

    /** Clears the kept result. */
    public static void init() {
        resultInfo = null;
    }
}
