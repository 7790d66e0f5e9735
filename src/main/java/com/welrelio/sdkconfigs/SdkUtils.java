package com.welrelio.sdkconfigs;

public class SdkUtils
{
	/**
	 * Column selectors for getConfigValue: VALUE1 gives the GME app id or the AMap key,
	 * VALUE2 the GME key.
	 */
	public static final int COL_VALUE1 = 2;
	public static final int COL_VALUE2 = 3;

	public static native String getConfigValue(String table, String key, int colType);
}
