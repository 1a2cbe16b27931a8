/*
 * Sends the access-code request to one of two paths on the request's base url, choosing by whether
 * a mobile number is given. Both branches build a DataInfo and post it with fresh params through
 * an ApiRequestImpl that holds the callback, then return the resulting ApiCall.
 */
package app.net;

import android.content.Context;

import com.sdk.base.framework.bean.DataInfo;

import call.ApiCall;
import call.HttpMethod;

import text.StringUtils;

import callback.ResultCallback;

import api.ApiRequest;

import apiimpl.ApiRequestImpl;

/**
 * Api请求工具类
 */
public final class ApiRequester {

    /**
     * 发送Api请求，未传手机号时只带accessCode
     *
     * @param context    Context
     * @param accessCode 请求参数
     * @param mobile     请求参数
     * @param callback   回调
     * @param <T>        T
     * @return ApiCall
     */
    public static <T> ApiCall sendRequest(Context context, String accessCode, String mobile, ResultCallback<T> callback) {
        ApiRequest request = new ApiRequestImpl<>(context, callback);
        // A blank mobile sends only accessCode to the qhbt path; any other value sends both
        // accessCode and mobile to the qhbv path.
        if (StringUtils.isBlank(mobile)) {
            DataInfo info = new DataInfo();
            info.putData("accessCode", accessCode);
            return request.send(request.baseUrl, "/api/netm/v1.0/qhbt", info, request.newParams(), 0, HttpMethod.POST);
        } else {
            DataInfo info = new DataInfo();
            info.putData("accessCode", accessCode);
            info.putData("mobile", mobile);
            return request.send(request.baseUrl, "/api/netm/v1.0/qhbv", info, request.newParams(), 0, HttpMethod.POST);
        }
    }
}
