/*
 * Exposes device queries to Lua. A background poller reads the "device_posture" global setting
 * every 50 ms and reports changes that enter or leave the folded state through the Lua bridge on
 * the GL thread. The other static methods read system properties through reflection to give a
 * fold-display flag, whether the OS brand is "Harmony", and a platform version string. The poller
 * and startPostureChangeDetect share the stored Lua callback id and the last seen posture.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class DeviceUtil {

    private static final int POSTURE_UNKNOWN = 0;
    private static final int POSTURE_FOLDED = 1;
    private static final int POSTURE_HALF_FOLD = 2;
    private static final int POSTURE_UNFOLDED = 3;

    public static final String TAG = "DeviceUtil";

    /**
     * Lua function id that receives posture reports; 0 means none is stored yet, and that is also
     * what decides whether a poller thread gets started.
     */
    private static int s_luaPostureChangedCallback = 0;

    /**
     * Last posture seen by the poller; it starts at POSTURE_UNKNOWN, so the first non-zero read
     * counts as a change.
     */
    private static int s_currentPosture = POSTURE_UNKNOWN;

    /**
     * Each call stores the callback id, but the polling thread starts only while the stored id was
     * 0, so later calls just send reports to the new Lua function.
     */
    public static void startPostureChangeDetect(int pLuaPostureChangedCallback) {
        boolean nIsNewStart = s_luaPostureChangedCallback == 0;
        s_luaPostureChangedCallback = pLuaPostureChangedCallback;
        if (nIsNewStart) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    do {
                        int nNewPosture = getPosture();
                        if (nNewPosture != s_currentPosture) {
                            // Only transitions into or out of POSTURE_FOLDED are reported:
                            // UNFOLDED to FOLDED sends "1" and FOLDED to HALF_FOLD sends "2",
                            // while HALF_FOLD to UNFOLDED only updates the stored posture.
                            boolean nIsFolded = s_currentPosture == POSTURE_FOLDED || nNewPosture == POSTURE_FOLDED;
                            // Updated even when nothing is reported, so the next comparison is
                            // against the latest posture.
                            s_currentPosture = nNewPosture;
                            if (nIsFolded) {
                                final Cocos2dxActivity pInstance = (Cocos2dxActivity) Cocos2dxActivity.getContext();
                                // The Lua call is posted to the GL thread rather than made from
                                // this poller thread.
                                pInstance.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_luaPostureChangedCallback, "" + nNewPosture);
                                    }
                                });
                            }
                        }
                        try {
                            Thread.sleep(50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (true);
                }
            }).start();
        }
    }

    public static boolean isFoldDisplay() {
        int multidisplay_type = 0;
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            method.setAccessible(true);
            // A failed reflective lookup or call leaves the value at 0, so the method then returns
            // false.
            multidisplay_type = (int) method.invoke(null, "persist.sys.muiltdisplay_type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "multidisplay_type=" + multidisplay_type);
        // True only when the property equals 2; any other value, including the default 0, gives
        // false.
        return multidisplay_type == 2;
    }

    private static int getPosture() {
        Context pContext = Cocos2dxActivity.getContext();
        // Falls back to 0, the same value as POSTURE_UNKNOWN, when the setting is absent.
        int posture = Settings.Global.getInt(pContext.getContentResolver(), "device_posture", 0);
        Log.i(TAG, "posture=" + posture);
        return posture;
    }

    public static boolean isHarmonyOS(){
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // Any Throwable, from a missing class to a null brand string, makes the method return
            // false.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getHarmonyVersion(){
        return getProp("hw_sc.build.platform.version", "");
    }

    private static String getProp(String name, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            // Uses the one-argument get, so the default is applied here: an empty or null result
            // and any reflection failure both return defaultValue.
            Method method = spClz.getDeclaredMethod("get", String.class);
            value = (String) method.invoke(spClz, name);
            if(TextUtils.isEmpty(value)){
                value = defaultValue;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

}
