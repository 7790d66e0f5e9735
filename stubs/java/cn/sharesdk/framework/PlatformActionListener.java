// Stand-in for ShareSDK's PlatformActionListener: how a Platform answers an action (on the main
// thread). Actions: Platform.ACTION_AUTHORIZING 1, ACTION_USER_INFOR 8, ACTION_SHARE 9.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
