/*
 * Static helpers over the Crasheye SDK: init starts the SDK with an app key read from a string
 * resource and logs the SDK version, and the other methods pass Lua script errors, a user
 * identifier and extra key-value data straight through.
 */
package com.zaldenex.crasheye;

import android.content.Context;
import android.util.Log;

public class CrasheyeUtil {
	private static final String TAG = "crasheye";

	public static void init(Context context) {

        // The application context, not the context the caller passed, is the one handed to the
        // SDK.
        Context appContext = context.getApplicationContext();

        Crasheye
        .initWithNativeHandle(appContext,
        		appContext.getResources().getString(com.xsjplm.sdkconfigs.R.string.crasheye_appkey));

        Log.d(TAG, "crasheye version: " + Crasheye.getSDKVersion());
	}

	public static void sendLuaError(String functionName, String errorMessage) {
		Crasheye.sendScriptException(functionName, errorMessage);
	}

	public static void setCrasheyeUserIdentifier(String identifier) {
		Crasheye.setUserIdentifier(identifier);
	}

	public static void addCrasheyeExtraData(String key, String value) {
		Crasheye.addExtraData(key, value);
	}

}
