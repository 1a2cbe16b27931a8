/*
 * Tracks a learner's video study time against the server and a local record store, and runs a
 * countdown that limits counted watch time. addStudyRecord sends the live record.
 * studyRecordObserver then matches the returned playRecordId against recordId or StopRecordId,
 * updates or inserts a local VideoPlayRecord, and may start the timer. commitLocalStudyRecord
 * pushes a stored record through HisStudyRecordObserver, and submitPlayRate throttles progress
 * reports. The callbacks and the reset and stop methods share the timer state (cdt, timeLenth,
 * maxDuring, isTimerCancel, isTimerStop); once stop runs, no timer is built again and view
 * callbacks go nowhere.
 */
package com.hx.hxcloud.http.ui.video

import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import app.lazy.Logger
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.playRecordBean
import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.db.VideoPlayRecord
import com.hx.hxcloud.greendao.DbController
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper

class VideoDetailPresenter(tag: AppCompatActivity, view: VideoDetailConstract.VideoDetailView) : VideoDetailConstract.Presenter {


    /**
     * Watched time in milliseconds: the server's watchTime in seconds times 1000, plus the largest
     * unpushed local time for a new record. It is compared with maxDuring to decide whether the
     * timer runs.
     */
    private var timeLenth: Long = 0
    /**
     * Milliseconds left on the countdown as of its last tick; reSetTimeLenth sets it back to 0.
     */
    private var TickDuring: Long = 0
    /**
     * Counting limit in milliseconds, 2 h = 7,200,000 by default; reSetTimeLenth replaces it.
     */
    private var maxDuring = (2 * 60 * 60 * 1000).toLong()

    /**
     * 30 min = 1,800,000 ms. In this class it is only stored and returned, and reSetTimeLenth
     * overwrites it.
     */
    private var defaultRecord = (30 * 60 * 1000).toLong()
    private var cdt: CountDownTimer? = null
    private var Tag: AppCompatActivity = tag
    private var mView: VideoDetailConstract.VideoDetailView? = view
    private var recordBean: videoModule? = null
    var recordModuleId = ""
    private var recordSchoolId = ""
    private var HisrecordSchoolId = ""
    private var HIsrecordModuleId = ""
    private var HIsrecordId = ""
    /**
     * Both recordId and StopRecordId take the id passed to addStudyRecord. The response handler
     * checks recordId first, then StopRecordId, and clears StopRecordId after that branch runs.
     */
    private var recordId: String? = ""
    private var StopRecordId: String? = ""
    /**
     * Only stop sets this, and nothing here resets it, so after stop initDownTimer builds no
     * timer.
     */
    private var isTimerStop = false


    fun getMaxDuring(): Long {
        return maxDuring
    }

    /**
     * Changing this leaves a timer that already exists unchanged, because its length was fixed at
     * creation as maxDuring - timeLenth.
     */
    fun setMaxDuring(maxDuring: Long) {
        this.maxDuring = maxDuring
    }

    fun getDefaultRecord(): Long {
        return defaultRecord
    }

    fun setDefaultRecord(defaultRecord: Long) {
        this.defaultRecord = defaultRecord
    }

    fun getTickDuring(): Long {
        return TickDuring
    }

    fun setTickDuring(tickDuring: Long) {
        TickDuring = tickDuring
    }

    fun getTimeLenth(): Long {
        return timeLenth
    }

    fun setTimeLenth(timeLenth: Long) {
        this.timeLenth = timeLenth
    }

    fun getTag(): AppCompatActivity {
        return Tag
    }

    fun setTag(tag: AppCompatActivity) {
        Tag = tag
    }

    fun getMView(): VideoDetailConstract.VideoDetailView? {
        return mView
    }

    fun setMView(view: VideoDetailConstract.VideoDetailView?) {
        mView = view
    }


    /**
     * Number of non-final calls still to skip before the next play-rate report is sent; see
     * submitPlayRate.
     */
    private var submitPlayRateTimes = 3

