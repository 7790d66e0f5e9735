/*
 * Checks that the third-party login platforms detect the QQ and Alipay clients, and that openQQ
 * builds the right chat URI. A second test checks that the login page's logo view is hidden.
 */
package cn.com.telratec.qyq.thirdlogin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import cn.com.telratec.qyq.thirdlogin.alipay.PlatformAlipay;
import cn.com.telratec.qyq.thirdlogin.qq.PlatformQQ;

import com.mob.tools.MobUIShell;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    @Test
    public void clients() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.initSDK();
        String got = "";
        // Each pass reads both checks before installing the next package, giving three readings:
        // none installed, then QQ only, then both.
        for (String p : new String[] {"com.tencent.mobileqq", "com.eg.android.AlipayGphone"}) {
            got += PlatformQQ.isClientInstalled() + " " + PlatformAlipay.isClientInstalled() + ", ";
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        assertEquals("false false, true false, true true", got + PlatformQQ.isClientInstalled() + " " + PlatformAlipay.isClientInstalled());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling and clearing first keeps activities started during setup from being taken for the
        // chat launch.
        shadowOf(app).clearNextStartedActivities();
        // The uin argument goes unchanged into the chat URI expected below.
        PlatformQQ.openQQ("12345");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void myAdapterHidesLogo() {
        MobUIShell page = Robolectric.buildActivity(MobUIShell.class).setup().get();
        // The view is found by its tag; a missing view fails with NullPointerException rather than
        // on the assertion.
        assertEquals(View.GONE, page.getWindow().getDecorView().findViewWithTag("ShareSDK logo").getVisibility());
    }
}
