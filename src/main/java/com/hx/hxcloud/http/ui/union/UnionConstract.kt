package com.hx.hxcloud.http.ui.union

import com.hx.hxcloud.bean.UnionADbean
import com.hx.hxcloud.bean.UnionListBean
import com.hx.hxcloud.bean.UnionNewsBean
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.http.ui.base.BasePresenter
import com.hx.hxcloud.http.ui.base.BaseView

/**
 * Contract for the union screen: presenter requests and the view callbacks that report their
 * results.
 */
class UnionConstract {

    /**
     * getUnionDetail takes a bare union id; every other request takes a parameter map.
     */
    interface UnionPresenter: BasePresenter {
        /**
         * 获取 联盟信息
         */
        fun getUnionDetail(unionId: String)

        /**
         * 获取 联盟赛果
         */
        fun getUNReview(param: Map<String, Any>)

        /**
         * 获取 联盟预告
         */
        fun getUNForecast(param: Map<String, Any>)

        /**
         * 获取 联盟当天列表
         */
        fun getUNTodayList(param: Map<String, Any>)

        /**
         * 获取 信誉专区
         */
        fun getCreditZone(param: Map<String, Any>)

        /**
         * 获取 联盟轮播图
         */
        fun getAlliancePhotoList(param: Map<String, Any>)

        /**
         * 获取 联盟中部区域
         */
        fun getMiddlePhotoList(param: Map<String, Any>)

        /**
         * 获取 联盟点播
         */
        fun getUNvod(param: Map<String, Any>)

        /**
         * 获取 联盟新闻
         */
        fun getUNNews(param: Map<String, Any>)

    }

    /**
     * Each request has a Success/Faild pair, but names don't always mirror the request.
     * getAlliancePhotoList reports to getPhotoList*, and getMiddlePhotoList reports to
     * getMiddleList*. Those two success lists may be null, and their failures carry no message,
     * unlike the rest.
     */
    interface UnionView: BaseView<UnionPresenter> {
        /**
         * 获取 联盟信息 成功
         */
        fun getUnionDetailSuccess(detail: UnionListBean)
        /**
         * 获取 联盟信息 失败
         */
        fun getUnionDetailFaild(msg: String)

        /**
         * 获取 联盟赛果 成功
         */
        fun getUNReviewSuccess(list: List<VideoHourDetailBean>)
        /**
         * 获取 联盟赛果 失败
         */
        fun getUNReviewFaild(msg: String)

        /**
         * 获取 联盟预告 成功
         */
        fun getUNForecastSuccess(list: List<VideoHourDetailBean>)
        /**
         * 获取 联盟预告 失败
         */
        fun getUNForecastFaild(msg: String)

        /**
         * 获取 联盟当天列表 成功
         */
        fun getUNTodayListSuccess(list: List<VideoHourDetailBean>)
        /**
         * 获取 联盟当天列表 失败
         */
        fun getUNTodayListFaild(msg: String)

        /**
         * 获取 信誉专区 成功
         */
        fun getCreditZoneSuccess(list: List<VideoHourDetailBean>)
        /**
         * 获取 信誉专区 失败
         */
        fun getCreditZoneFaild(msg: String)

        /**
         * 获取 联盟轮播图 成功
         */
        fun getPhotoListSuccess(detail: List<UnionADbean>?)
        /**
         * 获取 联盟轮播图 失败
         */
        fun getPhotoListFaild()

        /**
         * 获取 联盟中部区域 成功
         */
        fun getMiddleListSuccess(detail: List<UnionADbean>?)
        /**
         * 获取 联盟中部区域 失败
         */
        fun getMiddleListFaild()

        /**
         * 获取 联盟点播 成功
         */
        fun getUNvodSuccess(list: List<VideoHourDetailBean>)
        /**
         * 获取 联盟点播 失败
         */
        fun getUNvodFaild(msg: String)

        /**
         * 获取 联盟新闻 成功
         */
        fun getUNNewsSuccess(list: List<UnionNewsBean>)
        /**
         * 获取 联盟新闻 失败
         */
        fun getUNNewsFaild(msg: String)

    }

}
