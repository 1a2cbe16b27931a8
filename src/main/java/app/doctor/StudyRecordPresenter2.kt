/*
 * Runs the study-record flow for one study unit: it sends start, progress and end requests through
 * ApiClient, turns each reply into local VideoPlayRecord rows through DbController, and drives a
 * CountDownTimer that limits study time to maxDuring. A call to addStudyRecord or
 * commitLocalStudyRecord posts a record, and the matching observer compares the returned
 * playRecordId with the ids saved before the call to decide whether to close a local row or to
 * insert one. flushRecord then works out studiedTime from the server's watch time plus unpushed
 * local rows, and may create and start the countdown. All steps share mutable fields on the
 * presenter, so replies are read against whatever the last call stored. Once stop has run,
 * startCountDown returns without building a timer.
 */
package app.doctor

import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.SchoolHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.playRecordBean
import com.hx.hxcloud.db.VideoPlayRecord
import app.util.AppUtils
import app.util.HxPrefs
import app.util.UserInfoStore
import app.lazy.Logger
import com.hx.hxcloud.greendao.DbController
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.callback.ResultCallback2

class StudyRecordPresenter2(tag: AppCompatActivity, view: SchoolHourDetailView) :
    StudyRecordContract {
    /**
     * Set from each tick, so it holds the milliseconds still left on the countdown, not the time
     * already played.
     */
    private var playedTime: Long = 0
    private var studiedTime: Long = 0
    /**
     * Study cap in milliseconds: 2 * 3600 * 1000 = 7,200,000. Once studiedTime reaches it, the
     * records are flagged "1" and flushRecord does not start a countdown.
     */
    private var maxDuring = (2 * 3600 * 1000).toLong()
    /**
     * 30 * 60 * 1000 = 1,800,000 ms. updateDurations replaces it together with maxDuring.
     */
    private var duringCommit = (30 * 60 * 1000).toLong()
    private var activity: AppCompatActivity? = tag
    private var view: SchoolHourDetailView? = view
    private var moduleId = ""
    private var schoolHourId = ""
    private var recordId = ""
    private var recordSchoolId = ""
    private var recordModuleId = ""
    /**
     * Set on every addStudyRecord call, even to null or empty. A reply carrying this id is treated
     * as the end of the current record. cancelTimer clears it so that a late reply does not match.
     */
    private var lastRecordId: String? = ""
    /**
     * Set only from a non-empty playRecord or from commitLocalStudyRecord. It is cleared once a
     * reply matches it.
     */
    private var pendingRecordId = ""
    /**
     * After stop sets this, startCountDown returns early, so no new timer is built.
     */
    private var isStop = false
    /**
     * When true, flushRecord will not create a timer. addStudyRecord for the same unit and
     * resetTimer clear it. updateDurations sets it.
     */
    private var isTimerCancel = false
    /**
     * Count of non-final progress reports still to skip. It starts at 3 and is reset to 10 after
     * each report that is sent.
     */
    private var retryTime = 3
    private var schoolHourDetail: SchoolHourDetailBean? = null
    private var recordCount = 1
    private var studyDb: DbController? = DbController.getInstance(tag)
    /**
     * Read once at construction. Its userName keys every DB query and update, and the DB writes
     * are skipped while it is null.
     */
    private var docInfo: docInfoBean? = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
    private var timer: CountDownTimer? = null //学时计时器
    private var timerStartTime: Long = 0
    private var timerStopTime: Long = 0
    private var pausePlay = false
    /**
     * The key of the current pause window. startCountDown opens a new window when this is empty or
     * differs from pendingPauseKey.
     */
    private var timePauseKey: String? = null
    private var pendingPauseKey: String? = null
    /**
     * watchTimeText and playRecord copy the last successful record reply. flushRecord needs both,
     * and it inserts nothing while playRecord is empty.
     */
    private var watchTimeText: String? = null
    private var playRecord: String? = null
    private var stopCurrent = false

    /**
     * Handles replies to addStudyRecord. The reply's playRecordId picks one of three paths: close
     * the last record, close the pending record, or save a new record and refresh the timer.
     */
    private var studyRecordRequest: ProgressResultObserver<Result<playRecordBean>> =
            ProgressResultObserver(activity, object : ResultCallback2<Result<playRecordBean>> {
                override fun onSuccess(result: Result<playRecordBean>) {
                    Log.d("ccc", "studyRecordObserver ")
                    val dataBean = result.data
                    // Any failed reply cancels the running countdown, with or without a message to
                    // show.
                    if (!result.isResponseOk || dataBean == null) {
                        if (!TextUtils.isEmpty(result.msg)) {
                            Log.d("ccc", "!TextUtils.isEmpty(Result.msg) ")
                            view?.showCancelFailure(result.msg)
                            timer?.cancel()
                        } else {
                            Log.d("ccc", "TextUtils.isEmpty(Result.msg) ")
                            timer?.cancel()
                        }
                        return
                    }

                    //获取改学时已经播放的时长 (秒)
                    watchTimeText = dataBean.watchTime
                    playRecord = dataBean.playRecordId
                    // watchTime is taken as seconds, and an empty value counts as zero. For
                    // example, "600" gives a studiedTime of 600,000 ms.
                    setStudiedTime(AppUtils.nonEmptyOrZero(dataBean.watchTime).toLong() * 1000)
                    // addStudyRecord stores a non-empty playRecord in both lastRecordId and
                    // pendingRecordId, so an end request usually lands here. The local row is
                    // closed only when the caller asked to stop the current record.
                    if (TextUtils.equals(lastRecordId, dataBean.playRecordId)) {//结束记录
                        Log.d("ccc", "结束记录  isStopCurrentStudyRecord = $stopCurrent")
                        if (studyDb != null && docInfo != null) {
                            if (stopCurrent) {
                                studyDb?.updateWatchTime(
                                    if (docInfo != null) docInfo!!.userName else null,
                                    schoolHourId,
                                    lastRecordId,
                                    "0",
                                    if (studiedTime >= maxDuring) "1" else "0",
                                    "1"
                                )
                            }
                        }
                    } else if (TextUtils.equals(pendingRecordId, dataBean.playRecordId)
                            || TextUtils.equals("123", dataBean.playRecordId)) {
                        // Reached when the id matches pendingRecordId, for example after
                        // commitLocalStudyRecord, or when it matches the fixed literal. The row is
                        // then closed under pendingRecordId instead of lastRecordId.
                        Log.d("ccc", "STOP 结束记录  ")
                        if (studyDb != null && docInfo != null) {
                            if (stopCurrent) {
                                studyDb?.updateWatchTime(
                                    if (docInfo != null) docInfo!!.userName else null,
                                    schoolHourId,
                                    pendingRecordId,
                                    "0",
                                    if (studiedTime >= maxDuring) "1" else "0",
                                    "1"
                                )
                            }
                        }
                        // Cleared so that a later reply with the same id falls through to the
                        // new-record path.
                        pendingRecordId = ""
                    } else {
                        // A new record id: the lookup only logs the matching local rows.
                        // flushRecord then writes the new row and may start the countdown. It is
                        // called with the current schoolHourId field, so its id check always
                        // passes here.
                        if (!TextUtils.isEmpty(dataBean.playRecordId)) {
                            val localList = studyDb?.searchMyRecords(
                                docInfo?.userName,
                                schoolHourId,
                                dataBean.playRecordId
                            )
                            Logger.log("ccc", "新增一个播放记录数据 共" + localList?.size.toString() + "条")
                            if (localList != null && localList.size > 0) {
                                for (record in localList) {
                                    Logger.log(
                                        "ccc",
                                        "新增一个播放记录数据 recordId = " + record.recordId + " Id = " + record.id + " " + record.toString()
                                    )
                                }
                            } else {
                                Logger.log(
                                    "ccc",
                                    "新播放记录数据 共" + localList?.size.toString() + "条, 没有写入成功"
                                )
                            }
                        }
                        //保存后刷新记录
                        flushRecord(schoolHourId)
                    }
                    // Every successful reply ends here and passes the returned id to the view. A
                    // null id becomes "".
                    view?.showLoadFailure(if (dataBean.playRecordId == null) "" else dataBean.playRecordId)
                }

                override fun onError(throwable: ResponeThrowable) {
                    if (!TextUtils.isEmpty(throwable.msg)) {
                        view?.showCancelFailure(throwable.msg)
                    }
                    timer?.cancel()
                }
            }, false, true)

    /**
     * Handles replies to commitLocalStudyRecord. A failed reply shows the server message, or a
     * default text when the message is empty, and does not touch the timer.
     */
    private var localRecordRequest: ProgressResultObserver<Result<playRecordBean>> =
            ProgressResultObserver(activity, object : ResultCallback2<Result<playRecordBean>> {
                override fun onSuccess(result: Result<playRecordBean>) {
                    Log.d("ccc", "HisstudyRecordObserver ")
                    val dataBean = result.data
                    if (!result.isResponseOk || dataBean == null) {
                        if (!TextUtils.isEmpty(result.msg)) {
                            Log.d("ccc", "!TextUtils.isEmpty(Result.msg) ")
                            view?.showUpdateFailure(result.msg)
                        } else {
                            Log.d("ccc", "TextUtils.isEmpty(Result.msg) ")
                            view?.showUpdateFailure("提交失败")
                        }
                        return
                    }

                    if (studyDb != null) {
                        if (docInfo != null && !TextUtils.isEmpty(dataBean.playRecordId)) {
                            setStudiedTime(AppUtils.nonEmptyOrZero(dataBean.watchTime).toLong() * 1000)
                            // Uses the recordSchoolId saved by commitLocalStudyRecord rather than
                            // the current schoolHourId, so a record for a different unit can be
                            // closed locally.
                            studyDb?.updateWatchTime(
                                if (docInfo != null) docInfo!!.userName else null,
                                recordSchoolId,
                                dataBean.playRecordId,
                                "0",
                                "1"
                            )
                        }
                    }
                    view?.showVerifyFailure(if (dataBean.playRecordId == null) "" else dataBean.playRecordId)
                }

                override fun onError(throwable: ResponeThrowable) {
                    Log.d("ccc", "commitLocalStudyRecordFaild TextUtils.isEmpty(Result.msg) ")
                    if (!TextUtils.isEmpty(throwable.msg)) {
                        view?.showUpdateFailure(throwable.msg)
                    } else {
                        view?.showUpdateFailure("提交失败")
                    }
                }
            }, false, true)

    /**
     * Progress reports only show the returned message, if there is one. A successful report with
     * no message does nothing.
     */
    private var reportRequest: ProgressResultObserver<Result<Any>> =
            ProgressResultObserver(activity, object : ResultCallback2<Result<Any>> {
                override fun onSuccess(result: Result<Any>) {
                    if (!TextUtils.isEmpty(result.msg)) {
                        view?.showAddFailure(result.msg)
                    }
                }

                override fun onError(throwable: ResponeThrowable) {
                    if (!TextUtils.isEmpty(throwable.msg)) {
                        view?.showAddFailure(throwable.msg)
                    }
                }
            }, false, true)

    /**
     * On success, result.data is passed on even if it is null. Failures fall back to a default
     * text when there is no message.
     */
    private var detailRequest: ProgressResultObserver<Result<SchoolHourDetailBean>> =
            ProgressResultObserver(activity, object : ResultCallback2<Result<SchoolHourDetailBean>> {
                override fun onSuccess(result: Result<SchoolHourDetailBean>) {
                    if (result.isResponseOk) {
                        view?.showSchoolHourDetail(result.data)
                    } else if (!TextUtils.isEmpty(result.msg)) {
                        view?.showSchoolHourError(result.msg)
                    } else {
                        view?.showSchoolHourError("获取详情失败")
                    }
                }

                override fun onError(throwable: ResponeThrowable) {
                    if (!TextUtils.isEmpty(throwable.msg)) {
                        view?.showSchoolHourError(throwable.msg)
                    } else {
                        view?.showSchoolHourError("获取详情失败")
                    }
                }
            }, true, true)


    /**
     * Registers this presenter with the view as soon as the presenter is built.
     */
    init {
        this.view?.setPresenter(this)
    }

    /**
     * Builds the countdown but does not start it, so the caller must call timer?.start(). The
     * length is maxDuring minus the time already studied. For example, 7,200,000 − 780,000 gives
     * 6,420,000 ms.
     */
    private fun startCountDown(during: Long) {
        Logger.log("ccc", "maxDuring = " + maxDuring + " 已看时长=" + during)
        if (isStop) {
            return
        }
        // Read as minutes and converted with * 60 * 1000, so the default 15 gives a window of
        // 900,000 ms.
        val pauseDuration = UserInfoStore.getDefaultStore()
                .getInt("video_pause_during_time", 15)
        // && binds tighter than ||, so a new window opens when a positive duration meets no active
        // pause, or when the key is empty or has changed. With the same key and an active pause,
        // the earlier deadline is kept.
        if (pauseDuration > 0 && !pausePlay || TextUtils.isEmpty(timePauseKey) || !TextUtils.equals(timePauseKey, pendingPauseKey)) {
            timePauseKey = pendingPauseKey
            timerStartTime = System.currentTimeMillis()
            timerStopTime = System.currentTimeMillis() + pauseDuration * 60 * 1000
            pausePlay = true
        }

        // Ticks every 20,000 ms, so the pause deadline is checked at most 20 s late.
        timer = object : CountDownTimer(maxDuring - during, 20000) {
            override fun onTick(millisUntilFinished: Long) {
                Log.d("ccc", "onTick $millisUntilFinished")
                // millisUntilFinished is the time remaining. It is passed to the view as an Int
                // together with the unit id.
                setPlayedTime(millisUntilFinished)
                view?.showScoreFailure(millisUntilFinished.toInt(), schoolHourId)
                //暂停时长
                if (pauseDuration > 0 && pausePlay) {
                    // When the pause window has passed, it clears pausePlay, notifies the view and
                    // cancels the countdown. The timer field keeps the cancelled object, so
                    // flushRecord will not build a new one until the field is reset.
                    if (System.currentTimeMillis() >= timerStopTime) {
                        pausePlay = false
                        view?.onHourLoaded()
                        timer?.cancel()
                    }
                }
            }

            // Called only when the full remaining time runs out without a cancel.
            override fun onFinish() {
                Log.d("ccc", "onFinish")
                view?.showCommentFailure(schoolHourId)
            }
        }
    }

    /**
     * Writes one local row for the current record. It recomputes studiedTime as server seconds
     * plus unpushed local seconds, then decides whether to start, keep or cancel the countdown. It
     * needs watchTimeText and playRecord from a prior reply.
     */
    fun flushRecord(schoolHourId: String) {
        //记录本地的播放更新
        if (studyDb != null) {
            if (docInfo != null && !TextUtils.isEmpty(playRecord)) {
                //当前已经播放的时长
                val hisWatchTime = AppUtils.nonEmptyOrZero(watchTimeText)
                var localRecordList: List<VideoPlayRecord>?
                localRecordList = studyDb?.searchMyUnPushRecordsBySchoolHourId(docInfo?.userName, this.schoolHourId)

                // Local rows that are not yet pushed add to the server total. For example, server
                // "600" plus rows of 120, 0 and 60 gives 780 s, or 780,000 ms.
                if (localRecordList != null && localRecordList.size > 0) {
                    Logger.log("ccc", "presenter 没有上传的数据 共" + localRecordList.size + "条")
                    var HisUnpushWatchTime = 0
                    for (record in localRecordList) {
                        var tempTime = 0
                        if (record?.watchTime != null) {
                            tempTime = record.watchTime.toInt()
                        } else {
                            tempTime = 0
                        }
                        // Rows with zero or negative time are left out of the sum.
                        if (tempTime > 0) {
                            Logger.log("ccc", "presenter 没有上传的数据 HisUnpushWatchTime = $tempTime recordId = " + record.recordId + " Id = " + record.id + " record = " + record.toString())
                            HisUnpushWatchTime += tempTime
                        }
                    }
                    //学习的总时间
                    studiedTime = (hisWatchTime.toLong() + HisUnpushWatchTime.toLong()) * 1000
                    // The new row carries only the unpushed sum, and its pushed flag is "0". When
                    // there are no such rows, the other branch writes "0" seconds with the flag
                    // "1".
                    studyDb?.insert(
                        VideoPlayRecord(
                            null, this.schoolHourId,
                            moduleId, playRecord, HisUnpushWatchTime.toString(),
                            if (studiedTime >= maxDuring) "1" else "0", docInfo?.userName,
                            "0", schoolHourDetail?.module, "", "", ""
                        )
                    )
                } else {
                    studiedTime = (hisWatchTime.toLong() * 1000)
                    studyDb?.insert(
                        VideoPlayRecord(
                            null, this.schoolHourId,
                            moduleId, playRecord, "0",
                            if (studiedTime >= maxDuring) "1" else "0", docInfo?.userName,
                            "1", schoolHourDetail?.module, "", "", ""
                        )
                    )
                }
            }
        }

        Log.d("ccc", "recordSchoolId = ${this.schoolHourId}  schoolHourId=$schoolHourId   isTimerCancel= $isTimerCancel")
        // A call for a different unit only cancels the running countdown and starts nothing.
        if (!TextUtils.equals(this.schoolHourId, schoolHourId)) {
            Log.d("ccc", "recordSchoolId = " + this.schoolHourId + "  schoolHourId=" + schoolHourId)
            //停止计时
            timer?.cancel()
            return
        } else {
            // A new timer is made only when none exists and none is blocked. When the study cap
            // has already been reached, the view is told and no countdown starts.
            if (timer == null && !isTimerCancel) {
                Log.d("ccc", "cdt == null")
                if (!TextUtils.isEmpty(watchTimeText)) {
                    if (studiedTime >= maxDuring) {
                        view?.showApplyFailure(this.schoolHourId)
                    } else {
                        if (timer != null) {
                            timer!!.cancel()
                        }
                        startCountDown((studiedTime))

                        // Does nothing if startCountDown returned early after stop.
                        timer?.start()
                    }
                }
            } else if (timer != null && TextUtils.isEmpty(playRecord)) {
                Log.d("ccc", "cdt != null  cdt?.cancel()")
                timer?.cancel()
            }
        }
    }

    /**
     * Cancels and drops the timer, aborts any pending progress report, and nulls the view field
     * that getView returns. isStop stays set for the rest of this presenter's life.
     */
    override fun stop() {
        Logger.log("ccc", "stop  stop ")
        isStop = true
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        moduleId = ""
        if (view != null) {
            reportRequest.cancel()
            view = null
        }
    }

    /**
     * Lets the next flushRecord create a fresh countdown, because it clears both the block flag
     * and the timer.
     */
    fun resetTimer() {
        isTimerCancel = false
        if (timer != null) {
            timer!!.cancel()
        }
        timer = null
    }

    override fun reportPlayProgress(
            playDate: Long,
            totalLength: Long,
            state: Boolean,
            schoolHourId: String
    ) {
        //非结束状态时, 跳过若干次再上报
        if (!state) {
            // Non-final reports are thinned out: the first 3 are skipped and the 4th is sent.
            // After that, 10 are skipped before each send. Final reports are always sent and leave
            // the counter alone.
            if (retryTime > 0) {
                retryTime--
                return
            }
            retryTime = 10
        }
        // Integer division from milliseconds: for example, 65,432 becomes 65.
        val formParams = mutableMapOf<String, Any>(
                "schoolHourId" to schoolHourId,
                "playDate" to playDate / 1000,
                "totalLength" to totalLength / 1000,
                "state" to if (state) 1 else 0
        )
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            formParams.put("token", AppUtils.getUserToken())
        }
        ApiClient.getInstance()
                .subscribe2(
                        ApiClient.getInstance().getApiService().submitPlayRate(
                                formParams
                        ),
                        reportRequest
                )
    }

    /**
     * Starts a record when playRecord is empty, and otherwise updates or ends it. It stores the
     * ids that the reply will be compared against, and it resets or blocks the countdown depending
     * on whether the unit is the same. Nothing is sent when bean is null.
     */
    override fun addStudyRecord(
            playRecord: String?, bean: SchoolHourDetailBean?,
            isSaveHistory: Boolean, isCurrentStart: Boolean, watchTime: String, isStopCurrentStudyRecord: Boolean
    ) {
        Logger.log("ccc", "addStudyRecord recordId = $playRecord")
        if (bean == null) {
            return
        }

        stopCurrent = isStopCurrentStudyRecord
        this.schoolHourDetail = bean
        if (!TextUtils.isEmpty(playRecord)) {
            this.recordId = playRecord!!
            pendingRecordId = playRecord
        }
        lastRecordId = playRecord
        // Staying on the same unit clears the old timer so that the reply can build a new one.
        // Switching units with an existing record blocks a new timer. Switching units while
        // starting a new record does not.
        if (TextUtils.equals(bean.schoolHourId, schoolHourId)) {
            if (timer != null) {
                timer!!.cancel()
            }
            timer = null
            isTimerCancel = false
        } else {
            isTimerCancel = !TextUtils.isEmpty(playRecord)
        }
        schoolHourId = bean.schoolHourId
        moduleId = bean.moduleId
        val formParams = mutableMapOf(
                "schoolHourId" to bean.schoolHourId,
                "module" to bean.module,
                "moduleId" to bean.moduleId
        )
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            formParams.put("token", AppUtils.getUserToken())
        }
        if (isSaveHistory) {
            formParams.put("ext1", "1")
        }
        // An existing record sends either watchTime, when the current playback is starting, or the
        // current time as endDate. The isEnd value follows the stop flag.
        if (!TextUtils.isEmpty(playRecord)) {
            if (isCurrentStart) {
                formParams.put("watchTime", watchTime)
            } else {
                formParams.put("endDate", AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"))
            }
            formParams.put("playRecordId", playRecord)
            formParams.put("isEnd", if (isStopCurrentStudyRecord) "1" else "0")
        } else {//开启播放
            formParams.put("isEnd", "0")
        }

        ApiClient.getInstance()
                .subscribe2(
                        ApiClient.getInstance().getApiService().submitTeachLearnRecord(
                                formParams
                        ),
                        studyRecordRequest
                )
    }

    /**
     * Clearing lastRecordId means a later reply with the old id no longer counts as closing the
     * record.
     */
    fun cancelTimer() {
        Logger.log("ccc", "cancelTimer  stop ")
        if (timer != null) {
            timer!!.cancel()
        }
        timer = null
        lastRecordId = ""
    }

    /**
     * Closes a record that was saved earlier, sending isEnd "1" with the given position. recordId,
     * recordSchoolId and recordModuleId must not be null: the !! checks below throw before any
     * request is sent.
     */
    override fun commitLocalStudyRecord(
            recordId: String?, recordSchoolId: String?, recordModuleId: String?, schoolHourModule: String?, isSaveHistory: Boolean
            , isStopCurrentStudyRecord: Boolean, strPosition: String?
    ) {
        Logger.log("ccc", "commitLocalStudyRecord recordId = $recordId")
        val formParams = mutableMapOf(
                "schoolHourId" to recordSchoolId,
                "module" to schoolHourModule,
                "moduleId" to recordModuleId
        )
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            formParams.put("token", AppUtils.getUserToken())
        }
        if (isSaveHistory) {
            formParams.put("ext1", "1")
        }
        if (!TextUtils.isEmpty(recordId)) {
            formParams.put("watchTime", strPosition)
            formParams.put("playRecordId", recordId)
            formParams.put("isEnd", "1")
        }
        // The id becomes pendingRecordId too, so if studyRecordRequest later sees this id, it
        // takes its pending-record branch.
        this.recordId = recordId!!
        pendingRecordId = recordId
        this.recordSchoolId = recordSchoolId!!
        this.recordModuleId = recordModuleId!!

        ApiClient.getInstance()
                .subscribe2(
                        ApiClient.getInstance()
                                .getApiService().submitTeachLearnRecord(
                                        formParams
                                ),
                        localRecordRequest
                )
    }

    fun getView(): SchoolHourDetailView? {
        return view
    }

    fun getMaxDuration(): Long {
        return maxDuring
    }

    fun getCurrentSchoolHourId(): String {
        return schoolHourId
    }

    /**
     * The id is sent both as a path argument and in the form map. The token is added only when it
     * is not empty.
     */
    override fun fetchSchoolHourDetail(schoolHourId: String) {
        val map = mutableMapOf<String, Any>(
                "schoolHourId" to schoolHourId
        )
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            map.put("token", AppUtils.getUserToken())
        }
        ApiClient.getInstance()
                .subscribe2(
                        ApiClient.getInstance()
                                .getApiService().getSchoolHourById(
                                        schoolHourId,
                                        map
                                ),
                        detailRequest
                )
    }


    fun getStudiedTime(): Long {
        return studiedTime
    }

    /**
     * Cancels the running countdown and blocks a new one. A later resetTimer, or an addStudyRecord
     * for the same unit, lets flushRecord start a countdown with the new cap.
     */
    fun updateDurations(maxDuration: Long, duringCommit: Long) {
        this.maxDuring = maxDuration
        this.duringCommit = duringCommit
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        isTimerCancel = true
    }

    /**
     * The key compared with timePauseKey on the next startCountDown. Changing it opens a fresh
     * pause window.
     */
    fun setPendingKey(id: String) {
        pendingPauseKey = id
    }

    fun setPlayedTime(playedTime: Long) {
        this.playedTime = playedTime
    }

    fun setStudiedTime(studiedTime: Long) {
        this.studiedTime = studiedTime
    }
}
