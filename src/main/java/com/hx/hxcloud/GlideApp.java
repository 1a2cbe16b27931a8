package com.hx.hxcloud;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The entry point that Glide's annotation processor generates for the app's Glide module (the
 * build here runs no annotation processor): requests go through Glide's own RequestManager.
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
