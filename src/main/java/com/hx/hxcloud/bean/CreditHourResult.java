/*
 * Data holder for a credit-hour response: the rows, per-grade credit state and a type label.
 */
package com.hx.hxcloud.bean;

import java.util.List;

/**
 * 学分列表
 */

public class CreditHourResult {
   public List<CreditHourBean> list;
   public List<CreditStateBean> statList;
   public String type;
}
