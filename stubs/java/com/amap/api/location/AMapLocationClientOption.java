// Stand-in for AMap's location SDK (com.amap.api:location), which is not served here: the settings
// of a location request.
package com.amap.api.location;

public class AMapLocationClientOption {
    /** What the location is for; the SDK tunes accuracy and interval to it. */
    public enum AMapLocationPurpose {
        SignIn,
        Transport,
        Sport
    }

    /** The SDK would tune accuracy and interval to it; a fixed position has nothing to tune. */
    public void setLocationPurpose(AMapLocationPurpose purpose) {
    }
}
