// Stand-in for MobSDK's MobUIShell as ShareSDK's authorize page: on create it makes the
// AuthorizeAdapter named in its manifest meta-data "AuthorizeAdapter", calls its onCreate() and
// shows a title bar whose ShareSDK logo (the view tagged "ShareSDK logo") is gone when the adapter
// hid it. The stand-in has no web sign-in behind the title bar.
package com.mob.tools;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MobUIShell extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthorizeAdapter adapter = new AuthorizeAdapter();
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString("AuthorizeAdapter");
            if (name != null) {
                adapter = (AuthorizeAdapter) Class.forName(name).newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.onCreate();
        LinearLayout titleBar = new LinearLayout(this);
        TextView logo = new TextView(this);
        logo.setText("ShareSDK");
        logo.setTag("ShareSDK logo");
        logo.setVisibility(adapter.isShareSDKLogoHidden() ? View.GONE : View.VISIBLE);
        titleBar.addView(logo);
        setContentView(titleBar);
    }
}
