/*
 * Builds one shared Retrofit service whose OkHttp client adds common fields and a "sign" header to
 * every form POST and every GET, and logs responses when AppConfig.DEBUG is set. The server
 * address is chosen once, at class load, from two AppConfig flags. Callers take the service from
 * getInstance().getApiService() and hand the returned Observable to subscribe2 or
 * subscribeWithProgress. Both run the call on the io scheduler and deliver results on the Android
 * main thread. Requests with methods other than POST and GET are sent unchanged and only logged.
 */
package app.net2;

import android.text.TextUtils;
import android.util.Log;

import com.cxy.myndk.Cmd5Utils;
import com.hx.hxcloud.MyApplication;
import com.hx.hxcloud.bean.Result;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import app.base2.AppConfig;
import app.lazy.Constants;
import app.util.AppUtils;

/**
 * API客户端
 */
public class ApiClient {

  /**
   * Volatile so that the double-checked locking in getInstance never exposes a half-built client
   * to another thread.
   */
  private static volatile ApiClient instance = null;


  public static final String baseUrl;
  public static final String apiUrl ;
  public static final String uploadUrl;
  public static final String downloadUrl;

  static {
    // isTest with isRelease gives PROD, isTest alone gives TEST, isRelease alone gives RELEASE,
    // and neither gives DEV.
    if (AppConfig.isTest) {
      baseUrl = (AppConfig.isRelease) ? Constants.PROD_BASE_URL
              : Constants.TEST_BASE_URL;
    } else {
      baseUrl = (AppConfig.isRelease) ? Constants.RELEASE_BASE_URL
              : Constants.DEV_BASE_URL;
    }
    // API and upload URLs are the chosen base plus a fixed path, so they always point at the same
    // server as baseUrl.
    apiUrl = baseUrl + Constants.API_PATH;
    uploadUrl = baseUrl + Constants.UPLOAD_PATH;
    // The same two flags pick the download URL: PROD, TEST, RELEASE or DEV, as for baseUrl.
    if (AppConfig.isTest) {
      downloadUrl = (AppConfig.isRelease) ? Constants.PROD_DOWNLOAD_URL
              : Constants.TEST_DOWNLOAD_URL;
    } else {
      downloadUrl = (AppConfig.isRelease) ? Constants.RELEASE_DOWNLOAD_URL
              : Constants.DEV_DOWNLOAD_URL;
    }
  }

  protected LessonApiService apiService;
  protected Retrofit retrofit;

