/*
 * Keeps the API 23 call to checkSelfPermission in a class of its own and returns PackageManager's
 * granted or denied value unchanged.
 */
package org.cocos2dx.lua;

public final class PermissionApi23 {
    /**
     * checkSelfPermission exists only from API 23, so callers must check the SDK version first.
     */
    public static int checkSelfPermission(AppActivity appActivity, String permission) {
        return appActivity.checkSelfPermission(permission);
    }
}
