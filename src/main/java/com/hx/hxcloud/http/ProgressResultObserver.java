/*
 * Layers a session check on top of ProgressObserver. The listener is adapted to
 * ObserverResponseListener and receives each result first. A Result whose status equals "501" then
 * blanks the token in both stores and starts the login screen.
 */
package com.hx.hxcloud.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hx.hxcloud.MyApplication;
import com.hx.hxcloud.activitys.splash.LogInActivity;
import com.hx.hxcloud.bean.ResponeThrowable;
import com.hx.hxcloud.bean.Result;
import com.hx.hxcloud.http.interf.ObserverResponseListener;
import com.hx.hxcloud.http.interf.ObserverResultResponseListener;

import app.util.HxPrefs;
import app.util.UserInfoStore;

/**
 * A ProgressObserver for Result answers: after the listener has the result, status "501" (the
 * session has expired) clears the stored token and opens the login screen.
 */
public class ProgressResultObserver<T> extends ProgressObserver<T> {

    public ProgressResultObserver(Context context, ObserverResultResponseListener<T> listener, boolean dialog, boolean cancel) {
        // The anonymous adapter only converts between the two listener types; a null listener
        // would fail on its first callback, not here.
        super(context, new ObserverResponseListener<T>() {
            @Override
            public void onNext(T t) {
                listener.onNext(t);
            }

            @Override
            public void onError(ResponeThrowable e) {
                listener.onError(e);
            }
        }, dialog, cancel);
    }

    @Override
    public void onNext(T result) {
        super.onNext(result);
        // TextUtils.equals accepts a null status, and results that are not a Result never trigger
        // this branch.
        if (result instanceof Result && TextUtils.equals("501", ((Result) result).status)) {
            HxPrefs.putString("HxUserToken", "");
            UserInfoStore.getDocInfoStore().putString("HxUserToken", "");
            Intent intent = new Intent();
            intent.setClass(context, LogInActivity.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        }
    }
}
