/*
 * Declares two presenter–view pairs for video info screens. Presenter and VideoInfoView cover
 * doctor-info updates, study-plan saving and a recommended video-hour list. HourPresenter and
 * VideoHourInfoView reuse the doctor-info and video-hour calls and add collecting, commenting,
 * sharing, ordering, credit claims and live-code checks. Each view reports each request as a
 * Success or Faild callback, and VideoInfoPresenter implements the first pair.
 */
package com.hx.hxcloud.http.ui.video

import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.http.ui.base.BasePresenter
import com.hx.hxcloud.http.ui.base.BaseView

//用于连贯MVP模式中的Presenter与View
public class VideoInfoConstract{
    interface Presenter : BasePresenter {
         fun submitDocInf(name:String,ADnumber:String,doctorId:String?)
         /**
          * Takes a numeric type that selects which profile fields name and id fill; in
          * VideoInfoPresenter, types 1 to 4 map to doctor, hospital, office and identity fields.
          */
         fun submitDocInf2(type:Int,name:String,id:String)
         fun getDocDetail(doctorId:String)
         fun saveStudyPlan(param:MutableMap<String, Any>)
         fun getVideoHour(module:String,hourId:String)
    }

    interface VideoInfoView : BaseView<Presenter> {
        fun updateDocInfoSuccess(doc:docInfoBean)
        fun updateDocInfoFaild(msg:String)
        fun submitDocInfSuccess()
        fun submitDocInfFaild(msg:String)
        fun saveStudyPlanSuccess()
        fun saveStudyPlanFaild(msg:String)
        fun getVideoHourSuccess(videos:List<VideoHourDetailBean>)
        fun getVideoHourFaild(msg:String)
    }

    /**
     * Binds BaseView to HourPresenter rather than Presenter, so this view pairs with the hour
     * presenter declared below.
     */
    interface VideoHourInfoView : BaseView<HourPresenter> {
        fun updateDocInfoSuccess(doc:docInfoBean)
        fun updateDocInfoFaild(msg:String)
        fun submitDocInfSuccess()
        fun submitDocInfFaild(msg:String)
        fun getVideoHourSuccess(videos:List<VideoHourDetailBean>)
        fun getVideoHourFaild(msg:String)
        fun setCollectSuccess(style:Boolean)
        fun setCollectFaild(msg:String)
        fun submitCommentSuccess()
        fun submitCommentFaild(msg:String)
        fun addNewClassHourSuccess()
        fun addNewClassHourFaild(msg:String)
        fun submitShareTimesSuccess()
        fun submitShareTimesFaild()
        fun getCreditClaimSuccess()
        fun getCreditClaimFaild(msg:String)
        fun saveOrderSuccess(orderId:String,type:String?)
        fun saveOrderFaild(msg:String)
        /**
         * Has no Success/Faild pair; it passes back a module and a code.
         */
        fun verifyNoticeResult(module:String,code:String)
        fun verifyLiveCodeSuccess(msg:String)
        fun verifyLiveCodeFaild(msg:String)
    }
    interface HourPresenter : BasePresenter {
        fun submitDocInf(name:String,ADnumber:String,doctorId:String?)
        fun getDocDetail(doctorId:String)
        fun addCollect(schoolHourId:String,moudleId:String,module:String)
        fun cancelCollect(schoolHourId:String)
        fun addToStudy(schoolHourId:String,moudleId:String,module:String)
        fun getVideoHour(module:String,hourId:String)
        fun submitComment(schoolHourId:String,content:String,score:Int)
        fun addNewClassHour(moduleId:String)
        fun submitShareTimes(hourId:String,type:String)
        fun saveOrder(hourId:String,module:String,moduleId:String,title:String,ext:String,type:String,code:String)
        fun getCreditClaim(id: String)
        /**
         * Takes the same arguments as saveOrder, plus an Int iType.
         */
        fun verifyLiveCode(hourId:String,module:String,moduleId:String,title:String,ext:String,type:String,code:String,iType:Int)
    }
}
