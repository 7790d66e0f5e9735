// Stand-in for the AMap location SDK's client options. Its one mode, Hight_Accuracy, reads GPS and
// network, as the client always does; the interval (ms, at least 1000, default 2000) paces reports;
// needAddress asks for city and province; without mockEnable mock fixes are passed over. HTTP timeout and cache options are taken only: there is no network or cache.
// No settings.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	long m_interval = 2000;
	boolean m_needAddress = true;
	boolean m_mockEnable;

	/**
	 * Ignores the mode; AMap also offers Battery_Saving and Device_Sensors, which change which
	 * sources it reads.
	 */
	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption setInterval(long interval) {
		m_interval = Math.max(interval, 1000);
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		m_needAddress = needAddress;
		return this;
	}

	public AMapLocationClientOption setMockEnable(boolean mockEnable) {
		m_mockEnable = mockEnable;
		return this;
	}

	public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
		return this;
	}

	public AMapLocationClientOption setLocationCacheEnable(boolean cacheEnable) {
		return this;
	}
}
