package com.hx.hxcloud.http;

import app.net2.ApiClient;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * The ApiClient of the com.hx.hxcloud screens: the same signed OkHttp client and Retrofit setup,
 * serving the ApiService interface.
 */
public class HttpManager extends ApiClient {

    /** The older screens' names for the program's server addresses. */
    public static final String BASE_URL = baseUrl;
    public static final String PRO_HOST = apiUrl;
    public static final String FILE_HOST = uploadUrl;

    private static volatile HttpManager instance = null;

    private final ApiService httpService;

    private HttpManager() {
        super();
        httpService = retrofit.create(ApiService.class);
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public ApiService getHttpService() {
        return httpService;
    }

    /**
     * Subscribes on the io scheduler and delivers to the observer on the main thread.
     */
    public void doHttpRequest(Observable observable, Observer observer) {
        subscribe2(observable, observer);
    }
}
