/*
 * Small holder for a doctor's login name, password, avatar and nickname, plus a flag stored as 0
 * or 1 and exposed as a Boolean.
 */
package com.hx.hxcloud.bean;

//*简单的医生内部类类
public class DocInfoBeanSimpe {

    public DocInfoBeanSimpe(String userName,String pwd,String avatarUrl,String nickName){
        this.userName = userName;
        this.pwd=pwd;
        this.avatarUrl=avatarUrl;
        this.nickName=nickName;
    }
    public String userName;
    public String pwd;
    private int isProtected;// 此时表示 forceCreditPayPassword；1 不提示支付密码  0 提示
    public String avatarUrl;
    public String nickName;

    /**
     * True only when the stored value is exactly 1.
     */
    public Boolean getProtected() {
        return isProtected == 1;
    }

    /**
     * Stores 1 for true and 0 for false; the argument must not be null, because the if unboxes it.
     */
    public void setProtected(Boolean aProtected) {
        if(aProtected)
            isProtected = 1;
        else isProtected = 0;
    }
}
