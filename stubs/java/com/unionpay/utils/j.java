// Stand-in for the UnionPay SDK's internal log helper j: c(tag, message) writes a log line.
package com.unionpay.utils;

import android.util.Log;

public final class j {
    public static void c(String tag, String message) {
        Log.d(tag, message);
    }
}
