package app.credit;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hx.hxcloud.MyApplication;
import com.hx.hxcloud.bean.LoginResultInfo;
import com.hx.hxcloud.bean.Result;
import com.hx.hxcloud.bean.docInfoBean;

import java.io.IOException;
import java.util.Map;

import app.lazy.Constants;
import app.util.HxPrefs;
import app.util.UserInfoStore;
import cn.jpush.android.api.JPushInterface;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The session the login screen leaves behind (token, user id and login result in the doctor-info
 * store, the JPush alias, the doctor's profile under HxDocInfo), made over HTTP; and plain calls
 * to the stand-in server for what a test prepares or checks.
 */
public final class SignedIn {

    public static String token;

    private SignedIn() {
    }

    public static LoginResultInfo logIn(String mobile, String password) throws IOException {
        LoginResultInfo info = new Gson().fromJson(post("lesson-user/api/user/signUpNoOrg",
                "userName", mobile, "passWord", password, "from", "app"), LoginResultInfo.class);
        token = info.token;
        UserInfoStore.getDocInfoStore().encode("HxUserName", info.username);
        UserInfoStore.getDocInfoStore().encode("HxUserId", info.userId);
        UserInfoStore.getDocInfoStore().encode("HxUserToken", info.token);
        UserInfoStore.saveLoginResult(info);
        JPushInterface.setAlias(MyApplication.getInstance(), 1, info.username);
        Result<docInfoBean> doc = new Gson().fromJson(get("lesson-doctor/api/doctor/findById",
                "doctorId", info.userId, "token", info.token), new TypeToken<Result<docInfoBean>>() {
        }.getType());
        HxPrefs.putObject("HxDocInfo", doc.getData());
        return info;
    }

    /** The doctor's profile as the server now has it. */
    public static docInfoBean profile() throws IOException {
        Result<docInfoBean> doc = new Gson().fromJson(get("lesson-doctor/api/doctor/findById",
                "doctorId", UserInfoStore.getDocInfoStore().decodeString("HxUserId"), "token", token),
                new TypeToken<Result<docInfoBean>>() {
                }.getType());
        return doc.getData();
    }

    public static String post(String path, String... pairs) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) form.add(pairs[i], pairs[i + 1]);
        return call(new Request.Builder().url(Constants.SERVER_URL + path).post(form.build()).build());
    }

    public static String get(String path, String... pairs) throws IOException {
        HttpUrl.Builder url = HttpUrl.parse(Constants.SERVER_URL + path).newBuilder();
        for (int i = 0; i < pairs.length; i += 2) url.addQueryParameter(pairs[i], pairs[i + 1]);
        return call(new Request.Builder().url(url.build()).build());
    }

    private static String call(Request request) throws IOException {
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The "data" of a Result answer as a map, or null. */
    public static Map<?, ?> data(String json) {
        return (Map<?, ?>) new Gson().fromJson(json, Map.class).get("data");
    }
}
