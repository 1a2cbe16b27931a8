/*
 * Keeps one parsed config object per namespace in memory, backed by a JSON map of namespace to
 * serialized object stored in the "multiscreen_orange" shared preferences. getAs checks memory
 * first, then the stored JSON, then builds a default instance from the namespace's mCls and feeds
 * it empty Properties. It keeps the result in memory without writing it back. Only update, driven
 * by Orange's listener, persists: it applies raw online properties and rewrites the whole stored
 * map. Orange creates and frees this singleton.
 */
package com.yunos.tvhelper.support.biz.orange;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.SharedPrefUtil;
import com.yunos.tvhelper.support.api.OrangePublic;
import com.yunos.tvhelper.support.api.OrangePublic.IOCfg;
import com.yunos.tvhelper.support.api.OrangePublic.OrangeNamespace;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

class OrangeCache {

    private static final String SPKEY_ORANGE_ONLINE_CFGS = "online_cfgs";

    private static OrangeCache mInst;

    private Map<OrangeNamespace, OrangePublic.IOCfg> mCfgObjs = new HashMap<>();
    private Map<OrangeNamespace, String> mCached;
    private SharedPrefUtil mSp = new SharedPrefUtil("multiscreen_orange", 0);


    private OrangeCache() {
        LogEx.i(tag(), "hit");
        try {
            // A missing or unparseable stored string leaves mCached null, which the check below
            // replaces with an empty map.
            mCached = JSON.parseObject(mSp.getString(SPKEY_ORANGE_ONLINE_CFGS, ""),
                new TypeReference<Map<OrangeNamespace, String>>() {}
            );
        }
        catch (JSONException e) {
            LogEx.e("", "JSONException: " + e.toString());
        }
        if (null == mCached)
            mCached = new HashMap<>();
    }

    private void closeObj() {
        LogEx.i(tag(), "hit");
        mCfgObjs.clear();
        mCached.clear();
    }

    public static OrangeCache getInst() {
        AssertEx.logic(null != mInst);
        return mInst;
    }

    public static boolean haveInst() {
        return null != mInst;
    }

    public static void createInst() {
        AssertEx.logic(null == mInst);
        mInst = new OrangeCache();
    }

    public static void freeInstIf() {
        if (null != mInst) {
            OrangeCache tmp = mInst;
            mInst = null;
            tmp.closeObj();
        }
    }

    private String tag() { return LogEx.tag(this); }

    /**
     * Needs the class named by mCls to be an IOCfg with an accessible no-arg constructor; any
     * failure is logged and rethrown as a RuntimeException.
     */
    private IOCfg getDefaultCfg(OrangeNamespace namespace) {
        try {
            return Class.forName(namespace.mCls).asSubclass(OrangePublic.IOCfg.class).newInstance();
        } catch (ClassNotFoundException e) {
            LogEx.e(tag(), "ClassNotFoundException: " + e.toString());
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            LogEx.e(tag(), "IllegalAccessException: " + e.toString());
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            LogEx.e(tag(), "InstantiationException: " + e.toString());
            throw new RuntimeException(e);
        }
    }

    public <T extends OrangePublic.IOCfg> T getAs(OrangeNamespace namespace, Class<T> clazz) {
        IOCfg obj;
        if (mCfgObjs.containsKey(namespace)) {
            // clazz.cast throws ClassCastException if a caller asks for a class other than the one
            // already stored for this namespace.
            obj = clazz.cast(mCfgObjs.get(namespace));
        }
        else {
            obj = null;
            if (mCached.containsKey(namespace)) {
                obj = JsonUtil.safeParseDo(mCached.get(namespace), clazz);
                if (null != obj)
                    LogEx.i(tag(), "get from cache succ: " + namespace);
                else
                    LogEx.e(tag(), "parse from cache failed, use default: " + namespace);
            }
            else {
                LogEx.i(tag(), "not in cache, use default: " + namespace);
            }

            if (null == obj) {
                // A default object still goes through onUpdated, with no properties, so it sets
                // its fields the same way an online update would.
                obj = clazz.cast(getDefaultCfg(namespace));
                obj.onUpdated(new Properties());
            }

            // false keeps cache-parsed and default objects out of storage; only update writes to
            // shared preferences.
            put(namespace, obj, false);
        }

        AssertEx.logic(null != obj);
        return (T) obj;
    }

    /**
     * Stores obj in memory and, when cacheToSp is set, also stores its JSON and rewrites the full
     * namespace map under one key.
     */
    private void put(OrangeNamespace namespace, IOCfg obj, boolean cacheToSp) {
        AssertEx.logic(null != obj);
        LogEx.i(tag(), "hit, namespace: " + namespace + ", sync to cache: " + cacheToSp);
        mCfgObjs.put(namespace, obj);
        if (cacheToSp) {
            mCached.put(namespace, JSON.toJSONString(obj));
            mSp.startEdit().putString(SPKEY_ORANGE_ONLINE_CFGS, JSON.toJSONString(mCached)).stopEditIf();
        }
    }

    public void update(OrangeNamespace namespace, Properties raw) {
        LogEx.i(tag(), "hit, namespace: "+namespace+", raw: " + JSON.toJSONString(raw));

        IOCfg cfg;
        // The existing object is mutated in place, so objects handed out earlier by getAs see the
        // new values.
        if (mCfgObjs.containsKey(namespace))
            cfg = mCfgObjs.get(namespace);
        else
            cfg = getDefaultCfg(namespace);
        cfg.onUpdated(raw);
        put(namespace, cfg, true);
    }

}
