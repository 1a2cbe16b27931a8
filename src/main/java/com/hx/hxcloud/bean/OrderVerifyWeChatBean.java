/*
 * Holds WeChat payment parameters; timestamp is a long and the rest are strings.
 */
package com.hx.hxcloud.bean;

import com.google.gson.annotations.SerializedName;

public class OrderVerifyWeChatBean {

    public String appid,nonce_str,prepayid,partnerid,sign;
    /**
     * Gson reads the JSON key package, a Java keyword, into packageX.
     */
    @SerializedName(value = "package")
    public String packageX;
    public long timestamp;


}
