// Stand-in for the Aliyun screen-projection add-on (com.aliyun.player.aliplayerscreenprojection),
// which is not served here: sends the source to the selected screen. The only screen in this build
// is the device's own display, which is already showing the video, so start() reports CONNECTING
// and then PLAYING on the main looper (STOPPED when no screen is selected), and stop() reports
// STOPPED.
package com.aliyun.player.aliplayerscreenprojection;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.aliplayerscreenprojection.bean.AliPlayerScreenProjectProState;
import com.aliyun.player.aliplayerscreenprojection.listener.AliPlayerScreenProjectStateListener;
import com.aliyun.player.source.UrlSource;

public class AliPlayerScreenProjectPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AliPlayerScreenProjection projection;
    private AliPlayerScreenProjectStateListener stateListener;
    private UrlSource source;
    private int duration;
    private String userId;

    public AliPlayerScreenProjectPlayer(AliPlayerScreenProjection projection) {
        this.projection = projection;
    }

    public void setStateListener(AliPlayerScreenProjectStateListener listener) {
        stateListener = listener;
    }

    public void setDataSource(UrlSource source) {
        this.source = source;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }



    public void start(String userId) {
        this.userId = userId;
        if (projection.getSelectedDevice() == null || source == null) {
            report(AliPlayerScreenProjectProState.STOPPED);
            return;
        }
        report(AliPlayerScreenProjectProState.CONNECTING);
        handler.post(() -> report(AliPlayerScreenProjectProState.PLAYING));
    }

    public void stop() {
        report(AliPlayerScreenProjectProState.STOPPED);
    }

    private void report(AliPlayerScreenProjectProState state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }
}
