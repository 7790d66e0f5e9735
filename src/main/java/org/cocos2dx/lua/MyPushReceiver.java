/*
 * Handles push callbacks. Pass-through messages are parsed as JSON for a timestamp, a startApp
 * flag and a cmd, and are dropped once they are a minute old. Otherwise they either relaunch
 * AppActivity with the raw message, when startApp is 1 and the app is not in the foreground, or go
 * to AppActivity with a Lua notification on the GL thread. A clicked notification stores its
 * message as the invite code and opens AppActivity; the registration and command callbacks do
 * nothing.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.telratec.qyq.pushlib.PushListener;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class MyPushReceiver implements PushListener {
    private static final String TAG = "MyPushReceiver";
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceiveRegisterResult(Context context, String command, String commandMessage) {
    }

    @Override
    public void onCommandResult(Context context, String command) {
    }

    /**
     * 接收服务器推送的透传消息
     *
     * @param context 上下文
     * @param message json字符串
     */
    @Override
    public void onReceivePassThroughMessage(Context context, String message) {
        long now = System.currentTimeMillis();
        long timestamp = 0;
        int startApp = 0;
        String cmd = "";
        // Each field is optional; a parse error keeps the defaults, so a message that isn't valid
        // JSON has timestamp 0 and is then dropped as stale.
        try {
            JSONObject json = new JSONObject(message);
            if (json.has("timestamp")) {
                timestamp = json.getLong("timestamp");
            }
            if(json.has("startApp")){
                startApp = json.getInt("startApp");
            }
            if(json.has("cmd")){
                cmd = json.getString("cmd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timestamp is in milliseconds like currentTimeMillis: now 1,000,000 and timestamp
        // 970,000 give off 30,000, under the 60,000 limit, so the message is handled; a timestamp
        // ahead of now gives a negative off and is also handled.
        long off = now - timestamp;
        Log.d(TAG, String.format(Locale.US, "now=%d,timestamp=%d,off=%d,passthrough,data:%s",
                now, timestamp, off, message));
        if (off < 60 * 1000) {
            if(startApp == 1){
                boolean topActivity = MyApplication.isForeground(context);
                Log.d(TAG, "isTopActivity,top=" + topActivity);
                // In the background case the message travels only as the "push_data" extra and the
                // method returns, so neither Lua nor handlePushData sees it here.
                if (!topActivity) {
                    Intent pIntent = new Intent(context, AppActivity.class);
                    try {
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context
                        // that is not an activity.
                        pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pIntent.putExtra("push_data", message);
                        context.startActivity(pIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
            // The queued Lua call passes only an empty string, so the message itself travels
            // through setWebRequest, which is set before queueing.
            AppActivity.setWebRequest(message);
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("ExternalRequestHandler_getWebRequest", "");
                }
            });
            // Called on this thread right after queueing, without waiting for the queued Lua call
            // to run.
            AppActivity.handlePushData(cmd, message);
        }
    }

    /**
     * 接收服务器推送的通知消息
     *
     * @param context 上下文
     * @param message 消息内容
     */
    @Override
    public void onNotificationMessageArrived(Context context, String message) {
    }

    /**
     * 通知消息被点击的回调
     *
     * @param context 上下文
     * @param message 消息内容
     */
    @Override
    public void onNotificationMessageClicked(Context context, String message) {
        // The whole notification message is stored as the invite code before AppActivity is
        // started.
        MyApplication.getApplication().setInviteCode(message);
        Intent intent = new Intent(context, AppActivity.class);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
