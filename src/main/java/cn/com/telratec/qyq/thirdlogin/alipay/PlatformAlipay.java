/*
 * Reports whether the Alipay client package is installed by asking the PackageManager of the
 * Cocos2dx activity context.
 */
package cn.com.telratec.qyq.thirdlogin.alipay;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PlatformAlipay {

    public static boolean isClientInstalled() {
        final PackageManager packageManager = Cocos2dxActivity.getContext().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0);
            if (packageInfo != null) {
                return true;
            } else {
                return false;
            }
        }catch (Exception e) {
            return false;
        }
    }
}
