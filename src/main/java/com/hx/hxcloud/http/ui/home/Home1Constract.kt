/*
 * Defines the contract between the home screen's view and its presenter for the live and on-demand
 * course lists. Each presenter query has a matching pair of view callbacks: a Success one that
 * gets the parsed list and a Faild one that gets a message string. All queries but one take a
 * mutable parameter map that the implementation fills in for the request. getCreditHourList takes
 * no parameters and reports through the CreditHourBean callbacks, while every other query reports
 * CloudAndTeachClassBean lists.
 */
package com.hx.hxcloud.http.ui.home

import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.http.ui.base.BasePresenter
import com.hx.hxcloud.http.ui.base.BaseView

/**
 *直播、点播 契约类
 * */
class Home1Constract {
    /**
     * Implemented by the screen and bound to a Home1Presenter through BaseView, so results come
     * back here rather than as return values.
     */
    interface Home1View:BaseView<Home1Presenter>{
        /**
         * Each Success callback gets a non-null list, which may be empty when the server returns
         * nothing.
         */
        fun getForecastListSuccess(list: List<CloudAndTeachClassBean>)
        fun getForecastListFaild(msg: String)
        /**
         * The only list typed as CreditHourBean, answering getCreditHourList.
         */
        fun getCreditHourListSuccess(list: List<CreditHourBean>)
        fun getCreditHourListFaild(msg: String)
        fun getTodayListSuccess(list: List<CloudAndTeachClassBean>)
        fun getTodayListFaild(msg: String)
        fun getNearstVideosListSuccess(list: List<CloudAndTeachClassBean>)
        fun getNearstVideosListFaild(msg: String)
        fun getRecommendListSuccess(list: List<CloudAndTeachClassBean>)
        fun getRecommendListFaild(msg: String)
        fun getReviewListSuccess(list: List<CloudAndTeachClassBean>)
        fun getReviewListFaild(msg: String)
        fun getVodListSuccess(list: List<CloudAndTeachClassBean>)
        fun getVodListFaild(msg: String)
        fun getLiveingNewListSuccess(list: List<CloudAndTeachClassBean>)
        fun getLiveingNewListFaild(msg: String)
        fun getLimitedTimeFreeSuccess(list: List<CloudAndTeachClassBean>)
        fun getLimitedTimeFreeFaild(msg: String)
    }

    /**
     * Every method returns Unit and reports only through the view's callbacks, so a caller must
     * wait for Success or Faild.
     */
    interface Home1Presenter :BasePresenter{

        //预告
        fun getForecast(param: MutableMap<String, Any>)
        //近期学时, 不需要数据
        fun getCreditHourList()
        //今日精选, 直播
        fun getTodayList(param: MutableMap<String, Any>)
        //最新视频, 点播
        fun getNearstVideos(param: MutableMap<String, Any>)
        //推荐课程
        fun getRecommend(param: MutableMap<String, Any>)
        //往期回顾
        fun getReview(param: MutableMap<String, Any>)
        //课程中心——点播
        fun getVod(param: MutableMap<String, Any>)
        //课程中心——正在直播
        fun getLiveingNew(param: MutableMap<String, Any>)
        //课程中心——限时免费
        fun getLimitedTimeFree(param: MutableMap<String, Any>)
    }
}
