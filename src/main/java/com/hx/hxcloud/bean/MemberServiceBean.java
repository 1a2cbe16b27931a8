/*
 * Holds one member service price record: per-platform list and discount prices, a discount date
 * window, credit, and creator and updater fields. It has no constructor or setters, so every field
 * keeps its Java default until filled from outside, and it is Serializable so it can be passed
 * where serialized objects are needed.
 */
package com.hx.hxcloud.bean;

import java.io.Serializable;

public class MemberServiceBean implements Serializable {

	/**
	 * Unlike the other prices this one is a String, so a missing value reads null rather than 0.0.
	 */
	private String androidDiscountPrice;
	private double androidPrice;
	private String createDate;
	private String createUserId;
	/**
	 * A boxed Integer, so an absent credit reads null, and unboxing it into an int would throw.
	 */
	private Integer credit;
	private String directions;
	private String discountEndDate;
	private String discountStartDate;
	private String id;
	private double iphoneDiscountPrice;
	private double iphonePrice;
	private String priceId;
	private int type;
	private String updateDate;
	private String updateUserId;

	public String getAndroidDiscountPrice() {
		return androidDiscountPrice;
	}

	public double getAndroidPrice() {
		return androidPrice;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public Integer getCredit() {
		return credit;
	}

	public String getDirections() {
		return directions;
	}

	public String getDiscountEndDate() {
		return discountEndDate;
	}

	public String getDiscountStartDate() {
		return discountStartDate;
	}

	public String getId() {
		return id;
	}

	public double getIphoneDiscountPrice() {
		return iphoneDiscountPrice;
	}

	public double getIphonePrice() {
		return iphonePrice;
	}

	public String getPriceId() {
		return priceId;
	}

	public int getType() {
		return type;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public String getUpdateUserId() {
		return updateUserId;
	}
}
