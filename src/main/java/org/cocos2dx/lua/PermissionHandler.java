/*
 * Bridges Android runtime permissions to Lua. checkPermission answers "granted", "denied" or
 * "invalid permission". requestPermissions stores one Lua callback id and either answers at once
 * on old Android versions or asks the activity, whose result comes back through
 * onRequestPermissionsResult. Lua then receives a JSON object mapping each permission to "granted"
 * or "denied", and the callback is released after that single use.
 */
package org.cocos2dx.lua;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class PermissionHandler {
    /**
     * Request code passed to the activity; onRequestPermissionsResult ignores results that carry
     * any other code.
     */
    private final static int s_requestCode = 123;
    /**
     * Lua function id waiting for the next result; 0 or less means none, and it is reset to 0
     * after each report.
     */
    private static int s_callbackPermissions = 0;

    public static String checkPermission(String permissName) {
        // Runtime permissions arrived with Android M, so older versions report "granted" whatever
        // the name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "granted";
        } else {
            if ("".equals(permissName)) {
                return "invalid permission";
            } else {
                if (AppActivity.appActivity.checkSelfPermission(permissName) == PackageManager.PERMISSION_GRANTED) {
                    return "granted";
                } else {
                    return "denied";
                }
            }
        }
    }

    public static boolean supported() {
        return true;
    }

    public static String requestPermissions(ArrayList<String> permissions, int callbackPermissions) {
        // A new request replaces any callback id still waiting.
        s_callbackPermissions = callbackPermissions;
        String[] pPermissions = new String[permissions.size()];
        permissions.toArray(pPermissions);
        String pResult = "success";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below M every permission counts as granted, and Lua is notified on the calling
            // thread before "low_android_version" is returned.
            int pGants[] = new int[permissions.size()];
            for (int i = 0; i < permissions.size(); i++) {
                pGants[i] = PackageManager.PERMISSION_GRANTED;
            }
            notifyLuaOfRequestPermissions(pPermissions, pGants);
            pResult = "low_android_version";
        } else {
            // "success" is returned right after the request is made; the real answer arrives later
            // through onRequestPermissionsResult.
            AppActivity.appActivity.requestPermissions(pPermissions, s_requestCode);
        }
        return pResult;
    }

    private static void notifyLuaOfRequestPermissions(final String[] permissions, final int[] grantResults) {
        if (s_callbackPermissions <= 0) {
            return;
        }
        // For permissions {"android.permission.CAMERA"} with grants {PERMISSION_GRANTED} this
        // sends {"results":{"android.permission.CAMERA":"granted"}}; if building fails partway,
        // Lua still gets the partial object.
        JSONObject json = new JSONObject();
        try {
            JSONObject results = new JSONObject();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    results.put(permission, "granted");
                } else {
                    results.put(permission, "denied");
                }
            }
            json.put("results", results);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonStr = json.toString();
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_callbackPermissions, jsonStr);
        // Releasing and zeroing the id makes any later result for this request return early at the
        // check above.
        Cocos2dxLuaJavaBridge.releaseLuaFunction(s_callbackPermissions);
        s_callbackPermissions = 0;
    }

    public static void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == s_requestCode) {
            // The result is posted to the GL thread so that Lua is called there.
            AppActivity.appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    notifyLuaOfRequestPermissions(permissions, grantResults);
                }
            });
        }
    }

    public static String getTargetSdkVersion(){
        ApplicationInfo applicationInfo = AppActivity.appActivity.getApplicationInfo();
        int targetSdk = applicationInfo.targetSdkVersion;
        // Locale.US keeps the digits ASCII, for example "33".
        return String.format(Locale.US, "%d", targetSdk);
    }
}
