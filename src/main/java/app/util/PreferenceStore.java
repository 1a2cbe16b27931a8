package app.util;

import android.content.SharedPreferences;

import com.hx.hxcloud.bean.LoginResultInfo;

/**
 * The doctor-info store ({@link UserInfoStore#getDocInfoStore()}), where login keeps the token and
 * the doctor's id, as an object.
 */
public class PreferenceStore {

    private static final PreferenceStore INSTANCE = new PreferenceStore();

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    public static PreferenceStore getDefault() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public static LoginResultInfo getLoginResult() {
        return UserInfoStore.getLoginResult();
    }

    private SharedPreferences prefs() {
        return UserInfoStore.getDocInfoStore();
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public boolean putString(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }
}
