/*
 * Defines the contract between the study-plan view and its presenter. The presenter starts each
 * query, and the result comes back through a Success or Faild callback on the view. Play records,
 * planned lists, live plans and credit data each have their own callback pair. Saving and
 * cancelling plans share the generic message pair.
 */
package com.hx.hxcloud.http.ui.plan

import com.hx.hxcloud.bean.CreditApplyBean
import com.hx.hxcloud.bean.PlanItemBean
import com.hx.hxcloud.bean.StudyPlayRecord
import com.hx.hxcloud.http.ui.base.BasePresenter
import com.hx.hxcloud.http.ui.base.BaseView

/**
 *计划 契约类
 * */
class PlanConstract {
    /**
     * Bound to a PlanPresenter through BaseView, and the presenter reports here.
     */
    interface PlanView:BaseView<PlanPresenter>{
        /**
         * The record is nullable, so the view must handle a success that carries no record.
         */
        fun getPlayRecordSuccess(record: StudyPlayRecord?)
        fun getPlayRecordFaild(msg: String)
        fun getPlanedListSuccess(list: List<PlanItemBean>)
        fun getPlanedListFaild(msg: String)
        fun getLivesListSuccess(list: List<PlanItemBean>)
        fun getLivesListFaild(msg: String)
        fun getCurrentPlansSuccess(list: List<PlanItemBean>)
        fun getCurrentPlansFaild(msg: String)
        fun getCreditManagerSuccess(bean: CreditApplyBean)
        fun getCreditManagerFaild(msg: String)
        /**
         * A generic message pair, not named for any single query.
         */
        fun msgResultSuccess(msg: String)
        fun msgResultFaild(msg: String)
        /**
         * The weekly count arrives as a nullable string, not a number.
         */
        fun getPlayRecordNumSuccess(recordNum: String?)
        fun getPlayRecordNumFaild(msg: String)
    }

    interface PlanPresenter :BasePresenter{

        //我的学时详情
        fun getPlayRecord()
        //已经制定的计划
        fun getPlanedList(isDone: Boolean)
        //所有计划
        fun getCurrentPlansList()
        //我的直播计划
        fun getLivesList()
        /**
         * Takes a caller-filled parameter map like save and delete, unlike the parameterless list
         * queries.
         */
        fun getCreditManager(param: MutableMap<String, Any>)
        fun savePlansList(param: MutableMap<String, Any>)
        //注销计划
        fun delPlansList(param: MutableMap<String, Any>)
        //本周学时
        fun getPlayRecordNum()
    }
}