    /**
     * These initializers and the observers below read Tag, and Kotlin runs property initializers
     * in declaration order, so they must stay declared after Tag.
     */
    private var mDbController: DbController? = DbController.getInstance(Tag)
    /**
     * Read once at construction. While it is null, none of the local record writes in the
     * observers run.
     */
    private var docInfo: docInfoBean? = SPHelper.getObj<docInfoBean>("HxDocInfo", docInfoBean::class.java)


    /**
     * Handles the server reply to addStudyRecord. It syncs the local record for recordSchoolId,
     * reports the playRecordId to the view, and decides whether the countdown starts or stops.
     */
    private var studyRecordObserver: ProgressResultObserver<Result<playRecordBean>>? = ProgressResultObserver(Tag, object : ObserverResultResponseListener<Result<playRecordBean>> {

        override fun onNext(result: Result<playRecordBean>) {
            Log.d("ccc", "studyRecordObserver ")
            if (result.isResponseOk() && result.data != null) {
                var localRecords: List<VideoPlayRecord>? = null
                // The server sends watchTime in seconds; the timer works in ms. A missing or empty
                // watchTime counts as 0.
                timeLenth = (result.data.watchTime?.toLongOrNull() ?: 0L) * 1000
                Log.d("ccc", "recordId = $recordId StopRecordId = $StopRecordId  playRecordId=${result.data.playRecordId}")
                // The reply carries the id just sent, so the record is closed locally and flagged
                // "1" once timeLenth has reached maxDuring.
                if (TextUtils.equals(recordId, result.data.playRecordId)) {
                    Log.d("ccc", "结束记录  ")
                    if (mDbController != null && docInfo != null) {
                        if (mDbController != null) {
                            mDbController!!.updateWatchTime(docInfo!!.userName, recordSchoolId, recordId, "0", if (timeLenth >= maxDuring) "1" else "0", "1")
                        }
                    }
                } else if (TextUtils.equals(StopRecordId, result.data.playRecordId) || TextUtils.equals("123", result.data.playRecordId)) {
                    // Reached when the id equals StopRecordId, which still holds the sent id after
                    // cancelTimer has cleared recordId, or equals the literal "123". StopRecordId
                    // is cleared so a later reply cannot match it again.
                    Log.d("ccc", "STOP 结束记录  ")
                    if (mDbController != null && docInfo != null) {
                        if (mDbController != null) {
                            mDbController!!.updateWatchTime(docInfo!!.userName, recordSchoolId, StopRecordId, "0", if (timeLenth >= maxDuring) "1" else "0", "1")
                        }
                    }
                    StopRecordId = ""
                } else {
                    Log.d("ccc", "新建一个播放记录")
                    if (mDbController != null && docInfo != null) {
                        if (mDbController != null) {
                            // New record: unpushed local rows for this schoolHourId are folded
                            // into the starting time.
                            localRecords = mDbController!!.searchMyUnPushRecordsBySchoolHourId(docInfo!!.userName, recordSchoolId)
                        }
                        if (localRecords != null && localRecords.size > 0) {
                            Log.d("ccc", "presenter 没有上传的数据 localRecords size = ${localRecords.size}")
                            var HisUnpushWatchTime = 0
                            for (localRecord in localRecords) {
                                // Integer.parseInt throws on a non-numeric stored watchTime. Rows
                                // whose recordId is "123" are skipped, and only the largest value
                                // is kept, not a sum.
                                var HisWatchTime: Int = if (localRecord?.getWatchTime() != null) Integer.parseInt(localRecord?.watchTime) else 0
                                if (HisWatchTime > HisUnpushWatchTime && !TextUtils.equals("123", localRecord?.recordId)) {
                                    Log.d("ccc", "presenter 没有上传的数据 HisUnpushWatchTime = $HisWatchTime")
                                    HisUnpushWatchTime = HisWatchTime
                                }
                            }
                            // Example: a largest unpushed value of 600 s and a server value of 300
                            // s give 900 s, so timeLenth = 900,000 ms.
                            timeLenth = (HisUnpushWatchTime + (result.data.watchTime?.toLongOrNull() ?: 0L)) * 1000

                            if (mDbController != null) {
                                // The new row stores only the local part (600 in the example), not
                                // the combined total.
                                mDbController!!.insertOrReplace(VideoPlayRecord(null,
                                        recordSchoolId,
                                        recordModuleId,
                                        result.data.playRecordId,
                                        HisUnpushWatchTime.toString(),
                                        if (timeLenth >= maxDuring) "1" else "0",
                                        docInfo?.userName,
                                        if (HisUnpushWatchTime > 1) "0" else "1",
                                        recordBean?.module,
                                        "", "", ""))
                            }
                        } else {
                            timeLenth = (result.data.watchTime?.toLongOrNull() ?: 0L) * 1000
                            if (mDbController != null) {
                                mDbController!!.insertOrReplace(VideoPlayRecord(null,
                                        recordSchoolId,
                                        recordModuleId,
                                        result.data.playRecordId,
                                        "0",
                                        if (timeLenth >= maxDuring) "1" else "0",
                                        docInfo?.userName,
                                        "1",
                                        recordBean?.module,
                                        "", "", ""))
                            }
                        }
                    }
                }

                mView?.addStudyRecordSuccess(if (result.data.playRecordId == null) "" else result.data.playRecordId)

                // A timer starts only if none exists, isTimerCancel is false and the reply has a
                // watchTime. Example: with maxDuring 7,200,000 and timeLenth 7,200,000 the view
                // gets timerIsnotStart instead.
                if (cdt == null && !isTimerCancel) {
                    Log.d("ccc", "cdt == null")
                    if (!TextUtils.isEmpty(result.data.watchTime)) {
                        if (timeLenth >= maxDuring) {
                            mView?.timerIsnotStart(recordModuleId)
                        } else {
                            cdt?.cancel()
                            initDownTimer(timeLenth)
                            cdt?.start()
                        }
                    }
                } else if (cdt != null && TextUtils.isEmpty(result.data.playRecordId)) {
                    // An existing timer is stopped when the reply has no playRecordId.
                    Log.d("ccc", "cdt != null  cdt?.cancel()")
                    cdt?.cancel()
                }
            } else if (!TextUtils.isEmpty(result.msg)) {
                Log.d("ccc", "!TextUtils.isEmpty(Result.msg) ")
                mView?.addStudyRecordFaild(result.msg)
                // cdt is cancelled but not set to null, so the "cdt == null" check stays false and
                // later replies start no new timer until something clears cdt.
                cdt?.cancel()
            } else {
                Log.d("ccc", "TextUtils.isEmpty(Result.msg) ")
                cdt?.cancel()
            }
        }

        override fun onError(e: ResponeThrowable) {
            if (!TextUtils.isEmpty(e.msg)) {
                mView?.addStudyRecordFaild(e.msg)
            }
            cdt?.cancel()
        }

    }, false, true)


