/*
 * Stand-in for the location service's SDK (not the real SDK): a fix from the platform's
 * LocationManager, or error 12 when it has none.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation {

	private final Location fix;

	AMapLocation(Location fix) {
		this.fix = fix;
	}

	public int getErrorCode() {
		return fix == null ? 12 : 0;
	}

	public String getErrorInfo() {
		return fix == null ? "no location fix" : "success";
	}

	public int getLocationType() {
		// Always 1 here; AMap reports each location's source.
		return 1;
	}

	public double getLatitude() {
		return fix == null ? 0 : fix.getLatitude();
	}

	public double getLongitude() {
		return fix == null ? 0 : fix.getLongitude();
	}
}
