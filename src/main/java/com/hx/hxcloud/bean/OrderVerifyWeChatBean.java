package com.hx.hxcloud.bean;

import n4.c_2;

public class OrderVerifyWeChatBean {

    public String appid,nonce_str,prepayid,partnerid,sign;
    @c_2(value = "package")
    public String packageX;
    /**
     * timestamp is a long, while every other field here is a String.
     */
    public long timestamp;


}