    /**
     * Handles the reply to commitLocalStudyRecord, using the HisrecordSchoolId and HIsrecordId
     * stored before the request.
     */
    private var HisStudyRecordObserver: ProgressResultObserver<Result<playRecordBean>>? = ProgressResultObserver(Tag, object : ObserverResultResponseListener<Result<playRecordBean>> {

        override fun onNext(result: Result<playRecordBean>) {
            Log.d("ccc", "HisstudyRecordObserver ")
            if (result.isResponseOk() && result.data != null) {

                if (mDbController != null && docInfo != null) {
                    // This overwrites the same timeLenth that the live-record path uses.
                    timeLenth = (result.data.watchTime?.toLongOrNull() ?: 0L) * 1000
                    if (mDbController != null) {
                        mDbController!!.updateWatchTime(docInfo!!.userName, HisrecordSchoolId, HIsrecordId, "0", "1")
                    }
                }

                // Prefers the id that was sent; if none was sent, it uses the server's id, and an
                // empty string if that is null.
                mView?.commitLocalStudyRecordSuccess(if (!TextUtils.isEmpty(HIsrecordId)) HIsrecordId else (if (result.data.playRecordId == null) "" else result.data.playRecordId))

            } else if (!TextUtils.isEmpty(result.msg)) {
                Log.d("ccc", "!TextUtils.isEmpty(Result.msg) ")
                mView?.commitLocalStudyRecordFaild(result.msg)
            } else {
                Log.d("ccc", "TextUtils.isEmpty(Result.msg) ")
                // An unsuccessful reply with no message still reaches the view, as "提交失败".
                mView?.commitLocalStudyRecordFaild("提交失败")
            }
        }

        override fun onError(e: ResponeThrowable) {
            Log.d("ccc", "commitLocalStudyRecordFaild TextUtils.isEmpty(Result.msg) ")
            if (!TextUtils.isEmpty(e.msg)) {
                mView?.commitLocalStudyRecordFaild(e.msg)
            } else {
                mView?.commitLocalStudyRecordFaild("提交失败")
            }
        }

    }, false, true)

