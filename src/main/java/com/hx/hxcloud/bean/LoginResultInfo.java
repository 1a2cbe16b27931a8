/*
 * Login response holding user, account and organisation details, a token, and both code and status
 * fields. Success is judged by isResponseOk, which accepts two status values.
 */
package com.hx.hxcloud.bean;

/**
 * 这部分不建议修改 ：因为老版本兼容的结果
 */
public class LoginResultInfo {
    public int code;

    public String name;

    public String userId;
    public String accountId; //账户id
    public String msg;
    public String username;
    public String photo;
    public int status;
    public String nickname;
    public String orgId;
    public String orgName;//医院名字
    public String fax;
    public String fax2;
    public String tel;
    public String tel2;
    public String mobile;
    public String mobile2;
    public String userType; // "0": "客服",1": "老师",2": "学生",3": "游客"
    public String regionName;//区域名字
    public String position;// 职务
    public String token;
    public Boolean hashSend;//报名礼包所需要
    public String gende; //性别

    /**
     * Success means status 200 or 1. Any other value, including the default 0, means failure. Only
     * status is checked, not code.
     */
    public boolean isResponseOk() {
        return status == 200 || status == 1;
    }
}
