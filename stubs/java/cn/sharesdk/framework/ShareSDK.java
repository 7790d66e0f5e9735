// Stand-in for ShareSDK's entry class: getPlatform(name) gives one Platform per name (null for a
// name it doesn't know).
package cn.sharesdk.framework;

import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> s_platforms = new HashMap<String, Platform>();

    public static synchronized Platform getPlatform(String name) {
        Platform p = s_platforms.get(name);
        if (p == null) {
            if (Wechat.NAME.equals(name)) {
                p = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                p = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                p = new QQ();
            } else if (Alipay.NAME.equals(name)) {
                p = new Alipay();
            } else if (SinaWeibo.NAME.equals(name)) {
                p = new SinaWeibo();
            } else {
                return null;
            }
            s_platforms.put(name, p);
        }
        return p;
    }
}
