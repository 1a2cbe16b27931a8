package com.hx.hxcloud.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.lazy.Constants;
import stubserver.LocalServer;

/**
 * Plays the host's part for the start command and the tests: starts the stand-in server where the
 * app's setting points, starts activities as Android does, lets the main looper and the network
 * run, and reads what a screen shows.
 */
public final class AppDriver {

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public static LocalServer startServer() {
        return LocalServer.start(Uri.parse(Constants.SERVER_URL).getPort());
    }

    /**
     * Logs in over HTTP as an earlier run of the app did, and returns (token, userId): what the
     * app keeps as its saved session.
     */
    public static String[] loginOverHttp(String mobile, String password) throws IOException {
        okhttp3.RequestBody form = new okhttp3.FormBody.Builder()
                .add("userName", mobile).add("passWord", password).add("from", "app").build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(Constants.SERVER_URL + "lesson-user/api/user/signUpNoOrg").post(form).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            com.hx.hxcloud.bean.LoginResultInfo info = new com.google.gson.Gson()
                    .fromJson(response.body().string(), com.hx.hxcloud.bean.LoginResultInfo.class);
            return new String[]{info.token, info.userId};
        }
    }

    /**
     * ActionGuard keeps its last accepted tap in a static that outlives an earlier test, whose
     * clock ran ahead of this one's: a first tap would count as a repeat.
     */
    public static void forgetLastTap() throws ReflectiveOperationException {
        java.lang.reflect.Field last = guard.ActionGuard.class.getDeclaredField("lastAccepted");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * Runs the main looper until the condition holds: the app's clock moves on 100 ms a step (its
     * delayed posts come due), and between steps real time passes for the network. Gives up once
     * both the app's clock and real time have run timeoutMillis, so a slow machine gets as long.
     */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.nanoTime() + timeoutMillis * 1_000_000L;
        for (long waited = 0; ; waited += 100) {
            advance(waited <= timeoutMillis ? 100 : 0);
            if (condition.getAsBoolean()) return true;
            if (waited >= timeoutMillis && System.nanoTime() >= deadline) return false;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Advances the main looper's clock (the app's delayed posts) and runs what comes due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Starts the launcher activity of the manifest, as the home screen does. */
    public Activity launch() throws ClassNotFoundException {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Starts the activity that the app asked for last, if any, and returns it. */
    public Activity followNext() throws ClassNotFoundException {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) return null;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return start(type, next);
    }

    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Texts of the shown TextViews under the view, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Draws the view into a PNG file (Robolectric's native graphics draw real pixels). */
    public static void screenshot(View view, File file) throws IOException {
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
