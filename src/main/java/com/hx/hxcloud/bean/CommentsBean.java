/*
 * Data holder for one comment with its score, author details and module. It can carry a nested
 * copy of a referenced comment in refMap.
 */
package com.hx.hxcloud.bean;

/**
 * 评论
 */
public class CommentsBean {

    public String id;
    public String content;
    public String score; //评分 —— 分数
    public String module;// 2 云阅读   4   云课程  7 云考试 9 集锦
    public String recordId;//云课程请求时传递的参数
    public String refId;
    public String refIds;// 关联ids
    public String createDate;
    public String avatarUrl;
    public String officeName;//科室
    public String hospitalName;// 医院
    public String doctorName;
    /**
     * Primitive, so it reads false when the value is absent.
     */
    public boolean isAuthor;// 是否是本人（a：已登录的，b:  评论的）
    public String doctorId;
    public int floor;
    //评论数量为0的 为第一级   后续的为第二级

    public class CommentsRef {
        public String avatarUrl;
        public String content;
        public String createDate;
        public String doctorId;
        public String doctorName;
        public int floor;
        public String hospitalName;
        public String id;
        public boolean isAuthor;
        public String module;
        public String officeName;
        public String recordId;
        public String refId;
        public String refIds;
        public String score;
    }

    /**
     * The referenced comment, with the same fields as this one minus its own ref. CommentsRef is a
     * non-static inner class, so each instance is tied to an outer CommentsBean.
     */
    public CommentsRef refMap;
}
