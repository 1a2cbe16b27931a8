/*
 * Registers one listener for all Orange config namespaces when the "orange" module is available,
 * and hops each update onto this object's Handler so OConfigListenerMainThread copies that
 * namespace's latest configs into OrangeCache. Readers call cfg(), which delegates to
 * OrangeCache.getAs for a typed config object. Orange owns the OrangeCache singleton: its
 * constructor creates the cache, and closeObj drops queued messages, unregisters the listener and
 * frees the cache. createInst must run before getInst, and the Handler delivers on the Looper of
 * the thread that called createInst.
 */
package com.yunos.tvhelper.support.biz.orange;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.support.api.OrangePublic;
import com.yunos.tvhelper.support.api.OrangePublic.OrangeNamespace;
import com.yunos.tvhelper.support.api.ocfg.AppOCfg_multiscreen;

import java.util.Map;
import java.util.Properties;

public class Orange implements OrangePublic.IOrange {

    private static Orange mInst;
    private MyHandler mHandler = new MyHandler(this);

    private OConfigListener mOConfigListener_mainThread; // 会在主线程回调


    /**
     * Routes calls across threads: threadSwitchCall packs the method's ordinal into msg.what and
     * the arguments into msg.obj, and handleMessage unpacks them on the Handler's Looper.
     */
    public static class MyHandler extends Handler {

        public enum MethodType{
            OCONFIG_LISTENER,
        }
        
        private Orange mThis;

        public MyHandler(Orange obj) {
            AssertEx.logic(null != obj);
            mThis = obj;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.what is always an ordinal written by threadSwitchCall, so indexing values()
            // recovers the same enum constant.
            MethodType msgType = MethodType.values()[msg.what];
            Object[] args = (Object[]) msg.obj;

            LogEx.i("", "message: "+msgType);

            if (MethodType.OCONFIG_LISTENER == msgType) {
                // A message that was already being dispatched when freeInstIf cleared mInst is
                // dropped here instead of reaching a closed instance.
                if (haveInst()) {
                    mThis.mOConfigListener_mainThread.onConfigUpdate((String)args[0], (Map<String, String>)args[1]);
                }
                return;
            }
        }

        public void threadSwitchCall(MethodType method, Object... args) {
            sendMessage(obtainMessage(method.ordinal(), args));
        }

        /**
         * Removes every queued message of each type, so no listener callback runs after closeObj.
         */
        public void reset() {
            for (MethodType method : MethodType.values())
                removeMessages(method.ordinal());
        }
    }

    private Orange() {
        LogEx.i(tag(), "hit");

        OrangeCache.createInst();

        // When the module is unavailable no listener is registered, so no OCONFIG_LISTENER message
        // is ever sent and the null mOConfigListener_mainThread is never read.
        if (LegoApp.mstat("orange").mAvailable) {
            mOConfigListener_mainThread = new OConfigListenerMainThread();

            OrangeConfig.getInstance().registerListener(OrangePublic.OrangeNamespace.namespaces(), new OConfigListener() {

                @Override
                public void onConfigUpdate(String namespace, Map<String, String> configs) {
                    LogEx.i(tag(), "hit, namespace: " + namespace);
                    // The namespace and configs become args[0] and args[1], which handleMessage
                    // casts back in that order.
                    mHandler.threadSwitchCall(MyHandler.MethodType.OCONFIG_LISTENER, namespace, configs); // 切到主线程回调
                }
            }, false);
        }
    }

    private void closeObj() {
        LogEx.i(tag(), "hit");

        mHandler.reset();

        if (LegoApp.mstat("orange").mAvailable) {
            OrangeConfig.getInstance().unregisterListener(OrangePublic.OrangeNamespace.namespaces());
        }

        OrangeCache.freeInstIf();
    }

    public static Orange getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    public static boolean haveInst() {
        return null != mInst;
    }

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new Orange();
    }

    public static void freeInstIf() {
        if (null != mInst) {
            // mInst is cleared before closeObj so haveInst() already reports false while teardown
            // runs.
            Orange tmp = mInst;
            mInst = null;
            tmp.closeObj();
        }
    }

    private String tag() { return LogEx.tag(this); }

    @Override
    public <T extends OrangePublic.IOCfg> T cfg(OrangePublic.OrangeNamespace namespace, Class<T> clazz) {
        AssertEx.logic(null != namespace);
        AssertEx.logic(null != clazz);

        if (LegoApp.mstat("orange").mAvailable) {
            OrangeConfig.getInstance().getConfigs(namespace.mNamespace);
        }

        return OrangeCache.getInst().getAs(namespace, clazz);
    }

    @Override
    public String getCfgDebugStr(OrangePublic.OrangeNamespace namespace) {
        try {
            // Resolves the config class from the namespace's mCls; a missing class becomes an
            // unchecked RuntimeException.
            OrangePublic.IOCfg obj = cfg(namespace, Class.forName(namespace.mCls).asSubclass(OrangePublic.IOCfg.class));
            return namespace + " : " + obj.toString();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public AppOCfg_multiscreen multiscreen() {
        return cfg(OrangeNamespace.MULTISCREEN, AppOCfg_multiscreen.class);
    }

    /**
     * Runs on the Handler's thread and turns one namespace update into an OrangeCache.update call.
     */
    public class OConfigListenerMainThread implements OConfigListener {

        private OConfigListenerMainThread() {}

        @Override
        public void onConfigUpdate(String namespace, Map<String, String> configs) {
            LogEx.i(tag(), "namespace: " + namespace + ", args: " + JSON.toJSONString(configs));

            // Looks up the enum constant whose mNamespace equals the reported name; a name
            // matching no constant changes nothing.
            OrangeNamespace[] enums = OrangeNamespace.values();
            for (OrangeNamespace ns : enums) {
                if (!ns.mNamespace.equals(namespace))
                    continue;
                // Re-reads the configs from OrangeConfig instead of using the passed map; a null
                // result leaves the cache as it was, and break stops after the first match.
                if (null != OrangeConfig.getInstance().getConfigs(ns.mNamespace)) {
                    Properties props = new Properties();
                    props.putAll(OrangeConfig.getInstance().getConfigs(ns.mNamespace));
                    OrangeCache.getInst().update(ns, props);
                }
                break;
            }
        }
    }

}
