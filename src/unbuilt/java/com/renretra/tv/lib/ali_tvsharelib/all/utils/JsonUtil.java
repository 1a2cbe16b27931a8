/*
 * Lenient fastjson parsing helpers that return null instead of throwing. safeParseObject and
 * safeParseArr turn text into one object or a list, logging empty input and any parse exception.
 * safeParseDo and safeParseDoArr add a validity pass over the parsed result and return null for
 * the whole result if that pass fails.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.DataObj;
import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.DataObjUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.IDataObj;

import java.io.Serializable;
import java.util.List;

public class JsonUtil {
    public static <T> List<T> safeParseArr(String json, Class<T> cls) {
        List<T> ret = null;
        // Empty input is logged at warn level and returns null without calling the parser.
        if (!StrUtil.isValidStr(json)) {
            LogEx.w("", "empty text when parse " + cls.getName());
        } else {
            try {
                ret = JSON.parseArray(json, cls);
            } catch (JSONException e) {
                LogEx.e("", "JSONException when parse " + cls.getName() + ": " + e.toString());
            } catch (Exception e2) {
                LogEx.e("", "Exception when parse " + cls.getName() + ": " + e2.toString());
            }
        }
        return ret;
    }

    public static <T extends IDataObj> T safeParseDo(String json, Class<T> cls) {
        boolean valid = true;
        T ret = safeParseObject(json, cls);
        if (ret == null) {
            return null;
        }
        // An object that parses but fails checkValid is logged by class name and turned into null,
        // the same result as a parse failure.
        if (!ret.checkValid()) {
            LogEx.e("", "check valid do failed: " + cls.getName());
            valid = false;
        }
        if (!valid) {
            return null;
        }
        return ret;
    }

    public static <T extends DataObj> List<T> safeParseDoArr(String json, Class<T> cls) {
        List<T> objs = safeParseArr(json, cls);
        // Returns null when parsing failed or when DataObjUtil.isAllDataObjValid rejects the list,
        // so callers never receive a partly valid list.
        if ((objs == null || !DataObjUtil.isAllDataObjValid(objs)) ? false : true) {
            return objs;
        }
        return null;
    }

    public static JSONObject safeParseJsonObj(String json) {
        JSONObject ret = null;
        if (!StrUtil.isValidStr(json)) {
            LogEx.w("", "empty text");
        } else {
            try {
                ret = JSON.parseObject(json);
            } catch (JSONException e) {
                // The whole input text goes into the error log, so long or sensitive payloads show
                // up in logs.
                LogEx.e("", "JSONException when parse " + json + ": " + e.toString());
            } catch (Exception e2) {
                LogEx.e("", "Exception when parse " + json + ": " + e2.toString());
            }
        }
        return ret;
    }

    public static <T extends Serializable> T safeParseObject(String json, Class<T> cls) {
        // cls is asserted first because its name is used in every log message below.
        AssertEx.logic(cls != null);
        T ret = null;
        if (!StrUtil.isValidStr(json)) {
            LogEx.w("", "empty text when parse " + cls.getName());
        } else {
            try {
                ret = JSON.parseObject(json, cls);
            } catch (JSONException e) {
                LogEx.e("", "JSONException when parse " + cls.getName() + ": " + e.toString());
            } catch (Exception e2) {
                LogEx.e("", "Exception when parse " + cls.getName() + ": " + e2.toString());
            }
        }
        return ret;
    }
}
