/*
 * Wraps the UT analytics SDK. Construction registers this app with the SDK unless
 * SupportPublic.isYouku(), and in dev mode turns on real-time debug keyed by app short name and
 * device serial. Page, custom-event and control-click hits all get UtCommonProp's shared
 * properties when that singleton exists, and go out through utTracker(). That tracker is the
 * default one in the Youku case and otherwise the one bound to SDK_APP_KEY. bucket() derives a
 * sampling slot from the device utdid.
 */
package com.yunos.tvhelper.support.biz.ut;

import android.os.Build;

import com.ta.utdid2.device.UTUtdid;
import com.renretra.tv.lib.ali_tvsharelib.all.appcfgs.Appcfgs;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.UTTracker;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.internal.UTTeamWork;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.support.api.SupportPublic;
import com.yunos.tvhelper.support.api.UtPublic;

import java.util.HashMap;
import java.util.Properties;

public class Ut implements UtPublic.IUt {

    private static Ut mInst;

    private static final String SDK_APP_KEY = "<UT_APP_KEY>";


    /**
     * Supplies the SDK with version and channel from LegoApp, disables its crash handler and
     * logging, and signs requests with SDK_APP_KEY.
     */
    private IUTApplication mUtSdkApp = new IUTApplication() {

        @Override
        public String getUTAppVersion() {
            return LegoApp.verName();
        }

        @Override
        public String getUTChannel() {
            return LegoApp.ttid();
        }

        @Override
        public IUTCrashCaughtListner getUTCrashCraughtListener() {
            return null;
        }

        @Override
        public IUTRequestAuthentication getUTRequestAuthInstance() {
            return new UTSecuritySDKRequestAuthentication(SDK_APP_KEY);
        }

        @Override
        public boolean isAliyunOsSystem() {
            return false;
        }

        @Override
        public boolean isUTCrashHandlerDisable() {
            return true;
        }

        @Override
        public boolean isUTLogEnable() {
            return false;
        }

    };

    /**
     * Time of the most recent "tp_req" event; 0 until the first one.
     */
    private long mReqTickMillis = 0;


    private Ut() {
        if (!SupportPublic.isYouku()) {
            UTAnalytics.getInstance().setAppApplicationInstance4sdk(LegoApp.ctx(), mUtSdkApp);
        }

        if (Appcfgs.getInst().isDevMode()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("debug_api_url", "http://debug.example/online/UploadRecords.do");
            params.put("debug_key", utDebugKey());
            params.put("debug_sampling_option", "true");
            UTTeamWork.getInstance().turnOnRealTimeDebug(params);
        }
    }

    private void closeObj() {
    }

    public static Ut getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    public static boolean haveInst() {
        return null != mInst;
    }

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new Ut();
    }

    public static void freeInstIf() {
        if (null != mInst) {
            Ut tmp = mInst;
            mInst = null;
            tmp.closeObj();
        }
    }

    private String tag() {
        return LogEx.tag(this);
    }

    private String utDebugKey() {
        // Combines the app short name and Build.SERIAL into one debug key per device.
        return LegoApp.appShortName() + "-" + Build.SERIAL;
    }

    private UTTracker utTracker() {
        // Must stay consistent with the constructor: an app registered under SDK_APP_KEY uses that
        // key's tracker, otherwise the default tracker.
        if (SupportPublic.isYouku())
            return UTAnalytics.getInstance().getDefaultTracker();
        return UTAnalytics.getInstance().getTrackerByAppkey(SDK_APP_KEY);
    }

    @Override
    public void enterPage(Object context, UtPublic.UtPage page) {
        AssertEx.logic(null != context);
        AssertEx.logic(null != page);
        utTracker().pageAppear(context, page.name());
    }

    @Override
    public void leavePage(Object context) {
        AssertEx.logic(null != context);
        utTracker().pageDisAppear(context);
    }

    @Override
    public boolean inBucket(int key) {
        // With bucket() 3456, inBucket(5000) is true and inBucket(3000) is false, so key works as
        // a cutoff out of 10000.
        return bucket() < key;
    }

    @Override
    public void commitEvt(String evt, Properties prop) {
        AssertEx.logic(StrUtil.isValidStr(evt));

        if (null == prop)
            prop = new Properties();

        if (UtCommonProp.haveInst())
            UtCommonProp.getInst().addCommonProp(prop);

        // A tp_req event stamps a new time; once mReqTickMillis is above 0, that value goes to
        // PropUtil.get with key tp_sessionid on every later event.
        if ("tp_req".equals(evt))
            mReqTickMillis = System.currentTimeMillis();
        if (mReqTickMillis > 0)
            PropUtil.get(prop, "tp_sessionid", String.valueOf(mReqTickMillis));

        LogEx.i(tag(), "evt: "+evt+", prop: "+PropUtil.desc(prop));

        try {
            // Event names are lower-cased; an IllegalArgumentException from building or sending is
            // logged and the event is dropped.
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(evt.toLowerCase());
            builder.setEventPage(UTPageHitHelper.getInstance().getCurrentPageName());
            for (String key : prop.stringPropertyNames())
                builder.setProperty(key, prop.getProperty(key));
            utTracker().send(builder.build());
        }
        catch (IllegalArgumentException e) {
            LogEx.e(tag(), "evt: "+evt+", IllegalArgumentException: "+e.toString());
        }
    }

    @Override
    public void commitExposureEvt(String evt, Properties prop) {
    }

    @Override
    public void ctrlClicked(String ctrl, Properties prop) {
        // Unlike commitEvt, control clicks must be reported from the main thread.
        AssertEx.logic(ThreadUtil.isMainThread());
        AssertEx.logic(StrUtil.isValidStr(ctrl));

        if (null == prop)
            prop = new Properties();

        if (UtCommonProp.haveInst())
            UtCommonProp.getInst().addCommonProp(prop);

        LogEx.i(tag(), "ctrl: "+ctrl+", prop: "+PropUtil.desc(prop));

        try {
            UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(ctrl.toLowerCase());
            for (String key : prop.stringPropertyNames())
                builder.setProperty(key, prop.getProperty(key));
            utTracker().send(builder.build());
        }
        catch (IllegalArgumentException e) {
            LogEx.e(tag(), "ctrl: "+ctrl+", IllegalArgumentException: "+e.toString());
        }
    }

    @Override
    public int bucket() {
        // Maps the utdid's hash into 0..9999: a hash of -123456 gives abs 123456, and 123456 %
        // 10000 = 3456. The value stays the same for as long as the utdid does.
        return Math.abs(utdid().hashCode()) % 10000;
    }

    @Override
    public String utdid() {
        return UTUtdid.instance(LegoApp.ctx()).getValue();
    }

}
