/*
 * Connects the Umeng analytics SDK to a Cocos2d-x Android app. onApplicationCreate pre-initializes
 * the SDK from manifest meta-data, and init performs the full initialization once. The other
 * static methods forward activity pause and resume, events and process shutdown to MobclickAgent.
 * Every method after onApplicationCreate takes its context from Cocos2dxActivity's application
 * context.
 */
package cn.com.telratec.qyq.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class UmengAnalytics {
	
	private static final String TAG = "UmengAnalytics";
	
	/**
	 * Set before the SDK call, so a second init call returns at once even if the first one failed.
	 */
	private static boolean s_inited;

    public static void onApplicationCreate(Context context) {
		Log.i(TAG, "umeng analytics sdk version: 9.5.2");
		UMConfigure.setLogEnabled(true);
		
		UmengInfo umengInfo = getUmengInfo(context);
		if (umengInfo == null) {
			// Without readable meta-data the pre-init still runs, with an empty key and channel.
			UMConfigure.preInit(context, "", "");
		} else {
			UMConfigure.preInit(context, umengInfo.appKey, umengInfo.channel);
		}
    }
    
    public static void init() {
		if (s_inited) {
			return;
		}

		s_inited = true;

		Log.i(TAG, "UmengAnalytics.init");

        Context context = Cocos2dxActivity.getContext().getApplicationContext();
    	UmengInfo umengInfo = getUmengInfo(context);
    	if (umengInfo != null) {
 			UMConfigure.init(context, umengInfo.appKey, umengInfo.channel, UMConfigure.DEVICE_TYPE_PHONE, umengInfo.messageSecret);
    	} else {
    		// Fallback when no meta-data bundle exists: the overload without an app key, with a
    		// null secret.
    		UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
    	}
    }

    public static void onActivityPause(Context context) {
    	MobclickAgent.onPause(context);
    }

    public static void onActivityResume(Context context) {
    	MobclickAgent.onResume(context);
    }

    public static void onEvent(String event) {
    	Log.d(TAG, "on event:"+event);
    	MobclickAgent.onEvent(Cocos2dxActivity.getContext().getApplicationContext(), event);
    }

    public static void onEventArgs(String event, final String args) {
    	Log.d(TAG, "on event:" + event + ",args=" + args);
		
    	// Flatten the JSON argument object into a key/value map for the event
    	Map<String, Object> map = new HashMap<String, Object>();
    	try {
	    	// For args {"level":3,"mode":"pvp"} the map becomes level→"3", mode→"pvp", because
	    	// getString stores every value as text. On invalid JSON the trace is printed and the
	    	// event is still sent with the entries added so far, possibly none.
	    	JSONObject objects = new JSONObject(args);
	    	Iterator it = objects.keys();
	    	while (it.hasNext()) {
	    		String key = it.next().toString();
	    		String value = objects.getString(key);
		    	map.put(key, value);
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	MobclickAgent.onEventObject(Cocos2dxActivity.getContext().getApplicationContext(), event, map);
    }

    public static void onKillProcess() {
    	Log.d(TAG, "on kill process");
    	MobclickAgent.onKillProcess(Cocos2dxActivity.getContext().getApplicationContext());
    }
    
    private static UmengInfo getUmengInfo(Context ctx) {
    	Bundle info = null;
		PackageManager pm = ctx.getPackageManager();
		try {
			// GET_META_DATA is needed, or metaData stays null.
			ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null) {
				info = ai.metaData;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	if (info == null) {
    		// A null result sends callers to their fallback branches.
    		return null;
    	}
    	UmengInfo umengInfo = new UmengInfo();
    	umengInfo.appKey = info.get("UMENG_APPKEY").toString();
    	umengInfo.messageSecret = info.get("UMENG_MESSAGE_SECRET").toString();
    	umengInfo.channel = info.get("UMENG_CHANNEL").toString();
    	return umengInfo;
    }
    
    static class UmengInfo {
    	public String appKey;
    	public String messageSecret;
    	public String channel;
    }

}
