/*
 * Flat, mutable record of one doctor account: identity, hospital, qualification, enabled flags,
 * location and several counters. The counters mix int and string types. One inner class holds a
 * department name, and unitsName is a list of those.
 */
package com.hx.hxcloud.bean;

import java.util.List;

/**
 * 医生信息bean
 */
public class docInfoBean {
	public String member;
	public String credit;
	public List<String> listMember;
	public String hospitalName;
	public String ext6;
	public String ext5;
	public String avgScore;
	public String doctorId;
	public String doctorName;
	public String description;
	public String endDate;
	public String ext1;
	public String privateDoctorEnabled;//是否允许私人医生
	public String privateRecommend;//推荐
	public String userName;
	public String gender;
	public String pwd;
	public String ext2;
	public String identity;
	public String avatarUrl;
	/**
	 * Non-static inner class, so each instance needs an enclosing docInfoBean; outside code
	 * creates one with outer.new unitsClass().
	 */
	public class unitsClass{
		public String departmentName;
	}
	public List<unitsClass> unitsName;
	public String ext3;
	public String ext4;
	public String good;
	public String first;
	public String qualificationCode;
	public String qualificationType;
	public String appointmentEnabled;
	public String privateDoctorRatio;
	public String hospitalId;
	public String office;
	public String officeName;
	public String priceList;
	/**
	 * Primitive doubles, so an unset location reads as 0.0 rather than null.
	 */
	public double lat, lng;
	public int msgCount;
	public int myCollectionCount;
	public int myBuyCount;
	public String commentCount;
	public String advisoryCount;
	public String attentionCount;
}
