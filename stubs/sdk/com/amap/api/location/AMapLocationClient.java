/*
 * Stand-in for the location service's SDK (not the real SDK): reads the platform LocationManager's
 * last known fix and gives it to the listener at the option's interval, until it is destroyed.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	private final Runnable report = new Runnable() {
		public void run() {
			if (listener != null)
				listener.onLocationChanged(new AMapLocation(lastFix()));
			handler.postDelayed(this, option.getInterval());
		}
	};

	public AMapLocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void onDestroy() {
		handler.removeCallbacks(report);
		listener = null;
	}

	/**
	 * Only the last known location, never a fresh one, unlike AMap, which locates actively.
	 */
	private Location lastFix() {
		try {
			for (String provider : manager.getProviders(true)) {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null)
					return fix;
			}
		} catch (SecurityException e) {
			// no permission: no fix
		}
		return null;
	}
}
