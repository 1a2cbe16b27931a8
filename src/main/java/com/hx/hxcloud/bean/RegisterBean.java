/*
 * Its only field is the doctorId string.
 */
package com.hx.hxcloud.bean;

//注册后的返回信息类
public class RegisterBean {

    public String doctorId;
}
