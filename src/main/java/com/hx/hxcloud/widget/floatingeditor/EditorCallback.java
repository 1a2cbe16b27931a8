package com.hx.hxcloud.widget.floatingeditor;

import android.view.ViewGroup;

/**
 * Events of the floating text editor.
 */
public interface EditorCallback {

    /** The text was submitted. */
    void onSubmit(String content);

    /** The editor was left with this (unsent) text. */
    void onBack(String content);

    void onCancel();

    /** The editor's root view is attached. */
    void onAttached(ViewGroup rootView);
}
