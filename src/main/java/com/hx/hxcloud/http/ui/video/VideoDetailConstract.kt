/*
 * Declares the contract that pairs a video-detail presenter with its view. The presenter takes
 * study-record and play-rate requests, and the view gets their success or failure plus timer
 * callbacks keyed by a module or school-hour id.
 */
package com.hx.hxcloud.http.ui.video

import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.http.ui.base.BasePresenter
import com.hx.hxcloud.http.ui.base.BaseView

//用于连贯MVP模式中的Presenter与View
public class VideoDetailConstract{
    interface Presenter : BasePresenter {
         fun addStudyRecord(id:String?, bean: videoModule?, isComplate:Boolean, isDuring:Boolean, watchTime:String)
         fun commitLocalStudyRecord(id:String?,schoolHourId:String?,moduleId:String?,module:String?,isComplate:Boolean, isDuring:Boolean, watchTime:String?)
         /**
          * Each Presenter request has a matching failure callback on the view, but submitPlayRate
          * has only a failure callback and no success counterpart.
          */
         fun submitPlayRate(progress:Long,duiring:Long,isComplete:Boolean,schoolHourId:String)
    }

    interface VideoDetailView : BaseView<Presenter> {
        fun addStudyRecordSuccess(id:String)
        fun addStudyRecordFaild(msg:String)
        fun timerTickFinish(moudleId:String)
        fun timerTickNext(time:Int,moudleId:String)
        fun timerIsnotStart(schoolHourId:String)
        fun commitLocalStudyRecordSuccess(id:String)
        fun commitLocalStudyRecordFaild(msg:String)
        fun submitPlayRateFaild(msg:String)
    }
}
