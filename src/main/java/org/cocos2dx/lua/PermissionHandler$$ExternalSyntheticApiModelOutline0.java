package org.cocos2dx.lua;

public final /* synthetic */ class PermissionHandler$$ExternalSyntheticApiModelOutline0 {
    /**
     * checkSelfPermission exists only from API 23, so callers must check the SDK version first.
     */
    public static /* synthetic */ int checkSelfPermission(AppActivity appActivity, String str) {
        return appActivity.checkSelfPermission(str);
    }
}
