// Stand-in for MobSDK, the base of ShareSDK: init keeps the context that the platforms work with;
// submitPolicyGrantResult records the user's answer to the privacy policy (platform actions fail
// once it was refused) and answers the callback on the main thread.
package com.mob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobSDK {
    public static final String SDK_VERSION_NAME = "stand-in 1.0";

    private static Context s_context;
    private static volatile boolean s_refused;

    public static void init(Context context) {
        s_context = context;
    }

    public static Context getContext() {
        return s_context;
    }

    public static boolean isPolicyRefused() {
        return s_refused;
    }

    public static void submitPolicyGrantResult(final boolean granted, final OperationCallback<Void> callback) {
        s_refused = !granted;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(null);
                }
            });
        }
    }
}
