/*
 * Holds process-wide push state and wraps Mi push setup behind static calls. The app calls
 * onApplicationCreate first to store the Application, then onActivityCreate, which stores the
 * listener and starts Mi registration in the main process only. Registration completes
 * asynchronously: MiMessageReceiver calls notifyRegisterSuccess, which sets the registered flag
 * and sends any alias saved by setAlias. Alias calls act only for the Mi push type; the Huawei and
 * Umeng cases do nothing.
 */
package cn.com.telratec.qyq.pushlib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class PushUtil {
    public static final String TAG = "pushlib";
    /**
     * Read by MiMessageReceiver on every callback; assigned only in onActivityCreate, so it is
     * null until then.
     */
    public static PushListener m_listener = null;
    /**
     * Together with alias below, lets setAlias be called at any time: the alias is kept and only
     * sent once registration has succeeded.
     */
    private static boolean isRegistered = false;
    private static String alias = "";
    private static int curPushType = 1;
    private static final int PUSH_TYPE_XIAOMI = 1;
    private static final int PUSH_TYPE_HUAWEI = 2;
    private static final int PUSH_TYPE_UMENG = 3;

    private static Application application;
    private static Activity activity;
    /**
     * Must run before onActivityCreate or any alias call, since initMIUI, shouldInit and the
     * MiPushClient calls all read this stored Application.
     */
    public static void onApplicationCreate(Application application) {
        PushUtil.application = application;
    }

    /**
     * Whichever brand branch is taken, initMIUI runs, so Mi push setup is attempted on every
     * device.
     */
    public static void onActivityCreate(final Activity activity, PushListener listener) {
        m_listener = listener;

        if (isMIUI()) {
            initMIUI();
        }else if (isHuawei()) {
            initMIUI();

        }else{
            initMIUI();

        }
    }

    public static int getPushType(){
        return curPushType;
    }

    /**
     * Stores the alias first so a call made before registration is not lost; e.g. setAlias("u1")
     * before the register result keeps "u1", and notifyRegisterSuccess sends it later.
     */
    public static void setAlias(String _alias){
        Log.d(TAG, "setAlias(), curPushType:" + curPushType + ", alias:" + _alias);
        alias = _alias;
        setAlias();
    }

    // 为设备设置别名
    private static void setAlias(){
        // Skips when not yet registered or when the alias is null or empty; a later
        // notifyRegisterSuccess retries with whatever alias is stored then.
        if(isRegistered && !TextUtils.isEmpty(alias)){

            switch (curPushType){
                case PUSH_TYPE_UMENG:
                    break;
                case PUSH_TYPE_HUAWEI:
                    break;
                case PUSH_TYPE_XIAOMI:
                    MiPushClient.setAlias(application, alias, null);
                    break;
            }
        }
    }

    /**
     * Unlike setAlias this neither checks registration nor clears the stored alias, so a later
     * notifyRegisterSuccess sends the stored alias again.
     */
    public static void unsetAlias(String _alias){

        switch (curPushType){
            case PUSH_TYPE_UMENG:
                break;
            case PUSH_TYPE_HUAWEI:
                break;
            case PUSH_TYPE_XIAOMI:
                MiPushClient.unsetAlias(application, _alias, null);
                break;
        }
    }

    /**
     * Called by MiMessageReceiver when the register command returns code 0.
     */
    public static void notifyRegisterSuccess(){
        isRegistered = true;
        setAlias();
    }

    private static boolean isHuawei(){
        return false;
    }

    private static boolean isMIUI(){
        String brand = getBrand();
        if("Xiaomi".equals(brand)){
            return true;
        }
        return false;
    }

    private static String getBrand(){
        return android.os.Build.BRAND;
    }

    private static String getModel(){
        return android.os.Build.MODEL;
    }

    private static String getManufacturer(){
        return android.os.Build.MANUFACTURER;
    }

    private static void initMIUI() {
        // Registration runs only in the main process; other processes of the app skip it but still
        // install the logger below.
        if(shouldInit()) {

            Context context = application;
            Resources rs = context.getResources();

            // The app id and key come from string resources in another module's R class, read
            // through the Application's resources.
            String MI_APP_ID = rs.getString(com.xsjplm.sdkconfigs.R.string.mipush_app_id);
            String MI_APP_KEY = rs.getString(com.xsjplm.sdkconfigs.R.string.mipush_app_key);

            MiPushClient.registerPush(application, MI_APP_ID, MI_APP_KEY);
            // Set only after registerPush is issued; the field already starts as the Mi type.
            curPushType = PUSH_TYPE_XIAOMI;
        }

        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        // Routes SDK log lines to Logcat under the pushlib tag, dropping the tag the SDK passes
        // in.
        Logger.setLogger(application, newLogger);
    }

    // 仅在主进程中初始化
    private static boolean shouldInit() {
        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = application.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // A match needs both this pid and a process name equal to the package name; if no
            // listed process matches, the result is false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
