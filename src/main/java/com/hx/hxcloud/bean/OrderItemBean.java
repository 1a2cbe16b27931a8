/*
 * Holds one order, with float amounts, status and date strings, fee fields kept as strings, and a
 * list of extItemsBean entries.
 */
package com.hx.hxcloud.bean;

import java.util.List;

public class OrderItemBean {

    public float amount;
    public float payAmount;
    public String createDate,completeDate,paymentDate,logisticsNo,orderId,orderNum,status,module,orderType;
    public String payType,currency,extend,expressFee,deposit,doctorPartAmount;
    public String motherId,motherName,motherNickName;
    public List<extItemsBean> items;


}
