// Stand-in for AMap location SDK 1.x's AMapLocationListener: an Android LocationListener that
// also takes AMap fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
