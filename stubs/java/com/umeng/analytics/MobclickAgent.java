// Stand-in for the Umeng analytics SDK's MobclickAgent and the analytics service behind it, which
// can't be reached here: each page resume and pause, event (with its attributes) and kill is
// written to the log (tag "Umeng"), an event's attributes as JSON.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "Umeng";

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        // As JSON, so that a string value shows its quotes.
        Log.i(TAG, "onEventObject " + eventId + " " + new JSONObject(attributes));
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "onKillProcess " + context.getPackageName());
    }
}
