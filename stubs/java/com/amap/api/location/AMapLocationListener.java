// Stand-in for AMap's location SDK (com.amap.api:location), which is not served here: told each
// location the client reports.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
