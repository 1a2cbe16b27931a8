/*
 * Saves and reads values in one private SharedPreferences file, which is opened each time through
 * the application held by SampleApplicationLike. Objects and lists are stored as JSON strings made
 * by that class's shared Gson and parsed back on read. Most writers commit synchronously and
 * return whether the write reached disk; putBooleanInMulty applies asynchronously and returns
 * nothing. The Multy methods open the same file with MODE_MULTI_PROCESS. Reads return the caller's
 * default, or "" or null for the plain string and object getters, when a key is absent.
 */
package com.hx.hxcloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.hx.hxcloud.SampleApplicationLike;

import java.util.ArrayList;
import java.util.Map;

/**
 * Sharedpreferences帮助类
 */
public class SPHelper {
    /**
     * Name of the single preferences file that every method opens; changing it leaves values saved
     * earlier behind in the old file.
     */
    private static final String FILENAME = "hx_cloud";

    /**
     * The key is the object's simple class name, so each class has one slot and a second save of
     * the same class replaces the first; an object of class Foo is written under "Foo" and read
     * back by getObj("Foo", Foo.class). A null object throws NullPointerException at getClass.
     */
    public static boolean putObjDefault(Object object) {
        SharedPreferences.Editor editor = SampleApplicationLike.getInstance().getApplication().getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE).edit();
        editor.putString(object.getClass().getSimpleName(), SampleApplicationLike.getInstance().getGson().toJson(object));
        return editor.commit();
    }

    public static boolean putObj(String key,Object object) {
        SharedPreferences.Editor editor = SampleApplicationLike.getInstance().getApplication().getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE).edit();
        // Unlike putObjDefault, the key is chosen by the caller, so several objects of one class
        // can be kept side by side.
        editor.putString(key, SampleApplicationLike.getInstance().getGson().toJson(object));
        return editor.commit();
    }

    /**
     * A missing key yields "", which Gson parses to null, so callers must handle null; a stored
     * string that is not valid JSON for clazz makes fromJson throw JsonSyntaxException.
     */
    public static <T> T getObj(String key, Class<T> clazz) {
        return SampleApplicationLike.getInstance().getGson().fromJson(SampleApplicationLike.getInstance().getApplication().getSharedPreferences(
                FILENAME, Context.MODE_PRIVATE).getString(key, ""), clazz);
    }

    /**
     * The runtime class of t gives the element type; a null t leaves the elements untyped. A
     * missing key gives null.
     */
    public static <T> ArrayList<T> getListObj(String key, T t) {
        // Only the class of t is used, never its value; a String t builds the type
        // ArrayList<String>, so each element is parsed as a String.
        return SampleApplicationLike.getInstance().getGson().fromJson(SampleApplicationLike.getInstance().getApplication().getSharedPreferences(
                FILENAME, Context.MODE_PRIVATE).getString(key, ""),
                t == null ? new TypeToken<ArrayList<T>>(){}.getType()
                        : TypeToken.getParameterized(ArrayList.class, t.getClass()).getType());
    }

    public static boolean putString(String key, String object) {
        SharedPreferences.Editor editor = SampleApplicationLike.getInstance().getApplication().getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE).edit();
        editor.putString(key, object);
        return editor.commit();
    }

    public static boolean putLong(String key, long object) {
        SharedPreferences.Editor editor = SampleApplicationLike.getInstance().getApplication().getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE).edit();
        editor.putLong(key, object);
        return editor.commit();
    }

    public static boolean putInt(String key, int value){
        SharedPreferences.Editor editor = SampleApplicationLike.getInstance().getApplication().getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * The Boolean is unboxed when passed to putBoolean, so a null value throws
     * NullPointerException.
     */
    public static boolean putBoolean(String key, Boolean value){
        SharedPreferences.Editor editor = SampleApplicationLike.getInstance().getApplication().getSharedPreferences(FILENAME,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * Gives "" rather than null for an absent key; the two-argument overload below lets the caller
     * pick the default.
     */
    public static String getString(String key) {
        return SampleApplicationLike.getInstance().getApplication().getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Removes the key whatever type its value has; the commit runs synchronously but its result is
     * dropped.
     */
    public static void removeString(String key) {
        SampleApplicationLike.getInstance().getApplication().getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    public static String getString(String key, String value) {
        return SampleApplicationLike.getInstance().getApplication().getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getString(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return SampleApplicationLike.getInstance().getApplication().getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    /**
     * As with the other typed getters, the default is returned only when the key is absent; a key
     * stored with another type throws ClassCastException.
     */
    public static int getInt(String key, int value) {
        return SampleApplicationLike.getInstance().getApplication().getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getInt(key, value);
    }

    public static long getLong(String key, long defValue) {
        return SampleApplicationLike.getInstance().getApplication().getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return SampleApplicationLike.getInstance().getApplication().getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getFloat(key, defValue);
    }

    /**
     * Same file as the other methods, opened with MODE_MULTI_PROCESS so that values written by
     * another process are reloaded on open.
     */
    public static Boolean getBooleanInMulty(String key, boolean defaultValue) {
        return SampleApplicationLike.getInstance().getApplication()
                .getSharedPreferences(FILENAME,
                        Context.MODE_MULTI_PROCESS
                )
                .getBoolean(key, defaultValue);
    }

    public static String getStringInMulty(String key, String defaultValue) {
        return SampleApplicationLike.getInstance().getApplication()
                .getSharedPreferences(FILENAME,
                        Context.MODE_MULTI_PROCESS
                )
                .getString(key, defaultValue);
    }

    /**
     * Uses apply, so the write happens asynchronously and no success flag comes back, unlike
     * putStringInMulty, which commits.
     */
    public static void putBooleanInMulty(String key, boolean value) {
        SampleApplicationLike.getInstance().getApplication()
                .getSharedPreferences(FILENAME,
                        Context.MODE_MULTI_PROCESS
                )
                .edit().putBoolean(key, value).apply();
    }

    public static boolean putStringInMulty(String key, String value) {
        SharedPreferences.Editor editor = SampleApplicationLike.getInstance().getApplication()
                .getSharedPreferences(FILENAME,
                        Context.MODE_MULTI_PROCESS
                )
                .edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Removes every key in the file, including values written by the Multy methods, since they
     * share it.
     */
    public static void clear() {
        SampleApplicationLike.getInstance().getApplication().getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Reads through the given context instead of the application and returns each stored key with
     * its value.
     */
    public static Map<String, ?> getAllByFileName(Context context) {
        return context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getAll();
    }

}
