package com.hx.hxcloud.interf;

import android.view.View;

/**
 * What a dialog built on BaseDialogFragment supplies: a layout id, or 0 and a ready view, and the
 * set-up of its views once created.
 */
public interface UIInit {

    int getLayoutID();

    /** The content view, used when getLayoutID() returns 0. */
    View getV();

    void initWeight();
}
