/*
 * Serializable data holder for one advertisement entry: its link, photo, description and creation
 * date, all as text.
 */
package com.hx.hxcloud.bean;

import java.io.Serializable;

public class ADbean implements Serializable {
    public String createDate;
    public String description;
    public String link;
    public String photo;
}
