// Stand-in for AMap's location SDK (com.amap.api:location), which is not served here: one reported
// location, with an error code (0 for success) and the city it lies in.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String city = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** The fields as text; type 1 puts each on its own line, others join them with '#'. */
    public String toStr(int type) {
        String separator = type == 1 ? "\n" : "#";
        return "latitude=" + getLatitude() + separator
                + "longitude=" + getLongitude() + separator
                + "provider=" + getProvider() + separator
                + "city=" + city + separator
                + "errorCode=" + errorCode + separator
                + "errorInfo=" + errorInfo;
    }
}
