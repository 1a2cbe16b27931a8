/*
 * A generic reply wrapper with code, msg, status, totals and a typed data payload; success is
 * judged by status alone.
 */
package com.hx.hxcloud.bean;

import android.text.TextUtils;

//通用的返回信息
public class Result<T> {

    public int code;
    public String msg;
    private T data;
    public String status,totals;


    public Result(int httpCode, int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }


    /**业务是否成功
     * status 为 "200" 或 "1"
     ***/

    public boolean isResponseOk() {
        // TextUtils.equals is null-safe, so a null status gives false instead of throwing; code
        // plays no part in this check.
        return TextUtils.equals(status, "200") || TextUtils.equals(status, "1");
    }


    public T getData() {
        return data;
    }


    public void setData(T data) {
        this.data = data;
    }
}
