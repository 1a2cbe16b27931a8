package com.hx.hxcloud.smack.bean;

import java.io.Serializable;

/**
 * One request for a page of chat history: whose history (user id), with whom (target id), the chat
 * type, and the page. Passed to the chat service as an intent extra.
 */
public class PullMessageInfo implements Serializable {

    private final String userid;
    private final String targetId;
    private final String chatType;
    private final int pageNumber;
    private final int pageSize;

    public PullMessageInfo(String userid, String targetId, String chatType, int pageNumber, int pageSize) {
        this.userid = userid;
        this.targetId = targetId;
        this.chatType = chatType;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public String getUserid() {
        return userid;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getChatType() {
        return chatType;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }
}
