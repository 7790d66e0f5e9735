// Stand-in for the Xiaomi push SDK's PushMessageReceiver: the app's subclass, declared in the
// manifest with an intent-filter for ACTION, gets everything the push service and its server send
// as a broadcast in this stand-in's own format. onReceive turns each into a MiPushMessage or a
// MiPushCommandMessage and calls the matching callback.
//
// Broadcast format (a run or test plays the push server by sending one to the receiver):
//   action "com.xiaomi.mipush.RECEIVE_MESSAGE"
//   extra "type" (String):
//     "pass_through" | "notification_arrived" | "notification_clicked": a server message,
//         extras "content" (String) and, optionally, "message_id" (String);
//     "command": a command result (MiPushClient sends these), extras "command" (String:
//         "register" goes to onReceiveRegisterResult, any other to onCommandResult),
//         "result_code" (long, 0 = success), "reason" (String), "arguments" (String[]).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        Logger.log("PushMessageReceiver got " + type + " in " + getClass().getName());
        if ("command".equals(type)) {
            String[] args = intent.getStringArrayExtra("arguments");
            List<String> arguments = args == null ? Collections.<String>emptyList() : Arrays.asList(args);
            MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getLongExtra("result_code", -1L), intent.getStringExtra("reason"), arguments);
            if ("register".equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            } else {
                onCommandResult(context, message);
            }
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("message_id"), intent.getStringExtra("content"));
        if ("pass_through".equals(type)) {
            onReceivePassThroughMessage(context, message);
        } else if ("notification_arrived".equals(type)) {
            onNotificationMessageArrived(context, message);
        } else if ("notification_clicked".equals(type)) {
            onNotificationMessageClicked(context, message);
        } else {
            Logger.log("PushMessageReceiver: unknown message type " + type);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
