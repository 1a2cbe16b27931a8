package com.hx.hxcloud.activitys.lists;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hx.hxcloud.testing.AppDriver;
import com.hx.hxcloud.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.IOException;

import app.lazy.Constants;
import app.util.HxPrefs;
import app.util.UserInfoStore;
import stubserver.Seed;

/** Test helpers of the order and credit tests: a saved session, requests the earlier screens send, WeChat's answer. */
public final class Session {

    private Session() {
    }

    /** Logs the test doctor in as an earlier run did and keeps the session (and doctor info) where the app reads it. */
    public static String logIn() throws IOException {
        return logIn(Seed.TEST_MOBILE, Seed.TEST_PASSWORD);
    }

    public static String logIn(String mobile, String password) throws IOException {
        String[] session = AppDriver.loginOverHttp(mobile, password);
        UserInfoStore.getDocInfoStore().encode("HxUserToken", session[0]);
        UserInfoStore.getDocInfoStore().encode("HxUserId", session[1]);
        JsonObject doctor = call("GET", "lesson-doctor/api/doctor/findById?doctorId=" + session[1] + "&token=" + session[0], null);
        HxPrefs.putObject("HxDocInfo", new com.google.gson.Gson().fromJson(doctor.get("data"),
                com.hx.hxcloud.bean.docInfoBean.class));
        return session[0];
    }

    /** A request to the stand-in server as the screen before would send it; the Result envelope. */
    public static JsonObject call(String method, String path, okhttp3.FormBody form) throws IOException {
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(Constants.SERVER_URL + path);
        if ("POST".equals(method)) request.post(form);
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Creates an unpaid order for one lesson as the lesson screen does (order/save), and returns its id. */
    public static String orderLesson(String token, String moduleId) throws IOException {
        okhttp3.FormBody form = new okhttp3.FormBody.Builder().add("token", token).add("module", "13")
                .add("currency", "RMB").add("orderItems[0].recordId", moduleId)
                .add("orderItems[0].quantity", "1").build();
        return call("POST", "lesson-doctor/api/order/save", form).getAsJsonObject("data").get("orderId").getAsString();
    }

    /** Chooses a credit course as the credit tab does (bizCourses/save). */
    public static void chooseCredit(String token, String moduleId) throws IOException {
        call("GET", "lesson-doctor/api/bizCourses/save?module=teach&token=" + token + "&moduleId=" + moduleId, null);
    }

    /** Watches lessons to their end, as the player reports it (playRate/submit). */
    public static void watch(String token, String... schoolHourIds) throws IOException {
        for (String id : schoolHourIds) {
            call("POST", "lesson-doctor/api/playRate/submit", new okhttp3.FormBody.Builder().add("token", token)
                    .add("schoolHourId", id).add("playDate", "600").add("totalLength", "600").add("state", "1").build());
        }
    }

    /** Sits a course's exam answering the given questions rightly (their first choice), as the exam screen sends it. */
    public static void passExam(String token, String teachId, String... questionIds) throws IOException {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder().add("token", token).add("teachId", teachId)
                .add("isExam", "1");
        for (int i = 0; i < questionIds.length; i++) {
            form.add("listQuestionItemUser[" + i + "].questionId", questionIds[i])
                    .add("listQuestionItemUser[" + i + "].itemId", questionIds[i] + "-1");
        }
        call("POST", "lesson-doctor/api/teachExamRecord/submit", form.build());
    }

    /** The doctor's record as the server holds it (doctor/findById). */
    public static JsonObject doctor(String token) throws IOException {
        return call("GET", "lesson-doctor/api/doctor/findById?token=" + token, null).getAsJsonObject("data");
    }

    /** A view of a shown dialog fragment of the activity (or of one of its fragments), or null. */
    public static android.view.View dialogView(androidx.fragment.app.FragmentActivity activity, int id) {
        return dialogView(activity.getSupportFragmentManager(), id);
    }

    private static android.view.View dialogView(androidx.fragment.app.FragmentManager manager, int id) {
        for (androidx.fragment.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof androidx.fragment.app.DialogFragment
                    && ((androidx.fragment.app.DialogFragment) fragment).getDialog() != null
                    && ((androidx.fragment.app.DialogFragment) fragment).getDialog().isShowing()) {
                android.view.View view = ((androidx.fragment.app.DialogFragment) fragment).getDialog().findViewById(id);
                if (view != null) return view;
            }
            if (fragment.isAdded()) {
                android.view.View view = dialogView(fragment.getChildFragmentManager(), id);
                if (view != null) return view;
            }
        }
        return null;
    }

    /** Orders a member package (a member order, module 14) as the membership screen does, and returns its id. */
    public static String orderPackage(String token, String setmealId, int quantity) throws IOException {
        okhttp3.FormBody form = new okhttp3.FormBody.Builder().add("token", token).add("module", "14")
                .add("currency", "RMB").add("orderItems[0].recordId", setmealId)
                .add("orderItems[0].quantity", String.valueOf(quantity)).build();
        return call("POST", "lesson-doctor/api/order/save", form).getAsJsonObject("data").get("orderId").getAsString();
    }

    /** The Intent WeChat sends back to the app's pay entry after a payment ends with errCode. */
    public static Intent weChatAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        int sdkVersion = 638058496;
        Intent intent = new Intent().setClassName(AppDriver.app().getPackageName(), WXPayEntryActivity.class.getName());
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, sdkVersion, "com.tencent.mm"));
        return intent;
    }
}
