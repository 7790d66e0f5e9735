// Stand-in for ShareSDK's WechatHandlerActivity: the activity (the app's wxapi.WXEntryActivity)
// that WeChat starts with a request. The stand-in's request format, which a run playing WeChat
// puts in the starting intent's extras:
//   "wx_command"  int: 3 = WeChat asks the app for a message (calls onGetMessageFromWXReq),
//                      4 = WeChat shows the app's message (calls onShowMessageFromWXReq);
//   "wx_ext_info" String: the app message's extInfo (the WXAppExtendObject in the message).
// Any other command is ignored. The activity finishes after handling the request.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    private static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    private static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleRequest(getIntent());
        finish();
    }

    private void handleRequest(Intent intent) {
        if (intent == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        if (intent.hasExtra("wx_ext_info")) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = intent.getStringExtra("wx_ext_info");
            msg.mediaObject = obj;
        }
        int command = intent.getIntExtra("wx_command", 0);
        if (command == COMMAND_GETMESSAGE_FROM_WX) {
            onGetMessageFromWXReq(msg);
        } else if (command == COMMAND_SHOWMESSAGE_FROM_WX) {
            onShowMessageFromWXReq(msg);
        }
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
