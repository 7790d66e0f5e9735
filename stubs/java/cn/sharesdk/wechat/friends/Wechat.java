// Stand-in for ShareSDK's WeChat's session (chat) platform, which works through the client app com.tencent.mm.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME, 22, "com.tencent.mm");
    }
}
