/*
 * Holds one notice entry as public strings plus an int readState.
 */
package com.hx.hxcloud.bean;

public class NoticeListBean {

    public String content,recordId,noticeId,subject,module,createDate;
    public int readState;
}
