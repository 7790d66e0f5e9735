// Stand-in for the Xiaomi push SDK's MiPushMessage: one message from the push server
// (pass-through or notification), as PushMessageReceiver reads it from the server's broadcast.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String messageId;
    private final String content;

    MiPushMessage(String messageId, String content) {
        this.messageId = messageId;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", content=" + content + "}";
    }
}