  protected ApiClient() {

    File httpCacheDirectory = new File(MyApplication.getInstance().getCacheDir()
            .getAbsolutePath(), "HttpCache");

    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // Connect, read and write each time out after 60 seconds; a timeout reaches observers as a
    // SocketTimeoutException.
    builder.connectTimeout(60, TimeUnit.SECONDS);
    builder.readTimeout(60, TimeUnit.SECONDS);
    builder.writeTimeout(60, TimeUnit.SECONDS);
    builder.addInterceptor(new Interceptor() {


      @Override
      public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        // Collects each "key=value&" entry that goes into the sign header, in request order.
        final ArrayList sign_js = new ArrayList();
        long startNanos = System.nanoTime();
        Log.d("chen", "intercept: request.method()" + "=" + method);
        // Only POST bodies are rewritten; GET gets its common fields in the query string through
        // addCommonParams instead.
        if (TextUtils.equals(method, "POST")) {
          String signedBody = null;
          RequestBody old = request.body();
          Log.e("chen", "MediaType " + chain.request().body().contentType());
          long signStartNanos = System.nanoTime();
          // 表单请求：追加公共参数并对所有非空参数签名
          if (old instanceof FormBody) {
            // The common fields go in a separate body so they land after the caller's fields, e.g.
            // "a=1" becomes "a=1&client=android&version=1.5.0&noncestr=...&timestamp=...".
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("client", "android");
            formBuilder.add("version", "1.5.0");
            formBuilder.add("noncestr", UUID.randomUUID().toString());
            formBuilder.add("timestamp", "" + System.currentTimeMillis());
            Request.Builder newBuilder = request.newBuilder();
            Log.e("time", AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
            FormBody commonForm = formBuilder.build();
            String formText = readBody(request.body());
            // The "&" is left out when the caller's form is empty, so an empty form signs just
            // "client=android&version=...".
            signedBody = formText + ((formText.length() > 0) ? "&" : "") + readBody(commonForm);
            String[] pairs = signedBody.split("&");
            for (int i = 0; i < pairs.length; i++) {
              // Pairs with an empty value are dropped from the signature but stay in the body:
              // "b=" splits into ["b"] (length 1) and is skipped, while "a=1" becomes "a=1&".
              if (pairs[i].split("=").length > 1) {
                sign_js.add(pairs[i] + "&");
              }
            }
            // The body is replaced by the combined string, so the server receives exactly the text
            // that was signed.
            newBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), signedBody));
            newBuilder.addHeader("sign", AppUtils.signParams(sign_js));
            request = newBuilder.build();
          } else {
            // Non-form bodies (JSON, multipart) are sent as they are, with no common fields and no
            // sign header.
            request = request.newBuilder().build();
          }

          Response response = chain.proceed(request);
          long endNanos = System.nanoTime();

          // peekBody copies up to 1,048,576 bytes without consuming the response, so Retrofit can
          // still read the full body afterwards.
          String content = response.peekBody(1048576L).string();
          if (AppConfig.DEBUG) {
            // Times are nanosecond differences divided by 1e6, so a gap of 2,500,000 ns prints as
            // 2.5ms.
            Log.e("http", String.format("接收响应: [%s] [%s]%n返回json:【%s】 %.1fms%n%s  加入时间到相应时间差%.1fms%n", response.request().url(), readBody(response.request().body()), content,
                    (endNanos - startNanos) / 1e6d, response.headers(),
                    ((endNanos - signStartNanos) / 1e6d)
            ));
          }
          return response;
        } else if (TextUtils.equals(method, "GET")) {
          Request signedRequest = addCommonParams(request);

          Response response = chain.proceed(signedRequest);
          long endNanos = System.nanoTime();

          if (AppConfig.DEBUG) {
            Cmd5Utils cmd5Utils = new Cmd5Utils();
            String content = response.peekBody(1048576L).string();
            Log.e("http", "TEST MD5 = " + cmd5Utils.stringFromJNI("123&").toUpperCase());
            Log.e("http", String.format("接收响应: [%s] %n返回json:【%s】 %.1fms%n%s", response.request().url(), content,
                    (endNanos - startNanos) / 1e6d, response.headers()));
          }
          return response;
        } else {
          Response response = chain.proceed(request);
          long endNanos = System.nanoTime();

          if (AppConfig.DEBUG) {
            String content = response.peekBody(1048576L).string();
            Cmd5Utils cmd5Utils = new Cmd5Utils();
            Log.e("http", "TEST MD5 = " + cmd5Utils.stringFromJNI("123&").toUpperCase());
            Log.e("http", String.format("接收响应: [%s] %n返回json:【%s】 %.1fms%n%s", response.request().url(), content,
                    (endNanos - startNanos) / 1e6d, response.headers()));
          }
          return response;
        }


      }

    });

    // Retrofit tries converters in the order added: String results go through the scalars
    // converter, and everything else falls through to Gson.
    retrofit = new Retrofit.Builder()
            .client(builder.build())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(getBaseUrl())
            .build();


    apiService = retrofit.create(LessonApiService.class);
  }


  //添加公共参数
  private Request addCommonParams(Request request) {
    HttpUrl.Builder httpUrlbuilder = request.url().newBuilder();
    httpUrlbuilder.setEncodedQueryParameter("client", "android");
    httpUrlbuilder.setEncodedQueryParameter("timestamp", ""+System.currentTimeMillis());
    httpUrlbuilder.setEncodedQueryParameter("noncestr", UUID.randomUUID().toString());
    httpUrlbuilder.setEncodedQueryParameter("version", "1.5.0");
    ArrayList sign_js = new ArrayList();
    String[] pairs = new String[0];
    if (httpUrlbuilder.build().encodedQuery() != null) {
      pairs = httpUrlbuilder.build().encodedQuery().split("&");
    }
    for (int i = 0; i < pairs.length; i++) {
      if (pairs[i].split("=").length > 1) {
        sign_js.add(pairs[i] + "&");
      }
    }
    // The method and body are kept; only the URL and the added sign header change.
    return request.newBuilder()
            .method(request.method(), request.body())
            .url(httpUrlbuilder.build())
            .addHeader("sign",AppUtils.signParams(sign_js))
            .build();
  }


  /**
   * 获取request body
   */
  private static String readBody(RequestBody body) {
    // Returns "" for a null body and "did not work" when writing fails, so callers always get a
    // string.
    try {
      Buffer buffer = new Buffer();
      if (body != null) body.writeTo(buffer);
      else return "";
      return buffer.readUtf8();
    } catch (IOException e) {
      return "did not work";
    }
  }

  /**
   * The first call builds the client, which reads MyApplication.getInstance(), so the application must
   * already be available.
   */
  public static ApiClient getInstance() {
    if (instance == null) {
      synchronized (ApiClient.class) {
        if (instance == null) {
          instance = new ApiClient();
        }
      }
    }
    return instance;
  }


  /**
   * Work and disposal run on the io scheduler; onNext, onError and onComplete arrive on the main
   * thread, where the observer may touch views.
   */
  public void subscribe2(Observable observable, Observer observer) {
    observable
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
  }

  /**
   * 订阅，并在每个结果到达时先交给consumer处理
   */
  public void subscribeWithProgress(Observable observable,
                                    Observer observer, Consumer<Result<Objects>> consumer) {
    // doOnNext sits before observeOn, so the consumer runs on the upstream thread before the
    // observer sees each item on the main thread.
    observable
            .doOnNext(consumer)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
  }

  protected String getBaseUrl() {
    return baseUrl;
  }

  public LessonApiService getApiService() {
    return apiService;
  }




}
