/*
 * Pairs a presenter that sends parameter maps for special-topic detail and order creation with a
 * view that gets one success or failure callback per request. Each failure callback carries a
 * message string.
 */
package com.hx.hxcloud.http.ui.special

import com.hx.hxcloud.bean.SpecialDetailBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.http.ui.base.BasePresenter
import com.hx.hxcloud.http.ui.base.BaseView

class SpecialConstract {
    interface SpecialPresenter: BasePresenter {
        /**
         * 获取 专题明细
         */
        fun getSpecialDetail(param: Map<String, Any>)

        /**
         * 创建订单
         */
        fun saveOrder(param: Map<String, Any>)
    }

    /**
     * The presenter implementation registers itself with this view through setPresenter when it is
     * constructed.
     */
    interface SpecialView: BaseView<SpecialPresenter> {
        /**
         * 获取 专题明细 成功
         */
        fun getSpecialDetailSuccess(date: SpecialDetailBean)
        /**
         * 获取 专题明细 失败
         */
        fun getSpecialDetailFaild(msg: String)

        /**
         * 创建订单 成功
         */
        fun saveOrderSuccess(detail: saveOrderResult)
        /**
         * 创建订单 失败
         */
        fun saveOrderFaild(msg: String)
    }

}
