// Stand-in for the UnionPay SDK's UPSEInfoResp: the error text that com.unionpay.b.h reports.
package com.unionpay;

public class UPSEInfoResp {
    public static final String ERROR_TIMEOUT = "timeout";
}