    /**
     * Any non-empty msg, from onNext as well as onError, is passed to submitPlayRateFaild; nothing
     * else is reported.
     */
    private var playRateRecordObserver: ProgressResultObserver<Result<Any>> = ProgressResultObserver(Tag, object : ObserverResultResponseListener<Result<Any>> {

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


    /**
     * Returns without a request when bean is null. A non-empty id updates or ends that record, and
     * an empty id asks the server to create one.
     */
    override fun addStudyRecord(id: String?, bean: videoModule?, isComplate: Boolean, isDuring: Boolean, watchTime: String) {
        Logger.d("ccc", "addStudyRecord recordId = $id")
        if (bean == null) {
            return
        }
        recordBean = bean

        // Switching to a different module drops the old timer so that the reply can build a fresh
        // one.
        if (!TextUtils.isEmpty(recordModuleId) && !TextUtils.equals(recordModuleId, bean.moduleId)) {
            cdt?.cancel()
            cdt = null
        }

        this.recordId = id
        StopRecordId = id
        recordSchoolId = bean.schoolHourId
        recordModuleId = bean.moduleId
        // A non-empty id marks this as a follow-up on a running record, so its reply must not
        // start a timer.
        isTimerCancel = !TextUtils.isEmpty(id)
        val map = mutableMapOf<String, Any?>(
                "schoolHourId" to bean.schoolHourId,
                "module" to bean.module,
                "moduleId" to bean.moduleId)
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            map.put("token", CommonUtil.getToken())
        }

        if (isComplate) {
            map.put("ext1", "1")
        }

        if (!TextUtils.isEmpty(id)) {
            // isDuring sends the interim watchTime; otherwise the current time is sent as endDate,
            // formatted "yyyy-MM-dd HH:mm:ss".
            if (isDuring) {
                map.put("watchTime", watchTime)
            } else {
                map.put("endDate", CommonUtil.getTodayTime("yyyy-MM-dd HH:mm:ss"))
            }
            map.put("playRecordId", id)
        }
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().addStudyRecordList(map as Map<String, String>),
                studyRecordObserver)
    }

    override fun commitLocalStudyRecord(id: String?, schoolHourId: String?, moduleId: String?, module: String?, isComplate: Boolean, isDuring: Boolean, watchTime: String?) {
        Logger.d("ccc", "commitLocalStudyRecord recordId = $id")
        val map = mutableMapOf<String, Any?>(
                "schoolHourId" to schoolHourId,
                "module" to module,
                "moduleId" to moduleId)
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            map.put("token", CommonUtil.getToken())
        }

        if (isComplate) {
            map.put("ext1", "1")
        }

        // When id is empty, HIsrecordId is cleared, and the success callback reports the id the
        // server returns.
        if (!TextUtils.isEmpty(id)) {
            map.put("watchTime", watchTime)
            map.put("playRecordId", id)
            this.HIsrecordId = id!!
        } else {
            this.HIsrecordId = ""
        }

