/*
 * Declares generic callbacks for the cancel, pay and detail actions on an order item.
 */
package com.hx.hxcloud.interf

interface OrderItemCallBack<T> {
    fun OrderItemCancel(t: T)
    fun OrderItemPay(t: T)
    fun OrderItemDetail(t:T)
}
