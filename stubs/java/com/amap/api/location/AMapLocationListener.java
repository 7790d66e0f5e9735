// Stand-in for the AMap location SDK's listener: AMapLocationClient calls it on the main thread. No settings.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
