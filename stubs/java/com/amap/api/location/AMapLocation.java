// Stand-in for the AMap location SDK's result: an android.location.Location with AMap's error code
// (0 = success) and info, and the city and province (empty when there is no address). No settings.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	int m_errorCode;
	String m_errorInfo = "success";
	String m_city = "";
	String m_province = "";

	AMapLocation(Location fix) {
		super(fix);
	}

	AMapLocation(int errorCode, String errorInfo) {
		super("lbs");
		m_errorCode = errorCode;
		m_errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return m_errorCode;
	}

	public String getErrorInfo() {
		return m_errorInfo;
	}

	public String getCity() {
		return m_city;
	}

	public String getProvince() {
		return m_province;
	}
}
