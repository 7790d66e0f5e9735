// Stand-in for the Crasheye crash-report SDK (com.zaldenex.crasheye, as CrasheyeUtil uses it
// without an import) and its report server, which can't be reached here: init keeps the app key;
// each script exception is reported to the log (tag "Crasheye") with the app key, the user
// identifier and the extra data set so far; a report before init is dropped, as the SDK does.
package com.zaldenex.crasheye;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Crasheye {
    private static final String TAG = "Crasheye";
    private static String s_appKey;
    private static String s_userIdentifier;
    private static final Map<String, String> s_extraData = new LinkedHashMap<String, String>();

    public static synchronized void initWithNativeHandle(Context context, String appKey) {
        s_appKey = appKey;
        Log.i(TAG, "init " + context.getPackageName() + " appKey=" + appKey);
    }

    public static String getSDKVersion() {
        return "stand-in-1.0";
    }

    public static synchronized void setUserIdentifier(String identifier) {
        s_userIdentifier = identifier;
    }

    public static synchronized void addExtraData(String key, String value) {
        s_extraData.put(key, value);
    }

    public static synchronized void sendScriptException(String errorTitle, String stacktrace) {
        if (s_appKey == null) {
            Log.w(TAG, "not initialised, script exception dropped: " + errorTitle);
            return;
        }
        Log.e(TAG, "script exception report appKey=" + s_appKey + " user=" + s_userIdentifier
                + " extra=" + s_extraData + " title=" + errorTitle + " stack=" + stacktrace);
    }
}
