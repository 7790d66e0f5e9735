/*
 * Forwards connectivity-change broadcasts to the Lua callback registered on AppActivity, sending
 * the lower-cased network type name or "no connection" on the GL thread.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class NetworkStatusReceiver extends BroadcastReceiver {
    //监听网络状态
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Both the connectivity service and the callback id come from the activity, so nothing
            // is reported while it doesn't exist.
            if(AppActivity.appActivity == null){
                return;
            }
            ConnectivityManager manager = (ConnectivityManager) AppActivity.appActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Read here, at broadcast time, and captured for the GL-thread task; null means there
            // is no active network.
            final NetworkInfo info = manager.getActiveNetworkInfo();
            final int callback = AppActivity.appActivity.getNetworkStatusCallback();
            // -1 means no Lua callback is registered. Lua gets the lower-cased type name, for
            // example "wifi", or "no connection", on the GL thread.
            if(callback != -1) {
                AppActivity.appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network that exists but is not available is reported the same as
                        // having none.
                        if (info != null && info.isAvailable()) {
                            String name = info.getTypeName();
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,name.toLowerCase(Locale.US));
                            Log.d("clycly", "当前网络名称：" + name.toLowerCase(Locale.US));
                        } else {
                            Log.d("clycly", "no connection");
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,"no connection");
                        }
                    }
                });
            }
        }
    }
}
