package app.util;

import android.os.Build;

/**
 * 设备有关的信息。
 */
public class DeviceInfo {
    /**
     * Each call makes a new instance. The getters read static Build fields, so every instance
     * returns the same values.
     */
    public static DeviceInfo create() {
        return new DeviceInfo();
    }

    private DeviceInfo self = this;

    /**
     * 获取手机型号。
     *
     * @return 手机型号，如："A7200", "HONOR TAG-AL00" ...
     */
    public String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机的品牌。
     *
     * @return 手机的品牌，如："SAMSUNG", "HONOR" ...
     */
    public String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取操作系统版本。
     *
     * @return 操作系统版本，如 "8.0.0"，"6.0.1" ...
     */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
