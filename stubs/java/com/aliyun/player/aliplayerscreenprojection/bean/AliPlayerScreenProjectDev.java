// Stand-in for the Aliyun screen-projection add-on (com.aliyun.player.aliplayerscreenprojection),
// which is not served here: a screen that playback can be cast to.
package com.aliyun.player.aliplayerscreenprojection.bean;

public class AliPlayerScreenProjectDev {
    private final String name;
    private final String deviceUuid;

    public AliPlayerScreenProjectDev(String name, String deviceUuid) {
        this.name = name;
        this.deviceUuid = deviceUuid;
    }

    public String getName() {
        return name;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }
}
