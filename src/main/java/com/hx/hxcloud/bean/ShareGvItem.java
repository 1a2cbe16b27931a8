/*
 * Holds a label, an int icon and a title.
 */
package com.hx.hxcloud.bean;

public class ShareGvItem {
    public String shareGvLable;
    public int shareGvIcon;
    public String title;

    public ShareGvItem() {}

    public ShareGvItem(String shareGvLable, int shareGvIcon) {
        this.shareGvLable = shareGvLable;
        this.shareGvIcon = shareGvIcon;
        // The title starts as a copy of the label; the no-arg constructor leaves the strings null
        // and the icon 0.
        this.title = shareGvLable;
    }
}
