/*
 * Hooks ShareSDK's authorization page creation to print a marker line and hide the ShareSDK logo.
 */
package cn.com.telratec.qyq.thirdlogin;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAdapter extends AuthorizeAdapter {
    public void onCreate() {
    	System.out.println("MyAdapter-----------------------------------");
        hideShareSDKLogo();
    }

}
