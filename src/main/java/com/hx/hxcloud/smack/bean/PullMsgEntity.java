/*
 * Plain holder of a pulled item's id, name, url, type and content strings.
 */
package com.hx.hxcloud.smack.bean;

public class PullMsgEntity {
    public String id;
    public String name;
    public String url;
    public String type;
    public String content;

}
