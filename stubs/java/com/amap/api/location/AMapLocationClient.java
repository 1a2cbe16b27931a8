// Stand-in for AMap's location SDK (com.amap.api:location), which is not served here. There is no
// positioning service in this build: startLocation reports, on the main thread, the position this
// device is configured to report (DEVICE_* below), or error 12 when the app holds no location
// permission, as the SDK does. One report per startLocation.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** The device's reported position: Tiananmen Square, Beijing. */
    public static final double DEVICE_LATITUDE = 39.908722;
    public static final double DEVICE_LONGITUDE = 116.397499;
    public static final String DEVICE_CITY = "北京市";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** The settings would tune the positioning; a fixed position has nothing to tune. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    public void stopLocation() {
        mainHandler.removeCallbacks(report);
    }

    /** Stops and lets go of the listener; the client is not used again. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        AMapLocationListener target = listener;
        if (target == null) {
            return;
        }
        AMapLocation location = new AMapLocation("lbs");
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            location.setLatitude(DEVICE_LATITUDE);
            location.setLongitude(DEVICE_LONGITUDE);
            location.setCity(DEVICE_CITY);
        } else {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            location.setErrorInfo("缺少定位权限");
        }
        target.onLocationChanged(location);
    }

    private boolean hasPermission(String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
