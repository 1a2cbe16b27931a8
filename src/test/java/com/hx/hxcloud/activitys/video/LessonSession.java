package com.hx.hxcloud.activitys.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hx.hxcloud.bean.LoginResultInfo;
import com.hx.hxcloud.bean.docInfoBean;
import com.hx.hxcloud.testing.AppDriver;

import java.io.IOException;

import app.lazy.Constants;
import app.util.HxPrefs;
import app.util.UserInfoStore;

/**
 * Test helpers of the lesson screens: a session kept as the app keeps it after logging in (token,
 * login result, the doctor's record), the stand-in server asked over HTTP, texts found on screen.
 */
public final class LessonSession {

    private LessonSession() {
    }

    /** Logs in over HTTP and stores what the app stores after a login and its first doctor lookup. */
    public static String logIn(String mobile, String password) throws IOException {
        // The app's database outlives a test (its controller is kept statically): start this
        // device without the play records and positions an earlier test left in it.
        com.hx.hxcloud.greendao.DbController db = com.hx.hxcloud.greendao.DbController.getInstance(AppDriver.app());
        db.delMyRecords();
        for (com.hx.hxcloud.db.VideoRecord record : db.searchAll()) {
            db.delete(record.getModuleId());
        }
        LoginResultInfo info = new Gson().fromJson(post("lesson-user/api/user/signUpNoOrg",
                "userName", mobile, "passWord", password, "from", "app").toString(), LoginResultInfo.class);
        UserInfoStore.saveLoginResult(info);
        UserInfoStore.getDocInfoStore().encode("HxUserToken", info.token);
        UserInfoStore.getDocInfoStore().encode("HxUserId", info.userId);
        JsonObject doctor = get("lesson-doctor/api/doctor/findById?token=" + info.token);
        HxPrefs.putObject("HxDocInfo", new Gson().fromJson(doctor.get("data"), docInfoBean.class));
        return info.token;
    }

    public static JsonObject get(String pathAndQuery) throws IOException {
        return call(new okhttp3.Request.Builder().url(Constants.SERVER_URL + pathAndQuery).build());
    }

    public static JsonObject post(String path, String... form) throws IOException {
        okhttp3.FormBody.Builder body = new okhttp3.FormBody.Builder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        return call(new okhttp3.Request.Builder().url(Constants.SERVER_URL + path).post(body.build()).build());
    }

    private static JsonObject call(okhttp3.Request request) throws IOException {
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** The shown view under root whose text is exactly text, or null. */
    public static View text(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = text(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view with the text in a shown dialog fragment of the activity or its fragments, or null. */
    public static View dialogText(FragmentActivity activity, String text) {
        return dialogText(activity.getSupportFragmentManager(), text);
    }

    private static View dialogText(FragmentManager manager, String text) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                if (dialog != null && dialog.isShowing()) {
                    View found = text(dialog.getWindow().getDecorView(), text);
                    if (found != null) return found;
                }
            }
            if (fragment.isAdded()) {
                View found = dialogText(fragment.getChildFragmentManager(), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the app asks to start an activity of the type, and returns that Intent. */
    public static Intent started(Class<? extends Activity> type, long timeoutMillis) {
        Intent[] found = new Intent[1];
        AppDriver.waitUntil(() -> {
            Intent next;
            while ((next = shadowOf(AppDriver.app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, timeoutMillis);
        return found[0];
    }

    /** Runs the app's clock for the given seconds, a second a step, letting the network answer. */
    public static void play(int seconds) {
        for (int i = 0; i < seconds; i++) {
            AppDriver.advance(1000);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
