// Stand-in for the WeChat SDK's WXMediaMessage as ShareSDK passes it on: a message whose
// mediaObject is, for an app message, a WXAppExtendObject.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
