/*
 * Serializable holder for a description, link, photo, an int enabled flag, a creation date and the
 * photo's file details.
 */
package com.hx.hxcloud.bean;

import java.io.Serializable;

public class UnionADbean implements Serializable {
	public String description;
	public String link;
	public String photo;
	public int enabled;
	public String createDate;
	public avatarFileBean photoFile;
}
