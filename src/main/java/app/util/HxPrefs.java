/*
 * Static helpers read and write single values in the private SharedPreferences file "hx_cloud",
 * reached through the MyApplication singleton's context. Every put opens an editor, writes one key
 * and calls commit(), which writes synchronously on the calling thread and returns whether the
 * write succeeded. Objects are stored as JSON strings through the application's shared Gson, so
 * putObject and getObject must be used as a pair on the same key.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hx.hxcloud.MyApplication;

/**
 * SharedPreferences 操作封装类
 *
 */
public class HxPrefs {

    public static boolean putObject(String key, Object value) {
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences("hx_cloud",
                Context.MODE_PRIVATE).edit();
        // Serialising to a string means the stored type is String, so reading this key with getInt
        // or getLong throws ClassCastException.
        editor.putString(key, MyApplication.getInstance().getGson().toJson(value));
        return editor.commit();
    }

    public static <T> T getObject(String key, Class<T> clazz) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("hx_cloud",
                Context.MODE_PRIVATE);
        // A missing key yields an empty string, for which Gson's fromJson returns null, so callers
        // must handle a null result.
        String datas = sp.getString(key, "");
        return MyApplication.getInstance().getGson().fromJson(datas, clazz);
    }

    public static boolean putString(String key, String value) {
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences("hx_cloud",
                Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getString(String key) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("hx_cloud",
                Context.MODE_PRIVATE);
        // Missing keys read as an empty string, so an absent value and a stored empty value look
        // the same; getStringOr lets the caller pick a different fallback.
        return sp.getString(key, "");
    }

    public static String getStringOr(String key, String value) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("hx_cloud",
                Context.MODE_PRIVATE);
        return sp.getString(key, value);
    }

    public static boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences("hx_cloud",
                Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("hx_cloud",
                Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    /**
     * Values written here must be read back with getLong, because the stored type has to match.
     */
    public static boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences("hx_cloud",
                Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("hx_cloud",
                Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("hx_cloud",
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * value is unboxed when passed to putBoolean, so a null Boolean throws NullPointerException
     * before anything is written.
     */
    public static boolean putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences("hx_cloud",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }
}
