/*
 * Runs app-wide startup inside Tinker's application-like wrapper. When the base context is
 * attached it installs MultiDex and then Tinker. In onCreate it stores the static instance,
 * registers with WeChat, starts JPush and finally applies the Bugly upgrade and patch settings
 * before calling Bugly.init. Other code reaches the shared state through getInstance, getApi and
 * getGson. The first two return null until onCreate has run.
 */
package com.hx.hxcloud;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.hx.hxcloud.activitys.home.MainActivity;
import com.hx.hxcloud.base.Constant;
import com.hx.hxcloud.base.ThreadManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.util.Locale;

public class SampleApplicationLike extends DefaultApplicationLike {
    public static final String TAG = "SampleApplicationLike";
    /**
     * Assigned in onCreate and read through getInstance; it is null before onCreate.
     */
    private static SampleApplicationLike instance;
    private Gson gson;
    private IWXAPI api;

    public SampleApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillis, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillis, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set straight after super.onCreate, so any code below that calls getInstance already sees
        // this object.
        instance = this;
        //注册到微信平台
        api = WXAPIFactory.createWXAPI(getApplication(), Constant.WeChat_APPID, false);
        // 将该app注册到微信
        api.registerApp(Constant.WeChat_APPID);
        //初始化jpush
        JPushInterface.setDebugMode(!BuildConfig.IS_OUTERNET);
        // The debug mode set just before is on only when BuildConfig.IS_OUTERNET is false.
        JPushInterface.init(this.getApplication());
        // The Bugly upgrade and patch settings are applied on the main thread, and Bugly is
        // initialised once, after them.
        initBuglyConfig();
    }

    public static SampleApplicationLike getInstance() {
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed on the base context before Beta.installTinker, so classes in
        // secondary dex files can be loaded from here on.
        MultiDex.install(base);
        // 安装tinker
        Beta.installTinker(this);
    }

    /**
     * Forwards to the wrapped Application, because this class is not itself an Application.
     */
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    private void initBuglyConfig() {
        // These Beta fields are static settings read when Bugly.init runs, so all of them must be
        // assigned before the init call at the end of this method.
        Beta.autoInit = true;
        // 设置是否自动检查升级
        Beta.autoCheckUpgrade = true;
        // 升级检查周期60秒，启动延时5秒
        Beta.upgradeCheckPeriod = 60 * 1000;
        Beta.initDelay = 5 * 1000;
        // The launcher icon serves as the large and small notification icons and as the default
        // banner.
        Beta.largeIconId = R.mipmap.ic_launcher;
        Beta.smallIconId = R.mipmap.ic_launcher;
        Beta.defaultBannerId = R.mipmap.ic_launcher;
        // 设置sd卡的Download为更新资源保存目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Environment.getExternalStoragePublicDirectory exists from API 8 (FROYO). Below that,
            // storageDir keeps Bugly's default.
            Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        Beta.showInterruptedStrategy = true;
        // 只允许在MainActivity上显示升级弹窗
        Beta.canShowUpgradeActs.add(MainActivity.class);
        // 开启热更新
        Beta.enableHotfix = true;
        // 设置是否自动下载补丁
        Beta.canAutoDownloadPatch = true;
        // 设置是否自动合成补丁
        Beta.canAutoPatch = true;
        // 设置是否提示用户重启
        Beta.canNotifyUserRestart = false;
        // 补丁回调接口
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFile) {
                Log.d("SampleApplicationLike", "补丁下载地址" + patchFile);
            }

            @Override
            public void onDownloadReceived(long savedlength, long totallength) {
                // The percentage is computed in long arithmetic and guarded against a zero total.
                // For example, 512 of 2048 bytes gives 51200 / 2048 = 25, which is logged as
                // "<downloading text> 25%". With a total of 0 it logs 0%.
                Log.d("SampleApplicationLike", String.format(Locale.getDefault(),
                        "%s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (totallength == 0 ? 0 : savedlength * 100 / totallength)));
            }

            @Override
            public void onDownloadSuccess(String msg) {
                Log.d("SampleApplicationLike", "补丁下载成功");
            }

            @Override
            public void onDownloadFailure(String msg) {
                Log.d("SampleApplicationLike", "补丁下载失败");
            }

            @Override
            public void onApplySuccess(String msg) {
                Log.d("SampleApplicationLike", "补丁应用成功");
            }

            @Override
            public void onApplyFailure(String msg) {
                Log.d("SampleApplicationLike", "补丁应用失败");

            }

            @Override
            public void onPatchRollback() {
            }
        };
        // 注册异常上报模块
        Bugly.setIsDevelopmentDevice(getApplication(), true);
        // Runs last so that every Beta field above is already set. The third argument turns on
        // Bugly's debug mode, and the device was marked as a development device just before.
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", true);
    }


    /**
     * Built on the first call and reused on every later call.
     */
    public Gson getGson() {
        if (gson == null)
            gson = new Gson();
        return gson;
    }


    /**
     * Returns the WeChat handle created in onCreate, or null if onCreate has not run yet.
     */
    public IWXAPI getApi() {
        return api;
    }


}
