// Stand-in for the Aliyun screen-projection add-on (com.aliyun.player.aliplayerscreenprojection),
// which is not served here: no network search for TV receivers runs in this build. A search finds
// one screen, this device's own display (named after Build.MODEL), posted on the main looper so the
// listener hears start and stop in order; selectDevice() chooses the screen a cast goes to.
package com.aliyun.player.aliplayerscreenprojection;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.aliplayerscreenprojection.bean.AliPlayerScreenProjectDev;
import com.aliyun.player.aliplayerscreenprojection.listener.AliPlayerScreenProjectDevListener;

import java.util.ArrayList;
import java.util.List;

public class AliPlayerScreenProjection {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AliPlayerScreenProjectDev> devices = new ArrayList<>();
    private AliPlayerScreenProjectDev selected;

    public void startSearch(AliPlayerScreenProjectDevListener listener) {
        devices.clear();
        listener.onDevSearchStart();
        handler.post(() -> {
            devices.add(new AliPlayerScreenProjectDev(Build.MODEL, "local-display"));
            listener.onDevSearchStop();
        });
    }

    public List<AliPlayerScreenProjectDev> getDevicesList() {
        return new ArrayList<>(devices);
    }

    public void selectDevice(AliPlayerScreenProjectDev device) {
        selected = device;
    }

    public AliPlayerScreenProjectDev getSelectedDevice() {
        return selected;
    }
}
