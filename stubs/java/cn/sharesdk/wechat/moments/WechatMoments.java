// Stand-in for ShareSDK's WeChat's moments platform, which works through the client app com.tencent.mm.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME, 23, "com.tencent.mm");
    }
}
