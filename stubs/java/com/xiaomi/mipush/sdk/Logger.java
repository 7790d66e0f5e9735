// Stand-in for the Xiaomi push SDK's Logger: setLogger keeps the app's logger, and the push
// stand-in logs through it (through android.util.Log, tag "MiPush", until one is set).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static volatile LoggerInterface s_logger;

    public static void setLogger(Context context, LoggerInterface logger) {
        s_logger = logger;
        if (logger != null) {
            logger.setTag("MiPush");
        }
    }

    static void log(String content) {
        LoggerInterface logger = s_logger;
        if (logger != null) {
            logger.log(content);
        } else {
            Log.d("MiPush", content);
        }
    }
}
