// Stand-in for ShareSDK's Alipay platform, which works through the client app com.eg.android.AlipayGphone.
package cn.sharesdk.alipay.friends;

import cn.sharesdk.framework.Platform;

public class Alipay extends Platform {
    public static final String NAME = "Alipay";

    public Alipay() {
        super(NAME, 50, "com.eg.android.AlipayGphone");
    }
}
