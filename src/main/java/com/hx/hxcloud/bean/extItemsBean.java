/*
 * Holds one extra item's record name and id, with quantity and price kept as strings.
 */
package com.hx.hxcloud.bean;

public class extItemsBean {
	public String recordName;
	public String recordId;
	public String quantity;
	public String price;
	public String ext;
}
