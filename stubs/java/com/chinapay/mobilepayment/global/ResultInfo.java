// Stand-in for the ChinaPay SDK's ResultInfo: the payment page's result.
package com.chinapay.mobilepayment.global;

public class ResultInfo {
    private final String m_respCode;
    private final String m_respMsg;
    private final String m_orderInfo;

    public ResultInfo(String respCode, String respMsg, String orderInfo) {
        m_respCode = respCode;
        m_respMsg = respMsg;
        m_orderInfo = orderInfo;
    }

    public String getRespCode() {
        return m_respCode;
    }

    public String getRespMsg() {
        return m_respMsg;
    }

    public String getOrderInfo() {
        return m_orderInfo;
    }
}
