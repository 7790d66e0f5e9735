/*
 * Wraps the AMap location client for Lua scripts in a cocos2dx game. locationInit builds one
 * shared client, and locationStart stores a Lua callback id and starts updates. The static
 * listener turns each successful fix into a JSON string and posts it to that callback on the GL
 * thread. It also records an authorization status that Lua can poll. Start and stop do nothing
 * until init has succeeded, and the GPS helpers work on their own.
 */
package com.zaldenex.amap;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welrelio.sdkconfigs.SdkUtils;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LocationUtil {
	final static String TAG = "LocationUtil";
	/**
	 * Set only by a successful locationInit; it stays null when the API key is missing, so start
	 * and stop return at once.
	 */
	static AMapLocationClient m_locationClient;
	static AMapLocationListener m_locationListener;
	/**
	 * Zero means no receiver. locationStart sets it and locationStop clears it.
	 */
	static int m_locationLuaCallback = 0; // lua callback id
	// 0:location failed or denied
	// 1:not determined
	// 2:authorized
	static int m_locationAuthorizationStatus = 1;
	
	static
	{
		// Shared by the client. A null location counts as a failure and returns without logging.
		m_locationListener = new AMapLocationListener(){
			@Override
			public void onLocationChanged(AMapLocation location) {
				if(location == null)
				{
					m_locationAuthorizationStatus = 0;
					return;
				}
				
				// 获取解析错误
	            int code = location.getErrorCode();
	            // Code 0 sets status 2 even when no Lua callback is registered, so
	            // getAuthorizationStatus reflects the last fix whether or not Lua is listening.
	            if (code == 0)
	            {
	            	m_locationAuthorizationStatus = 2;
	            	
	            	if(m_locationLuaCallback != 0)
	            	{
		            	final double longitude = location.getLongitude();
		            	final double latitude = location.getLatitude();
	            		final String city = location.getCity();
	            		final String province = location.getProvince();
	        	      	// Fix values are copied into finals first. The callback id is read only
	        	      	// when the runnable runs on the GL thread, so a stop before then sends nothing.
	        	      	Cocos2dxActivity cocos2dxActivity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
	        	    	cocos2dxActivity.runOnGLThread(new Runnable() {
	        	    	    @Override
	        	    	    public void run() {
	        	    	    	    		
	        	    	    	// For example, longitude 116.4 and latitude 39.9 produce
	        	    	    	// {"longitude":116.400000,"latitude":39.900000,...}. Locale.US
	        	    	    	// keeps the decimal point a dot on any device locale.
	        	    	    	String strPosInfo = String.format(Locale.US, "{\"longitude\":%f,\"latitude\":%f,\"city\":\"%s\",\"province\":\"%s\"}", longitude, latitude, city, province);
	        	    	    	if (m_locationLuaCallback != 0)
	        	    	    		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_locationLuaCallback, strPosInfo);        			
	        	    	    }
	        	    	});
	            		
	            	}

	            	
	            }
	            else
	            {
	            	// Both branches set status 0, so every nonzero code reads as failed or denied.
	            	if(code==12)
	            	{
		            	m_locationAuthorizationStatus = 0;
	            	}
	            	else
	            	{
	            		m_locationAuthorizationStatus = 0;
	            	}
	            	
	            	
	            	Log.w(TAG, String.format(Locale.US, "location failed,errCode=%d,errInfo=%s", code, location.getErrorInfo()));
	            }		
			}
			
		};
	}
	

	public static void locationInit(String strLocationOption) {
		// Init runs only once. Later calls return here whatever option string they pass.
		if (m_locationClient != null) {
			return;
		}
		
		// The key is looked up in the SDK config under this app's package name.
		String strGaodeApiKey = SdkUtils.getConfigValue("gaode_apikey", Cocos2dxActivity.getContext().getApplicationContext().getPackageName(), SdkUtils.COL_VALUE1);
		if(strGaodeApiKey==null || strGaodeApiKey.equals(""))
		{
			Log.e(TAG, "gaode apikey invalid");
			return;
		}
		
		AMapLocationClient.setApiKey(strGaodeApiKey);
		m_locationClient = new AMapLocationClient(Cocos2dxActivity.getContext().getApplicationContext());
		Log.i(TAG,"amap sdk version:" + m_locationClient.getVersion());
		m_locationClient.setLocationListener(m_locationListener);
		AMapLocationClientOption aMapLocOption = new AMapLocationClientOption();

		aMapLocOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// With an interval of 1000 ms, the listener keeps firing after startLocation until
		// locationStop.
		aMapLocOption.setInterval(1000);
		aMapLocOption.setNeedAddress(true);// 设置是否返回地址信息
		aMapLocOption.setMockEnable(true);
		// The HTTP timeout is 30000 ms, which is 30 s.
		aMapLocOption.setHttpTimeOut(30000);
		aMapLocOption.setLocationCacheEnable(false);
		m_locationClient.setLocationOption(aMapLocOption);
	}

	public static void locationStart(int callId) {
		if (m_locationClient == null) {
			return;
		}

		// The id is stored before starting so that the first fix already has a receiver.
		m_locationLuaCallback = callId;

		m_locationClient.startLocation();
	}

	public static void locationStop() {
		if (m_locationClient == null) {
			return;
		}

		m_locationLuaCallback = 0;

		m_locationClient.stopLocation();
	}

	/**
	 * Stays 1 (not determined) until the listener has run at least once.
	 */
	public static int getAuthorizationStatus() {
		return m_locationAuthorizationStatus;
	}


	/**
	 * Gives 1 when the GPS provider is on and 0 otherwise. It checks only the GPS provider, not
	 * network location.
	 */
	public static int isGPSEnabled(){
		LocationManager alm = (LocationManager) Cocos2dxActivity.getContext().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);   
		if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {  
		    return 1;  
		} else {  
		    return 0;
		}  
	}

    /**
     * Opens the system location settings screen from the game's activity context.
     */
    public static void jumpToGPSSetting(){
    	Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		Cocos2dxActivity.getContext().startActivity(intent);        	
    }

}
