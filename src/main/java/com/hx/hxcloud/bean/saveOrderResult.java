/*
 * Holds the order id, number, status and payment type as strings, with the pay amount as a float.
 */
package com.hx.hxcloud.bean;

/**
 * 保存后返回的数据
 */
public class saveOrderResult {
	public String orderId;
	public float payAmount;
	public String status;
	public String payType;
	public String orderNum;
}
