/*
 * Application object the rest of the app reaches through the static getApplication. onCreate
 * stores the instance and registers itself for lifecycle callbacks, then starts push and analytics
 * in that order. It holds two pieces of shared state: a one-shot invite code slot and a count of
 * resumed activities.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.com.telratec.qyq.analytics.UmengAnalytics;
import cn.com.telratec.qyq.pushlib.PushUtil;

/**
 * Hands the application to the push and analytics SDKs before anything else of theirs runs, keeps
 * the invite code that a clicked notification leaves for AppActivity.getWebRequest, and counts
 * the app's resumed activities for isForeground.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until onCreate runs; anything that reads it earlier gets null.
     */
    private static MyApplication s_application;
    private String m_inviteCode = null;
    /**
     * Raised on each resume and lowered on each pause, so a value above zero means some activity
     * is in front. Android pauses the leaving activity before resuming the next one, so the count
     * can read zero for a moment in between.
     */
    private int m_resumedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("MyApplication", "onCreate");
        s_application = this;
        // Registering before the SDK calls means any activity started during them is already
        // counted.
        registerActivityLifecycleCallbacks(this);
        PushUtil.onApplicationCreate(this);
        UmengAnalytics.onApplicationCreate(this);
    }

    public static MyApplication getApplication() {
        return s_application;
    }

    public void setInviteCode(String inviteCode) {
        // A second set before a read replaces the first code.
        m_inviteCode = inviteCode;
    }

    /**
     * Hands the code out once: reading it clears it.
     */
    public String getInviteCode() {
        String inviteCode = m_inviteCode;
        m_inviteCode = null;
        return inviteCode;
    }

    public static boolean isForeground(Context context) {
        // The application context is cast, so a manifest naming another Application class makes
        // this throw ClassCastException.
        return ((MyApplication) context.getApplicationContext()).m_resumedActivities > 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        m_resumedActivities++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        m_resumedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
