/*
 * An exception that keeps the cause, a copy of its message and an int code.
 */
package com.hx.hxcloud.bean;

public class ResponeThrowable extends Exception {


    public String msg;
    public int code;

    public ResponeThrowable(Throwable throwable, int code) {
        super(throwable);
        // A null throwable throws NullPointerException here, and msg itself may be null.
        this.msg = throwable.getMessage();
        this.code = code;
    }

}
