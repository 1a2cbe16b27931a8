package com.hx.hxcloud;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mmkv.MMKV;

import app.init.SdkInitializer;

/**
 * The process's Application. It runs SampleApplicationLike the way Tinker's application runs its
 * delegate (base context attached, then onCreate), and gives the rest of the app its context, the
 * shared Gson and the WeChat API.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private SampleApplicationLike applicationLike;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        applicationLike = new SampleApplicationLike(this, 0, false,
                SystemClock.elapsedRealtime(), System.currentTimeMillis(), new Intent());
        applicationLike.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        applicationLike.onCreate();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public Gson getGson() {
        return applicationLike.getGson();
    }

    /** The same Gson, under the names the JSON-parsing callers use. */
    public Gson getJsonParser() {
        return getGson();
    }

    public Gson getJsonConverter() {
        return getGson();
    }

    public Gson getJson() {
        return getGson();
    }

    public IWXAPI getWxApi() {
        return applicationLike.getApi();
    }

    /** Third-party SDKs that wait for the user's privacy consent; runs once. */
    public void initSdk() {
        SdkInitializer.init(this);
    }
}
