/*
 * Exception that wraps another throwable, copying its message into msg alongside a caller-supplied
 * numeric code.
 */
package com.hx.hxcloud.utils;

public class ResponeThrowable extends Exception {
    public int code;
    public String msg;
    public ResponeThrowable(Throwable throwable,int code){
        super(throwable);
        this.msg=throwable.getMessage();
        this.code=code;
    }
}
