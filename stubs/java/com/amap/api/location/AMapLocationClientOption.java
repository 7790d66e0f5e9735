// Stand-in for the AMap location SDK's client options. The mode picks the providers the client reads
// (Hight_Accuracy: GPS and network, Battery_Saving: network, Device_Sensors: GPS); the interval (ms,
// at least 1000, default 2000) paces reports; needAddress asks for city and province; without mockEnable
// mock fixes are passed over. HTTP timeout and cache options are kept only: there is no network or cache.
// No settings.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	AMapLocationMode m_mode = AMapLocationMode.Hight_Accuracy;
	long m_interval = 2000;
	boolean m_needAddress = true;
	boolean m_mockEnable;
	long m_httpTimeOut = 30000;
	boolean m_cacheEnable = true;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		m_mode = mode;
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
		m_httpTimeOut = httpTimeOut;
		return this;
	}

	public AMapLocationClientOption setLocationCacheEnable(boolean cacheEnable) {
		m_cacheEnable = cacheEnable;
		return this;
	}
}
