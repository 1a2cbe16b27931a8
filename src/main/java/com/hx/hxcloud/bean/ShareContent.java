/*
 * Carries one share request: the ShareConstants type and platform enums plus title, description,
 * link and image strings, and is Serializable so it can be passed whole.
 */
package com.hx.hxcloud.bean;

import app.share.ShareConstants;

import java.io.Serializable;

public class ShareContent implements Serializable {
    public ShareConstants.ShareType type;

    public ShareConstants.SharePlatform way;
    public String shareTitle;

    public String platformName;
    public String description;
    public String titleUrl;

    public String imageUrl;

    public String url;
}
