/*
 * Backs a course-hour video screen. It sends study-record, play-rate and detail requests through
 * HttpManager and passes each result back to the view. It also keeps a local record table in
 * DbController in step with the server. addStudyRecord opens, extends or closes a server record.
 * Its observer reads the returned watch time, then inserts or updates a local row. If no timer
 * exists and the cancel flag is clear, it starts a CountDownTimer for the time left under
 * maxDuring. The request methods set shared id fields before sending, and the observers read those
 * fields back. stop() ends timer creation for good and detaches the view.
 */
package com.hx.hxcloud.http.ui.video

import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.lazy.Logger
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.SchoolHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.playRecordBean
import com.hx.hxcloud.db.VideoPlayRecord
import com.hx.hxcloud.greendao.DbController
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper

class VideoHourDetailPresenter constructor(tag: AppCompatActivity, view: VideoHourDetailConstract.VideoDetailView) :
    VideoHourDetailConstract.Presenter {
    /**
     * Fetched once in init for the activity. Every local write checks it and docInfo, so a null
     * here skips all database work.
     */
    private var mDbController: DbController? = null

    var Tag: AppCompatActivity
    /**
     * stop() sets this to null, so every later observer callback reaches the view through ?. and
     * does nothing.
     */
    var mView: VideoHourDetailConstract.VideoDetailView? = null
    /**
     * Cap on counted watch time in ms, 2 h = 7,200,000 by default. The countdown runs for
     * maxDuring minus the time already watched. A local row gets "1" in its completion slot once
     * timeLenth reaches this value.
     */
    var maxDuring: Long = 2 * 60 * 60 * 1000L

    var defaultRecord: Long = 30 * 60 * 1000

    /**
     * At most one timer exists. Null means none, and the study-record observer only builds a new
     * one while this is null.
     */
    private var cdt: CountDownTimer? = null
    /**
     * Remaining ms reported by the latest onTick.
     */
    var TickDuring: Long = 0L
    /**
     * Watched time in ms. It is the server's watchTime in seconds, plus the largest un-pushed
     * local watchTime when such rows exist.
     */
    var timeLenth: Long = 0L
    /**
     * Module of the current record, passed to every timer callback of the view. addStudyRecord
     * drops the timer when a new call names a different module.
     */
    var recordModuleId: String
    private var recordSchoolId: String
    /**
     * The three His* fields identify the row sent by commitLocalStudyRecord, and
     * HisStudyRecordObserver uses them to update that same row.
     */
    private var HisRecordId: String
    private var HisrecordSchoolId: String
    private var HIsrecordModuleId: String
    /**
     * playRecordId sent by the last addStudyRecord call. A response carrying the same id updates
     * the local row instead of inserting one.
     */
    private var recordId: String?
    private var StopRecordId: String
    /**
     * Set only by stop(). Once true, initDownTimer returns without building a timer.
     */
    private var isTimerStop: Boolean = false
    /**
     * When true, a successful study-record response does not start a timer. addStudyRecord sets it
     * true when it sends a recordId and false when it does not.
     */
    private var isTimerCancel: Boolean = false
    /**
     * Countdown of incomplete play-rate reports still to skip before the next one is sent.
     */
    private var submitPlayRateTimes: Int
    private var docInfo: docInfoBean? = null
    private var recordBean: SchoolHourDetailBean? = null
    /**
     * Replaces the cap and the unused-here default, discards the timer, and sets the cancel flag.
     * No timer starts again until addStudyRecord is called without a recordId.
     */
    fun reSetTimeLenth(totleLenth: Long, recordTime: Long) {
        maxDuring = totleLenth
        defaultRecord = recordTime
        if (cdt != null) {
            cdt?.cancel()
        }
        cdt = null
        isTimerCancel=true
    }

    /**
     * Each observer is built once in init and reused for every request of its kind.
     */
    private var studyRecordObserver: ProgressResultObserver<Result<playRecordBean>>
    private var HisStudyRecordObserver: ProgressResultObserver<Result<playRecordBean>>
    private var playRateRecordObserver: ProgressResultObserver<Result<Any>>
    private var schoolHourDetailObserver: ProgressResultObserver<Result<SchoolHourDetailBean>>

    /**
     * Drops the timer and clears the module and record ids. isTimerCancel is left as it was.
     */
    fun cancelTimer() {
        Logger.d("ccc","cancelTimer  stop ")
        if (cdt != null) {
            cdt?.cancel()
        }
        cdt = null
        recordModuleId = ""
        recordId=""
    }
    /**
     * CountDownTimer.cancel() does not call onFinish, so it is called here directly. The view then
     * gets timerTickFinish with recordModuleId before that id is cleared.
     */
    fun FinishTimer() {
        Logger.d("ccc","FinishTimer  stop ")
        if (cdt != null) {
            cdt?.cancel()
            cdt?.onFinish()
        }
        cdt = null
        recordModuleId = ""
    }

    init {
        Tag = tag
        mView = view
        recordModuleId = ""
        recordSchoolId = ""
        HisRecordId = ""
        HisrecordSchoolId = ""
        HIsrecordModuleId = ""
        recordId = ""
        StopRecordId = ""
        submitPlayRateTimes = 3
        mDbController = DbController.getInstance(Tag)
        // A missing "HxDocInfo" object leaves docInfo null, which turns off every local database
        // step in the observers.
        docInfo = SPHelper.getObj("HxDocInfo", docInfoBean::class.java)
        studyRecordObserver =
            ProgressResultObserver(Tag, object : ObserverResultResponseListener<Result<playRecordBean>> {
                override fun onNext(result: Result<playRecordBean>) {
                    Log.d("ccc","studyRecordObserver ")
                    // Only a success with data reaches the local bookkeeping and the timer logic.
                    // The view gets the id first, or "" if there is none.
                    if (result.isResponseOk() && result.data != null) {
                        mView?.addStudyRecordSuccess(result.data?.playRecordId ?: "")
                        // watchTime is in seconds; "90" becomes 90,000 ms. A missing or empty
                        // watchTime counts as 0.
                        timeLenth = (result.data?.watchTime?.toLongOrNull() ?: 0L) * 1000
                        // First branch: the response closes or extends the record this presenter
                        // sent. The local row for recordId is updated with the completion flag.
                        if (TextUtils.equals(recordId, result.data?.playRecordId)) {
                            Log.d("ccc","结束记录  ")
                            //本地结束记录时间接口
                            if(mDbController!=null&&docInfo!=null) {
                                mDbController?.updateWatchTime(docInfo?.userName,recordSchoolId,recordId,
                                    "0", (if(timeLenth >= maxDuring) "1" else "0"),"1")
                            }
                        }else if( TextUtils.equals(StopRecordId, result.data?.playRecordId)||TextUtils.equals("123", result.data?.playRecordId)){
                            Log.d("ccc","STOP 结束记录  ")
                            //本地结束记录时间接口
                            if(mDbController!=null&&docInfo!=null) {
                                mDbController?.updateWatchTime(docInfo?.userName,recordSchoolId,StopRecordId,
                                    "0", (if(timeLenth >= maxDuring) "1" else "0"),"1")
                            }
                            StopRecordId=""
                        }else{
                            //本地增加开始播放记录时间后面多一条结束记录
                            if(mDbController!=null&&docInfo!=null) {
                               // Third branch, a new record: un-pushed rows for this user and hour
                               // decide how much earlier watching counts.
                               var list =mDbController?.searchMyUnPushRecordsBySchoolHourId(docInfo?.userName,recordSchoolId)
                                //处理未上传的数据
                                var HisUnpushWatchTime=0
                                // Example: rows with watchTime 300 and 120 and a server watchTime
                                // of 60 give HisUnpushWatchTime 300 and timeLenth (300 + 60) *
                                // 1000 = 360,000 ms. The new row stores "300".
                                if(list!=null&&list.size>0){
                                    for (data in list) {
                                        var _hisTime:Int=0
                                        if(data!=null &&data?.watchTime!=null){
                                            _hisTime=data?.watchTime?.toInt()!!
                                        }
                                        if(_hisTime>HisUnpushWatchTime){
                                            Logger.d("ccc","presenter 没有上传的数据 HisUnpushWatchTime = " +_hisTime)
                                            HisUnpushWatchTime=_hisTime
                                        }
                                    }
                                    timeLenth = (HisUnpushWatchTime.toLong() +(result.data?.watchTime?.toLongOrNull() ?: 0L)) * 1000
                                    //要插入一条数据
                                    mDbController?.insertOrReplace(VideoPlayRecord(null,recordSchoolId,recordModuleId,  result.data?.playRecordId
                                            ,(HisUnpushWatchTime).toString(),(if(timeLenth >= maxDuring) "1" else "0")
                                            ,docInfo?.userName,"0", recordBean?.module,"","","" ))
                                }else{
                                    timeLenth = (result.data?.watchTime?.toLongOrNull() ?: 0L) * 1000
                                    //要插入一条数据
                                    mDbController?.insertOrReplace(VideoPlayRecord(null,recordSchoolId,recordModuleId, result.data?.playRecordId
                                            ,"0",(if(timeLenth >= maxDuring) "1" else "0")
                                            ,docInfo?.userName,"1", recordBean?.module,"","","" ))
                                }
                            }
                        }
                        // Example: with maxDuring 7,200,000 and timeLenth 360,000, the timer
                        // counts down 6,840,000 ms. An empty watchTime starts no timer even though
                        // timeLenth is 0.
                        if (cdt == null && !isTimerCancel) {
                            Log.d("ccc","cdt == null")
                            if (!TextUtils.isEmpty(result.data?.watchTime)) {
                                if (timeLenth >= maxDuring) {
                                    Log.d("ccc","观看时长 大于最大值， 不必再记录")
                                    mView?.timerIsnotStart(recordModuleId)
                                } else {
                                    if (cdt != null) {
                                        cdt?.cancel()
                                    }
                                    Log.d("ccc","观看时长 小于最大值， 开始记录")
                                    initDownTimer(timeLenth)
                                    cdt?.start()
                                }
                            }
                        } else {
                            // A timer already exists or the cancel flag is set. The timer is
                            // cancelled only when the response carries no playRecordId.
                            if (cdt != null&& TextUtils.isEmpty(result.data?.playRecordId)) {
                                Log.d("ccc","cdt != null  cdt?.cancel()")
                                cdt?.cancel()
                            }
                        }
                    } else if (!TextUtils.isEmpty(result.msg)) {
                        Log.d("ccc","!TextUtils.isEmpty(Result.msg) ")
                        mView?.addStudyRecordFaild(result.msg)
                        // The timer is cancelled but cdt keeps its reference. A later success
                        // therefore starts no new timer until something sets cdt to null.
                        if (cdt != null) {
                            cdt?.cancel()
                        }
                    } else {
                        Log.d("ccc","TextUtils.isEmpty(Result.msg) ")
                        if (cdt != null) {
                            cdt?.cancel()
                        }
                    }
                }

                override fun onError(e: ResponeThrowable) {
                    if (!TextUtils.isEmpty(e.msg)) {
                        mView?.addStudyRecordFaild(e.msg)
                    }
                    if (cdt != null) {
                        cdt?.cancel()
                    }

                }
            }, false, true)
        // Handles uploads of stored rows. On success the His* row is updated and timeLenth is
        // overwritten with the server's watchTime; no timer is touched here.
        HisStudyRecordObserver =
            ProgressResultObserver(Tag, object : ObserverResultResponseListener<Result<playRecordBean>> {
                override fun onNext(result: Result<playRecordBean>) {
                    Log.d("ccc","HisstudyRecordObserver ")
                    if (result.isResponseOk() && result.data != null) {
                        if(mDbController!=null&&docInfo!=null) {
                            timeLenth = (result.data?.watchTime?.toLongOrNull() ?: 0L) * 1000
                            mDbController?.updateWatchTime(docInfo?.userName,HisrecordSchoolId,HisRecordId,
                                "0", "1")
                        }
                        mView?.commitLocalStudyRecordSuccess(result.data?.playRecordId ?: "")
                    } else if (!TextUtils.isEmpty(result.msg)) {
                        Log.d("ccc","!TextUtils.isEmpty(Result.msg) ")
                        mView?.commitLocalStudyRecordFaild(result.msg)
                    } else {
                        Log.d("ccc","TextUtils.isEmpty(Result.msg) ")
                        // Without a server message the view gets a fixed fallback text.
                        mView?.commitLocalStudyRecordFaild("提交失败")
                    }
                }

                override fun onError(e: ResponeThrowable) {
                    Log.d("ccc","commitLocalStudyRecordFaild TextUtils.isEmpty(Result.msg) ")
                    if (!TextUtils.isEmpty(e.msg)) {
                        mView?.commitLocalStudyRecordFaild(e.msg)
                    } else {
                        mView?.commitLocalStudyRecordFaild("提交失败")
                    }
                }
            }, false, true)
        // onNext passes any non-empty msg to submitPlayRateFaild, whatever isResponseOk says. An
        // empty msg produces no callback.
        playRateRecordObserver =
            ProgressResultObserver(Tag, object : ObserverResultResponseListener<Result<Any>> {
                override fun onNext(result: Result<Any>) {
                    if (!TextUtils.isEmpty(result.msg)) {
                        mView?.submitPlayRateFaild(result.msg)
                    }
                }

                override fun onError(e: ResponeThrowable) {
                    if (!TextUtils.isEmpty(e.msg)) {
                        mView?.submitPlayRateFaild(e.msg)
                    }
                }
            }, false, true)
        // The only observer built with true as its first flag. On success data is passed on even
        // if null.
        schoolHourDetailObserver =
            ProgressResultObserver(Tag, object : ObserverResultResponseListener<Result<SchoolHourDetailBean>> {
                override fun onNext(result: Result<SchoolHourDetailBean>) {
                    if (result.isResponseOk()) {
                        mView?.getSchoolHourDetailSuccess(result.data)
                    } else if (!TextUtils.isEmpty(result.msg)) {
                        mView?.getSchoolHourDetailFaild(result.msg)
                    } else {
                        mView?.getSchoolHourDetailFaild("获取详情失败")
                    }
                }

                override fun onError(e: ResponeThrowable) {
                    if (!TextUtils.isEmpty(e.msg)) {
                        mView?.getSchoolHourDetailFaild(e.msg)
                    } else {
                        mView?.getSchoolHourDetailFaild("获取详情失败")
                    }
                }
            }, true, true)
        // Registers with the view once all observers exist, so view calls cannot reach an observer
        // that is still null.
        mView?.setPresenter(this)
    }

    /**
     * An empty recordId opens a new record. A non-empty one sends watchTime when IsDuring is true;
     * otherwise it sends the current time as endDate, closing the record. A null bean returns
     * before any state changes.
     */
    override fun addStudyRecord(
        recordId: String?,
        bean: SchoolHourDetailBean ? ,
        IsComplate: Boolean,
        IsDuring: Boolean,
        WatchTime: String
    ) {
        Logger.d("ccc","addStudyRecord recordId = "+recordId)
        if(bean==null) return
        recordBean=bean
        if (!TextUtils.isEmpty(recordModuleId) && !TextUtils.equals(recordModuleId, bean?.moduleId)) {
            if (cdt != null) {
                cdt?.cancel()
            }
            cdt = null
        }
        this.recordId = recordId
        // The bean must carry a non-null schoolHourId and moduleId, or !! throws before the
        // request is sent.
        recordSchoolId = bean?.schoolHourId!!
        recordModuleId = bean?.moduleId!!
        isTimerCancel=!TextUtils.isEmpty(recordId)
        var map: MutableMap<String, String> = mutableMapOf(
            "schoolHourId" to bean.schoolHourId,
            "module" to bean.module,
            "moduleId" to bean.moduleId
        )
        // The token is added only when one exists, so requests can go out without it.
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            map.put("token", (CommonUtil.getToken()!!))
        }
        if (IsComplate) {
            map.put("ext1", (1).toString())
        }
        if (!TextUtils.isEmpty(recordId)) {
            if (IsDuring) {
                map.put("watchTime", WatchTime)
            }else{
                map.put("endDate",CommonUtil.getTodayTime("yyyy-MM-dd HH:mm:ss"))
            }
            map.put("playRecordId", (recordId ?: "")!!)
        }
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.addStudyRecordList(
                map
            ), studyRecordObserver
        )
    }

    /**
     * Uploads a stored local row. recordId, schoolHourId and moduleId must be non-null: the !!
     * checks below throw after the map is built but before the request is sent.
     */
    override fun commitLocalStudyRecord(
        recordId: String?,
        schoolHourId: String?,
        moduleId: String?,
        module: String?,
        IsComplate: Boolean,
        IsDuring: Boolean,
        WatchTime: String?

    ) {
        Logger.d("ccc","commitLocalStudyRecord recordId = "+recordId)
        var map: MutableMap<String, String?> = mutableMapOf(
            "schoolHourId" to schoolHourId,
            "module" to module,
            "moduleId" to moduleId
        )
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            map.put("token", (CommonUtil.getToken()!!))
        }
        if (IsComplate) {
            map.put("ext1", (1).toString())
        }
        if (!TextUtils.isEmpty(recordId)) {

            // watchTime and playRecordId are sent only with a non-empty recordId, and a null
            // WatchTime goes into the map as null.
            map.put("watchTime", WatchTime)
            map.put("playRecordId", recordId)
        }
        HisRecordId=recordId!!
        StopRecordId=recordId
        HisrecordSchoolId=schoolHourId!!
        HIsrecordModuleId=moduleId!!
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.addStudyRecordList(
                map
            ), HisStudyRecordObserver
        )
    }



    /**
     * Incomplete reports are throttled: with the counter at 3, three calls are skipped, the fourth
     * is sent and resets it to 10, so every eleventh is sent after that. Completed reports always
     * go out and leave the counter alone.
     */
    override fun submitPlayRate(progress: Long, duiring: Long, IsComplate: Boolean, schoolHourId: String) {
        if(!IsComplate){
            if(submitPlayRateTimes>0){
                submitPlayRateTimes--
                return
            }else{
                submitPlayRateTimes=10
            }
        }
        // Milliseconds become whole seconds by integer division: progress 95,500 gives playDate
        // 95.
        var map: MutableMap<String, Any> = mutableMapOf(
            "schoolHourId" to schoolHourId,
            "playDate" to (progress / 1000),
            "totalLength" to (duiring / 1000),
            "state" to (if (IsComplate) 1 else 0)
        )
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            map.put("token", (CommonUtil.getToken() ?: "")!!)
        }
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.submitPlayRate(
                map
            ), playRateRecordObserver
        )

    }

    /**
     * The hour id is sent both as a path argument and in the map.
     */
    override fun getSchoolHourDetail(schoolHourId: String) {
        var map: MutableMap<String, Any> = mutableMapOf(
            "schoolHourId" to schoolHourId
        )
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            map.put("token", (CommonUtil.getToken() ?: "")!!)
        }
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.getSchoolHourDetail(
                schoolHourId,map
            ), schoolHourDetailObserver
        )
    }


    /**
     * Only builds the timer; the caller must call start(). It ticks every 20,000 ms, and after
     * stop() it builds nothing, leaving cdt null.
     */
    private fun initDownTimer(timeLength: Long) {
        Logger.d("ccc","maxDuring = " + maxDuring + " 已看时长=" + timeLength)
        if(isTimerStop) return
        cdt = object : CountDownTimer(maxDuring - timeLength, 20000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.d("ccc","onTick " + millisUntilFinished)
                TickDuring = millisUntilFinished
                // Ticks fit in an Int for the default cap of 7,200,000 ms.
                mView?.timerTickNext(millisUntilFinished.toInt(), recordModuleId)
            }

            override fun onFinish() {
                Log.d("ccc","onFinish")
                mView?.timerTickFinish(recordModuleId)
            }
        }

    }
    /**
     * Final teardown: isTimerStop is never cleared, so no timer can start again. Only the
     * play-rate observer gets onCancelProgress. Dropping the view silences all pending callbacks.
     */
    override fun stop() {
        Logger.d("ccc","stop  stop ")
        isTimerStop=true
        if (cdt != null) {
            cdt?.cancel()
        }
        cdt = null
        recordModuleId = ""
        if(mView!=null){
            playRateRecordObserver.onCancelProgress()
            mView=null
        }
    }
}
