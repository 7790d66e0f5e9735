// Stand-in for the Umeng common SDK's UMConfigure and the analytics service behind it, which can't
// be reached here: each pre-init and init is written to the log (tag "Umeng") with its arguments.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    static final String TAG = "Umeng";
    private static boolean s_logEnabled;

    public static void setLogEnabled(boolean enabled) {
        s_logEnabled = enabled;
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public static void preInit(Context context, String appKey, String channel) {
        Log.i(TAG, "preInit " + context.getPackageName() + " appKey=" + appKey + " channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init " + context.getPackageName() + " appKey=" + appKey + " channel=" + channel
                + " deviceType=" + deviceType + " pushSecret=" + pushSecret + " log=" + s_logEnabled);
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        init(context, null, null, deviceType, pushSecret);
    }
}