        // schoolHourId and moduleId must be non-null, because `!!` throws otherwise, and this
        // happens after the request map is already built.
        this.HisrecordSchoolId = schoolHourId!!
        this.HIsrecordModuleId = moduleId!!

        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().addStudyRecordList(map as Map<String, String>),
                HisStudyRecordObserver)
    }


    /**
     * Non-final calls are throttled. With the counter starting at 3, calls 1 to 3 only decrement
     * it, call 4 sends and resets it to 10, and after that every 11th call sends. Complete calls
     * always send and leave the counter alone.
     */
    override fun submitPlayRate(progress: Long, duiring: Long, isComplete: Boolean, schoolHourId: String) {
        if (!isComplete) {
            if (submitPlayRateTimes <= 0) {
                submitPlayRateTimes = 10
            } else {
                submitPlayRateTimes--
                return
            }
        }
        val map = mutableMapOf<String, Any?>(
                "schoolHourId" to schoolHourId,
                "playDate" to (progress / 1000),
                "totalLength" to (duiring / 1000),
                "state" to (if (isComplete) 1 else 0))
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            val token = CommonUtil.getToken()
            map.put("token", token)
        }
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().submitPlayRate(map),
                playRateRecordObserver)
    }

    /**
     * Blocks the reply handler from starting a timer. addStudyRecord sets it according to whether
     * id is empty, and reSetTimeLenth sets it to true.
     */
    private var isTimerCancel = false

    /**
     * Runs after every property initializer above, so the observers and DB controller exist before
     * the view can call in.
     */
    init {
        mView?.setPresenter(this)
    }

    private fun initDownTimer(timeLenth: Long) {
        Logger.d("ccc", "maxDuring = $maxDuring")
        if (isTimerStop) {
            return
        }
        // Counts down maxDuring - timeLenth, ticking every 20 s. Example: 7,200,000 - 1,800,000 =
        // 5,400,000 ms gives about 270 ticks.
        cdt = object : CountDownTimer(maxDuring - timeLenth, (20 * 1000).toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                Log.d("ccc", "onTick $millisUntilFinished maxDuring = $maxDuring timeLenth= $timeLenth TickDuring =$TickDuring")
                TickDuring = millisUntilFinished
                mView?.timerTickNext(millisUntilFinished.toInt(), recordModuleId)
            }

            override fun onFinish() {
                Log.d("ccc", "onFinish")
                mView?.timerTickFinish(recordModuleId)
            }
        }
    }


    /**
     * Sets new limits and drops the timer. Setting isTimerCancel makes later replies start no
     * timer until addStudyRecord is called with an empty id.
     */
    fun reSetTimeLenth(totleLenth: Long, recordTime: Long) {
        Logger.d("ccc", "reSetTimeLenth  totleLenth=$totleLenth  recordTime=$recordTime timeLenth=$timeLenth TickDuring=$TickDuring")
        defaultRecord = recordTime
        timeLenth = 0
        TickDuring = 0
        maxDuring = totleLenth
        if (cdt != null) {
            cdt?.cancel()
            cdt = null
        }
        isTimerCancel = true
    }

    /**
     * Clearing recordId sends a later reply for the same id to the StopRecordId branch instead of
     * the first one.
     */
    fun cancelTimer() {
        Logger.d("ccc", "cancelTimer  stop ")
        cdt?.cancel()
        cdt = null
        recordModuleId = ""
        recordId = ""
    }

    fun FinishTimer() {
        Logger.d("ccc", "FinishTimer  stop ")
        cdt?.cancel()
        // onFinish is called before recordModuleId is cleared, so the view still receives the
        // current module id.
        cdt?.onFinish()
        cdt = null
        recordModuleId = ""
    }

    /**
     * This runs once for good: isTimerStop stays true, and setting mView to null turns every later
     * view callback into a no-op.
     */
    override fun stop() {
        Logger.d("ccc", "stop  stop ")
        isTimerStop = true
        cdt?.cancel()
        cdt = null
        recordModuleId = ""

        if (mView != null) {
            // Only the play-rate observer's progress is cancelled here.
            playRateRecordObserver.onCancelProgress()
            mView = null
        }
    }

}
