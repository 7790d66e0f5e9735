/*
 * Receives Mi push callbacks from the SDK, logs each one under the pushlib tag, and hands a
 * reduced form of the message to the static listener held in PushUtil. Pass-through, arrived and
 * clicked messages pass on only their content string, and command results pass on only the command
 * name. Registration results also feed back into PushUtil, so a successful register lets a stored
 * alias be applied. Events that arrive before PushUtil.onActivityCreate has set a listener are
 * only logged.
 */
package cn.com.telratec.qyq.pushlib;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiMessageReceiver extends PushMessageReceiver {

    @Override
    // 用来接收服务器向客户端发送的透传消息
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v("pushlib", "onReceivePassThroughMessage is called. " + message.toString());
        // The listener is a shared static that may still be null; this check keeps early callbacks
        // from throwing and simply drops them.
        if(PushUtil.m_listener != null){
            PushUtil.m_listener.onReceivePassThroughMessage(context, message.getContent());
        }
    }


    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v("pushlib", "onNotificationMessageClicked is called. " + message.toString());

        if(PushUtil.m_listener != null){
            PushUtil.m_listener.onNotificationMessageClicked(context, message.getContent());
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v("pushlib", "onNotificationMessageArrived is called. " + message.toString());

        if(PushUtil.m_listener != null){
            PushUtil.m_listener.onNotificationMessageArrived(context, message.getContent());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v("pushlib", "onCommandResult is called. " + message.toString());

        if(PushUtil.m_listener != null){
            PushUtil.m_listener.onCommandResult(context, message.getCommand());
        }
    }

    @Override
    // 用来接收客户端向服务器发送注册命令后的响应结果。
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v("pushlib", "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        // Stays empty for the register command, success or failure, so the listener gets a reason
        // text only for other commands; e.g. a failed register with code 3 reaches it as
        // ("register", "").
        String commandMessage = "";
        if ("register".equals(command)) {
            // Only result code 0 counts as success; any other code is logged and leaves the
            // registered flag unchanged.
            if (message.getResultCode() == 0L) {
                Log.v("pushlib", "=======register_success");
                // Runs before the listener call below, so any alias stored earlier is sent to the
                // SDK first.
                PushUtil.notifyRegisterSuccess();
            } else {
                Log.v("pushlib", "=======register_fail");
            }
        } else {
            commandMessage = message.getReason();
        }

        if(PushUtil.m_listener != null){
            PushUtil.m_listener.onReceiveRegisterResult(context, command, commandMessage);
        }
    }

}
