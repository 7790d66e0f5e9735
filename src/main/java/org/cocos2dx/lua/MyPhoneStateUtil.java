/*
 * Lazily made singleton that owns one connectivity receiver tied to an activity. init registers
 * the receiver with the activity and must come before uninit. uninit unregisters it and drops both
 * references, so the activity is no longer held.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Listens to the phone's network state: init (on the UI thread) registers NetworkStatusReceiver
 * for connectivity changes, uninit (from onDestroy) unregisters it.
 */
public class MyPhoneStateUtil {
    private static MyPhoneStateUtil s_instance;
    private Activity m_activity;
    private NetworkStatusReceiver m_networkStatusReceiver;

    public static MyPhoneStateUtil getInstance() {
        if (s_instance == null) {
            s_instance = new MyPhoneStateUtil();
        }
        return s_instance;
    }

    public void init(Activity activity) {
        m_activity = activity;
        m_networkStatusReceiver = new NetworkStatusReceiver();
        // CONNECTIVITY_ACTION broadcasts reach NetworkStatusReceiver for as long as the
        // registration on this activity lasts.
        activity.registerReceiver(m_networkStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void uninit() {
        // The null check makes a second uninit, or one with no init before it, do nothing.
        if (m_networkStatusReceiver != null) {
            m_activity.unregisterReceiver(m_networkStatusReceiver);
            m_networkStatusReceiver = null;
            m_activity = null;
        }
    }
}
