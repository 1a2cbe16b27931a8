/*
 * Declares the same presenter–view contract as the video-detail one, except that addStudyRecord
 * takes a SchoolHourDetailBean. The pair also adds a school-hour detail fetch, whose result or
 * error comes back through getSchoolHourDetailSuccess and getSchoolHourDetailFaild.
 */
package com.hx.hxcloud.http.ui.video

import com.hx.hxcloud.bean.SchoolHourDetailBean
import com.hx.hxcloud.http.ui.base.BasePresenter
import com.hx.hxcloud.http.ui.base.BaseView

//用于连贯MVP模式中的Presenter与View
public class VideoHourDetailConstract{
    interface Presenter : BasePresenter {
         fun addStudyRecord(id:String?, bean: SchoolHourDetailBean?, isComplate:Boolean, isDuring:Boolean, watchTime:String)
         fun commitLocalStudyRecord(id:String?,schoolHourId:String?,moduleId:String?,module:String?,isComplate:Boolean, isDuring:Boolean, watchTime:String?)

         fun submitPlayRate(progress:Long,duiring:Long,isComplete:Boolean,schoolHourId:String)

         /**
          * Takes a non-null id, unlike the nullable ids of the two study-record methods; on
          * success the view receives the whole detail bean.
          */
         fun getSchoolHourDetail(schoolHourId:String)
    }

    interface VideoDetailView : BaseView<Presenter> {
        fun addStudyRecordSuccess(id:String)
        fun getSchoolHourDetailSuccess(detail:SchoolHourDetailBean)
        fun addStudyRecordFaild(msg:String)
        fun timerTickFinish(moudleId:String)
        fun timerTickNext(time:Int,moudleId:String)
        fun timerIsnotStart(schoolHourId:String)
        fun commitLocalStudyRecordSuccess(id:String)
        fun commitLocalStudyRecordFaild(msg:String)
        fun submitPlayRateFaild(msg:String)
        fun getSchoolHourDetailFaild(msg:String)
    }
}
