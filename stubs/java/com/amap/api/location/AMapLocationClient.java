// Stand-in for the AMap location SDK's client (AMap's positioning service): it hands on to Android's
// LocationManager. While started it reports, on the main thread, at once and then at the option's
// interval, the newest last-known location of the GPS or network provider (those that are enabled;
// GPS needs fine location permission). Error codes: 1 no API key (setApiKey), 12 no
// location permission, 2 no fix. With needAddress, city and province come from
// android.location.Geocoder (empty when it has none). stopLocation ends the reports. No settings.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;

public class AMapLocationClient {
	private static String s_apiKey;

	private final Context m_context;
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener m_listener;
	private AMapLocationClientOption m_option = new AMapLocationClientOption();
	private boolean m_started;

	private final Runnable m_report = new Runnable() {
		@Override
		public void run() {
			AMapLocation location = locate();
			if (m_listener != null) {
				m_listener.onLocationChanged(location);
			}
			if (m_started) {
				m_handler.postDelayed(this, m_option.m_interval);
			}
		}
	};

	public AMapLocationClient(Context context) {
		m_context = context.getApplicationContext();
	}

	public static void setApiKey(String key) {
		s_apiKey = key;
	}

	public String getVersion() {
		// A fixed string in this stub, unlike AMap's getVersion, which gives the SDK's version.
		return "stand-in 1.0";
	}

	public void setLocationListener(AMapLocationListener listener) {
		m_listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		m_option = option;
	}

	public void startLocation() {
		if (!m_started) {
			m_started = true;
			m_handler.post(m_report);
		}
	}

	public void stopLocation() {
		m_started = false;
		m_handler.removeCallbacks(m_report);
	}

	private boolean granted(String permission) {
		return m_context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	private Location newer(Location best, LocationManager lm, String provider) {
		Location fix = lm.isProviderEnabled(provider) ? lm.getLastKnownLocation(provider) : null;
		if (fix == null || (fix.isFromMockProvider() && !m_option.m_mockEnable)) {
			return best;
		}
		return best == null || fix.getTime() > best.getTime() ? fix : best;
	}

	AMapLocation locate() {
		if (s_apiKey == null || s_apiKey.isEmpty()) {
			return new AMapLocation(1, "no API key");
		}
		boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
		if (!fine && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			return new AMapLocation(12, "missing location permission");
		}
		LocationManager lm = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		if (fine) {
			best = newer(best, lm, LocationManager.GPS_PROVIDER);
		}
		best = newer(best, lm, LocationManager.NETWORK_PROVIDER);
		if (best == null) {
			return new AMapLocation(2, "no fix from GPS or network");
		}
		AMapLocation location = new AMapLocation(best);
		if (m_option.m_needAddress && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(m_context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					location.m_city = a.getLocality() == null ? "" : a.getLocality();
					location.m_province = a.getAdminArea() == null ? "" : a.getAdminArea();
				}
			} catch (Exception e) {
				// no geocoder answer: city and province stay empty
			}
		}
		return location;
	}
}
