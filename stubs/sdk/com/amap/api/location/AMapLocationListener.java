/* Stand-in for the location service's SDK (not the real SDK): the listener of AMapLocationClient. */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
