// Stand-in for MobSDK's ResHelper: getCachePath gives the app's cache folder (or its sub-folder
// dir, made if missing), ending in "/".
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class ResHelper {
    public static String getCachePath(Context context, String dir) {
        File folder = context.getCacheDir();
        if (dir != null && dir.length() > 0) {
            folder = new File(folder, dir);
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + "/";
    }
}
