/*
 * Describes a view that shows video and reports its drawing surface's creation, destruction and
 * size changes through a SurfaceCallback.
 */
package com.hx.hxcloud.widget.videoplayer.alivideo.widget;

import android.view.Surface;
import android.view.View;

public interface VideoRenderer {
    View getView();

    void setSurfaceCallback(SurfaceCallback surfaceCallback);

    public interface SurfaceCallback {
        void onSizeChanged(int width, int height);

        void onSurfaceCreated(Surface surface);

        void onSurfaceDestroyed();
    }
}
