/*
 * Callback contract for push events relayed by MiMessageReceiver, which passes only strings:
 * message content, the command name, or a command reason.
 */
package cn.com.telratec.qyq.pushlib;

import android.content.Context;

public interface PushListener {

    void onReceivePassThroughMessage(Context context, String content);

    void onNotificationMessageClicked(Context context, String content);

    void onNotificationMessageArrived(Context context, String content);

    void onCommandResult(Context context, String command);
    // 用来接收客户端向服务器发送注册命令后的响应结果。
    void onReceiveRegisterResult(Context context, String command, String commandMessage);
}
