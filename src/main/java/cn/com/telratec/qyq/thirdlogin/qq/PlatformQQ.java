/*
 * Helpers for QQ: opening a chat with a given uin through the mqqwpa URI scheme, and checking
 * whether the QQ client package is installed.
 */
package cn.com.telratec.qyq.thirdlogin.qq;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zaldenex.plm.ShareSDKHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PlatformQQ {
	
    private static final String TAG = PlatformQQ.class.getSimpleName();

    /**
     * Posts the work to the handler held by ShareSDKHandler, so the caller does not start the
     * activity itself.
     */
    public static void openQQ(final String uin) {
        ShareSDKHandler.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + uin;
                try {
                    Cocos2dxActivity.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    public static boolean isClientInstalled() {
        final PackageManager packageManager = Cocos2dxActivity.getContext().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.tencent.mobileqq", 0);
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
