// Stand-in for the WeChat SDK's WXAppExtendObject: an app message's content, with the extInfo
// text that the sender (e.g. a mini program) gave.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
