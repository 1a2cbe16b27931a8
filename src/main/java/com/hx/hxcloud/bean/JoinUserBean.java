/*
 * Data holder for a joined user: avatar file, doctor id and name, hospital and creation date.
 */
package com.hx.hxcloud.bean;

public class JoinUserBean {
    public LogoFileBean avatarImage; //头像
    public String createDate;
    public String doctorId;
    public String doctorName;//医生名字
    public String hospitalName;
}
