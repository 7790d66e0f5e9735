/*
 * Forwards every ShareSDK platform event unchanged to the matching method on the ShareSDKHandler
 * singleton, so the handler's stored Lua callbacks are answered whichever platform object this
 * listener is attached to.
 */
package com.zaldenex.plm;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class ShareSDKListener implements PlatformActionListener {
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        ShareSDKHandler.getInstance().onComplete(platform, action, data);
    }

    public void onError(Platform platform, int action, Throwable t) {
        ShareSDKHandler.getInstance().onError(platform, action, t);
    }

    public void onCancel(Platform platform, int action) {
        ShareSDKHandler.getInstance().onCancel(platform, action);
    }
}
