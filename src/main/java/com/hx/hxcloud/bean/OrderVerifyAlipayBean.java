/*
 * Holds Alipay payment parameters as public strings, including the signature and its type.
 */
package com.hx.hxcloud.bean;

public class OrderVerifyAlipayBean {

    public String out_trade_no,body,subject, total_fee,notify_url;
    public String service,partner,seller_id,payment_type,_input_charset,it_b_pay,appenv,app_id;
    public String sign,sign_type,goods_type,extend_params;
}
