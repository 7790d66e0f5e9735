// Stand-in for the UnionPay SDK's internal g: the handler i and the three access methods that
// com.unionpay.b.h calls, each written as a log line.
package com.unionpay.b;

import android.os.Bundle;
import android.os.Handler;

import com.unionpay.utils.j;

final class g {
    Handler i;

    static void access$2200(g owner, int code, String message) {
        j.c("uppay", "error " + code + ": " + message);
    }

    static void access$2300(g owner, Bundle result) {
        j.c("uppay", "result " + result);
    }

    static void access$3100(g owner) {
        j.c("uppay", "stop");
    }
}
