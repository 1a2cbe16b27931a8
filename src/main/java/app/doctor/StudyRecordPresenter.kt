/*
 * Tracks and reports how long a doctor has studied one school hour, keeping local rows and a
 * countdown in step with the server. addStudyRecord posts a play record, and studyRecordCall
 * compares the returned id with recordId and stopRecordId. That response either updates the
 * matching local row, calls switchSchoolHour to insert a row and maybe start the timer, or closes
 * the stopped record. commitLocalStudyRecord resends rows kept locally, and commitRecordTime
 * throttles progress reports. stop() should come last: it sets stopped so startTimer builds
 * nothing more, and it drops the view so later callbacks reach no screen.
 */
package app.doctor

import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import callback.ResultCallback
import app.callback.ResultCallback2
import com.hx.hxcloud.greendao.DbController
import app.lazy.Logger
import app.net2.ApiClient
import app.net2.ApiRequest
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.HxPrefs
import app.util.UserInfoStore

import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.playRecordBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.db.VideoPlayRecord

/**
 * Presenter for one school hour's study time. It reports play records to the server, mirrors them
 * in local rows through DbController, and runs a countdown that drives the view.
 */
class StudyRecordPresenter(tag: AppCompatActivity, view: DoctorDetailView) : StudyPresenter {
    /**
     * Used as the context of every observer and of DbController.getInstance, so it must outlive
     * pending requests.
     */
    private val activity: AppCompatActivity = tag
    /**
     * Nullable because stop() clears it, and callbacks go through getView()?. so responses
     * arriving after stop do nothing.
     */
    private var view: DoctorDetailView? = view
    private var timer: CountDownTimer? = null

    /**
     * Remaining milliseconds from the last onTick, not elapsed time; resetTimeLength sets it back
     * to 0.
     */
    private var tickDuring: Long = 0
    /**
     * Target study time in ms, 2 h = 7,200,000 by default. A row's finished flag is "1" once
     * playedDuration reaches it, and switchSchoolHour shows showApplyError instead of starting a
     * timer then.
     */
    private var maxDuring: Long = 2 * 60 * (60 * 1000)
    private var timeLength: Long = 30 * 60 * 1000
    /**
     * Milliseconds already studied, rebuilt from the server's watchTime seconds, plus unpushed
     * local seconds in switchSchoolHour; it is the starting point handed to startTimer.
     */
    private var playedDuration: Long = 0  //运行中的值

    private var moduleId: String = ""
    private var schoolHourId: String = ""
    /**
     * The local* ids belong to commitLocalStudyRecord, kept apart from schoolHourId and moduleId
     * so its response updates the rows it sent, not the school hour now playing.
     */
    private var localSchoolHourId: String = ""
    private var localModuleId: String = ""
    private var localRecordId: String = ""
    /**
     * Last id the server returned; switchSchoolHour inserts a local row only when this is
     * non-empty.
     */
    private var playRecordId: String? = null
    /**
     * recordId and stopRecordId both receive the id sent by addStudyRecord; cancelTimer() clears
     * only recordId and the stop branch of studyRecordCall clears only stopRecordId, which is how
     * the response branches differ.
     */
    private var recordId: String? = ""
    private var stopRecordId: String? = ""
    /**
     * Compared with previousRecordId in startTimer, a changed id opens a new pause window.
     */
    private var currentRecordId: String? = null
    private var currentModule: videoModule? = null
    private var previousRecordId: String? = null
    /**
     * Server watch time in seconds as a string, null until the first successful record response;
     * switchSchoolHour starts no timer while it is empty.
     */
    private var watchTime: String? = null

    /**
     * May be null, so every database write below checks it first.
     */
    private val recordDao: DbController? = DbController.getInstance(activity)
    /**
     * Read once at construction from the "HxDocInfo" preference; its userName keys every local
     * row, and when it is null no local row is written or updated.
     */
    private val docInfo: docInfoBean? = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
    /**
     * When true, switchSchoolHour will not build a new timer even if timer is null.
     */
    private var cancelTimer: Boolean = false
    /**
     * Copied from addStudyRecord; local rows are closed only when this is true.
     */
    private var stopCurrentRecord = false

    /**
     * Handles the response to addStudyRecord and picks one of three branches from the returned
     * playRecordId.
     */
    private val studyRecordCall = ProgressResultObserver<Result<playRecordBean>>(activity,
        object : ResultCallback2<Result<playRecordBean>> {
            // Cancels without setting timer to null, so switchSchoolHour will not build another
            // one until something nulls it.
            override fun onError(throwable: ResponeThrowable) {
                if (!TextUtils.isEmpty(throwable.msg)) {
                    getView()?.showCancelError(throwable.msg)
                }
                if (timer != null) {
                    timer?.cancel()
                }
            }
            override fun onSuccess(result: Result<playRecordBean>) {
                Log.d("ccc", "studyRecordObserver ")
                if (result.isResponseOk() && result.data != null) {
                    // Both fields are stored before branching because switchSchoolHour reads them.
                    watchTime = result.data.watchTime
                    playRecordId = result.data.playRecordId
                    // Server watchTime is in seconds and playedDuration is in milliseconds, so
                    // "90" becomes 90,000. An empty or missing watch time counts as 0.
                    var watchTime = AppUtils.nonEmptyOrZero(result.data.watchTime).toLong()
                    playedDuration = watchTime * 1000
                    Log.d("ccc", "recordId = " + recordId + " StopRecordId = " + stopRecordId + "  playRecordId=" + result.data.playRecordId)
                    // Same id as sent: a continued or stopped record. Only on stop is the row
                    // updated, e.g. watchTime "7200" gives 7,200,000 ms, which reaches the default
                    // maxDuring, so the flag is "1".
                    if (TextUtils.equals(recordId, result.data.playRecordId)) {
                        Log.d("ccc",if (stopCurrentRecord) "结束记录  " else "继续记录")
                        if (recordDao != null && docInfo != null && stopCurrentRecord) {
                            recordDao?.updateWatchTime(docInfo?.userName,schoolHourId, recordId, "0", if (playedDuration >= maxDuring) "1" else "0", "1")
                        }
                    } else if (!TextUtils.equals(stopRecordId, result.data.playRecordId) && !TextUtils.equals(123.toString(), result.data.playRecordId)) {
                        switchSchoolHour(schoolHourId)
                    } else {
                        Log.d("ccc", "STOP 结束记录  ")
                        if (recordDao != null && docInfo != null && stopCurrentRecord) {
                            if (!TextUtils.isEmpty(stopRecordId)) {
                                recordDao?.updateWatchTime(docInfo?.userName,schoolHourId, stopRecordId, "0", if (playedDuration >= maxDuring) "1" else "0", "1")
                            }
                        }
                        stopRecordId = ""
                    }
                    // Runs after every successful branch, with the returned id or "" when it is
                    // null.
                    getView()?.showLoadError(if (result.data.playRecordId == null) "" else result.data.playRecordId)
                } else {
                    // Any failed or data-less response cancels the timer; the message reaches the
                    // view only when non-empty.
                    if (!TextUtils.isEmpty(result.msg)) {
                        Log.d("ccc", "!TextUtils.isEmpty(Result.msg) ")
                        getView()?.showCancelError(result.msg)
                        if (timer != null) {
                            timer?.cancel()
                        }
                    } else {
                        Log.d("ccc", "TextUtils.isEmpty(Result.msg) ")
                        if (timer != null) {
                            timer?.cancel()
                        }
                    }
                }
            }

        }, false, true)

    /**
     * Response of commitRecordTime; it changes no state and shows any non-empty message, on
     * success too. stop() cancels it.
     */
    private val commitTimeCall = ProgressResultObserver<Result<Any>>(activity,
        object : ResultCallback2<Result<Any>> {
            override fun onError(throwable: ResponeThrowable) {
                if (!TextUtils.isEmpty(throwable.msg)) {
                    getView()?.showAddCourseError(throwable.msg)
                }
            }

            override fun onSuccess(result: Result<Any>) {
                if (!TextUtils.isEmpty(result.msg)) {
                    getView()?.showAddCourseError(result.msg)
                }
            }
        }, false, true)


    /**
     * Response of commitLocalStudyRecord; on success with an id it resets playedDuration from the
     * server seconds and updates rows of localSchoolHourId.
     */
    private val localRecordCall = ProgressResultObserver<Result<playRecordBean>>(activity,
        object : ResultCallback2<Result<playRecordBean>> {
            override fun onError(throwable: ResponeThrowable) {
                Log.d("ccc", "commitLocalStudyRecordFaild TextUtils.isEmpty(Result.msg) ")
                if (!TextUtils.isEmpty(throwable.msg)) {
                    getView()?.showUpdateError(throwable.msg)
                } else {
                    getView()?.showUpdateError("提交失败")
                }
            }

            override fun onSuccess(result: Result<playRecordBean>) {
                Log.d("ccc", "HisstudyRecordObserver ")
                if (result.isResponseOk() && result.data != null) {
                    if (recordDao != null && docInfo != null) {
                        if (!TextUtils.isEmpty(result.data.playRecordId)) {
                            var watchTime = AppUtils.nonEmptyOrZero(result.data.watchTime).toLong()
                            playedDuration = watchTime * 1000
                            recordDao?.updateWatchTime(docInfo?.userName,localSchoolHourId,result.data.playRecordId, "0", "1")
                        }
                    }
                    // Prefers localRecordId, the id that was sent, over the returned one.
                    // localRecordId keeps its last non-empty value, because commitLocalStudyRecord
                    // sets it only when given an id.
                    getView()?.showVerifyError(if (!TextUtils.isEmpty(localRecordId)) localRecordId else if (result.data.playRecordId == null) "" else result.data.playRecordId)

                } else {
                    if (!TextUtils.isEmpty(result.msg)) {
                        Log.d("ccc", "!TextUtils.isEmpty(Result.msg) ")
                        getView()?.showUpdateError(result.msg)
                    } else {
                        Log.d("ccc", "TextUtils.isEmpty(Result.msg) ")
                        getView()?.showUpdateError("提交失败")
                    }
                }
            }
        }, false, true)


    /**
     * Maps a response to onSubmitSuccess when ok, or else to showSubmitError with the server
     * message or a fixed fallback text.
     */
    private val completeCall = ProgressResultObserver<Result<Any>>(activity, object : ResultCallback2<Result<Any>> {
        override fun onError(throwable: ResponeThrowable) {
            if (!TextUtils.isEmpty(throwable.msg)) {
                getView()?.showSubmitError(throwable.msg)
            } else {
                getView()?.showSubmitError("提交失败")
            }
        }

        override fun onSuccess(result: Result<Any>) {
            if (result.isResponseOk()) {
                getView()?.onSubmitSuccess()
            } else {
                if (!TextUtils.isEmpty(result.msg)) {
                    getView()?.showSubmitError((result.msg))
                } else {
                    getView()?.showSubmitError(("提交失败"))
                }
            }
        }
    }, false, true)


    /**
     * Unlike the observers above, its callbacks may receive null, so each check guards against it;
     * fetchDocInfo uses it.
     */
    private val doctorCall = ApiRequest<Result<docInfoBean>>(activity,
        object : ResultCallback<Result<docInfoBean>> {
            override fun onError(throwable: ResponeThrowable?) {
                getView()?.showDoctorError("获取医生详情失败")

            }
            override fun onNext(result: Result<docInfoBean>?) {
                if (result != null && result.isResponseOk()) {
                    getView()?.showDoctorInfo((result.data))
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        getView()?.showDoctorError((result.msg))
                    } else {
                        getView()?.showDoctorError(("获取医生详情失败"))
                    }
                }
            }
        }, false, true)


    /**
     * Shows the order when status is non-empty and not "1", e.g. "0". Status "1", an empty status
     * or null data all end in the fixed success text via showHourError.
     */
    private val addCourseCall = ProgressResultObserver<Result<saveOrderResult>>(activity,
        object : ResultCallback2<Result<saveOrderResult>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    getView()?.showCollectError(throwable.msg)
                } else {
                    getView()?.showCollectError("添加课程失败")
                }
            }

            override fun onSuccess(result: Result<saveOrderResult>?) {
                if (result != null && result.isResponseOk()) {
                    if (result.data != null && !TextUtils.isEmpty(result.data.status) && !TextUtils.equals(result.data.status, "1")) {
                        getView()?.showOrder((result.data))
                    } else {
                        getView()?.showHourError(("添加课程成功"))
                    }
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        (getView())?.showCollectError((result.msg))
                    } else {
                        (getView())?.showCollectError(("添加课程失败"))
                    }
                }
            }
        }, true, true)

    /**
     * Only a positive count counts as success; an ok response with 0 or null data is reported
     * through showNoticeError.
     */
    private val questionCountCall = ProgressResultObserver<Result<Int>>(activity, object : ResultCallback2<Result<Int>> {
        override fun onError(throwable: ResponeThrowable) {
            if (!TextUtils.isEmpty(throwable.msg)) {
                getView()?.showNoticeError(throwable.msg)
            } else {
                getView()?.showNoticeError("暂无考题")
            }
        }

        override fun onSuccess(result: Result<Int>) {
            if (result.isResponseOk() && result.data != null && result.data > 0) {
                getView()?.onApplySuccess()
            } else {
                if (!TextUtils.isEmpty(result.msg)) {
                    getView()?.showNoticeError((result.msg))
                } else {
                    getView()?.showNoticeError(("暂无考题"))
                }
            }

        }
    }, true, true)

    /**
     * Runs after the property initializers above, so the observers already exist when the view
     * receives this presenter.
     */
    init {
        this.view?.setPresenter(this)
    }


    /**
     * alreadyPlayed is in ms. The countdown runs maxDuring - alreadyPlayed and ticks every 20 s.
     * With 7,200,000 and 1,800,000 it runs 5,400,000 ms, about 270 ticks. This only builds the
     * timer, and the caller starts it. After stop() no timer is created.
     */
    private fun startTimer(alreadyPlayed: Long) {
        Logger.d("ccc", ("maxDuring = " + maxDuring))
        // Once stop() has run, no timer is ever built again.
        if (stopped)
            return
        // Pause window length in minutes, 15 by default; 0 or less turns the pause check off.
        val pauseDuring=UserInfoStore.getDefaultStore().getInt("video_pause_during_time", 15)
        // A new window opens when none is active, when no previous id exists, or when the record
        // id changed. With 15 minutes started at time t, pauseEndTime is t + 900,000 ms.
        if ((pauseDuring > 0 && !pauseActive) || TextUtils.isEmpty(previousRecordId) || !TextUtils.equals(previousRecordId,currentRecordId)) {
            previousRecordId=currentRecordId
            startTime=System.currentTimeMillis()
            pauseEndTime=System.currentTimeMillis() + pauseDuring * 60 * 1000
            pauseActive=true
        }
        // The 20,000 ms interval means the pause check runs at tick time only, so the window can
        // run up to 20 s past pauseEndTime.
        timer = object : CountDownTimer(maxDuring - alreadyPlayed, 20 * 1000) {
            override fun onFinish() {
                Log.d("ccc", "onFinish")
                // Reads the field at finish time, so it reports whatever school hour is current
                // then.
                view?.showCommentError(schoolHourId)
            }

            override fun onTick(millisUntilFinished: Long) {
                Log.d("ccc", "onTick " + millisUntilFinished + " maxDuring = " + maxDuring + " timeLenth= " + alreadyPlayed + " TickDuring =" + tickDuring)
                setTickDuring(millisUntilFinished)
                // The Int cast is exact only up to 2,147,483,647 ms, about 24.8 days remaining.
                view?.showScoreError(millisUntilFinished.toInt(), schoolHourId)
                if (pauseDuring > 0 && pauseActive) {
                    if ((System.currentTimeMillis())>=pauseEndTime) {
                        // Clearing pauseActive lets the next startTimer open a fresh window.
                        pauseActive=false
                        (view)?.onCollectSuccess()
                        // The timer is cancelled but stays non-null, so switchSchoolHour will not
                        // rebuild it on its own.
                        timer?.cancel()
                    }
                }
            }
        }
    }

    /**
     * totalLength is the total length in ms and recordTime is the recorded time. cancelTimer is set only when a timer
     * existed. It keeps switchSchoolHour from starting a new one until clearTimer or
     * addStudyRecord clears it.
     */
    fun resetTimeLength(totalLength: Long, recordTime: Long) {
        Logger.d("ccc", "reSetTimeLenth  totleLenth=" + totalLength + "  recordTime=" + recordTime + " timeLenth=" + playedDuration + " TickDuring=" + tickDuring)
        timeLength = recordTime
        playedDuration = 0
        tickDuring = 0
        maxDuring = totalLength
        if (timer != null) {
            timer?.cancel()
            timer = null
            cancelTimer = true
        }
    }

    fun setCurrentRecordId(id: String) {
        currentRecordId=id
    }

    fun setTickDuring(tickDuring: Long) {
        this.tickDuring = tickDuring
    }

    fun setPlayedDuration(playedDuration: Long) {
        this.playedDuration = playedDuration
    }

    /**
     * 切换课程
     */
    fun switchSchoolHour(schoolHourId: String) {
        // A local row needs a known server id and an earlier school hour; the field
        // this.schoolHourId is used here, not the parameter.
        if (recordDao != null && docInfo != null && !TextUtils.isEmpty(playRecordId)) {
            if (!TextUtils.isEmpty(this.schoolHourId)) {
                Log.d("ccc", ("新建一个播放记录"))
                // Empty or null watchTime counts as "0".
                val serverSeconds = AppUtils.nonEmptyOrZero(watchTime)
                var HisUnpushedSeconds: Long = 0

                // Sums unpushed local seconds, skipping rows with 0 or less and id "123". parseInt
                // throws NumberFormatException if a stored value is not an integer.
                var localRecords = recordDao?.searchMyUnPushRecordsBySchoolHourId(docInfo?.userName,this.schoolHourId)
                if (localRecords != null && localRecords.isNotEmpty()) {
                    Log.d("ccc", "presenter 没有上传的数据 localRecords size = " + localRecords.size)
                    var HisUnpushWatchTime = 0
                    for (record in localRecords) {
                        var watchtime: String? = null
                        var GWatchTime = 0
                        if (record != null) {
                            watchtime = record.watchTime
                        }
                        if (record != null && watchtime != null) {
                            GWatchTime = Integer.parseInt(watchtime)
                        }
                        if (GWatchTime > 0 && !TextUtils.equals(123.toString(), record?.recordId)) {
                            Log.d("ccc", "presenter 没有上传的数据 HisUnpushWatchTime = " + GWatchTime)
                            HisUnpushWatchTime += GWatchTime
                        }
                    }
                    HisUnpushedSeconds = HisUnpushWatchTime.toLong()
                    // Example: server "600" and local rows "30" and "45" give 75 unpushed seconds
                    // and 675,000 ms; the row stores "75", and its eighth argument is "0" because
                    // 75 > 1.
                    playedDuration = (serverSeconds.toLong() + HisUnpushedSeconds) * 1000

                    recordDao?.insert(VideoPlayRecord(null, this.schoolHourId, moduleId, playRecordId, HisUnpushedSeconds.toString(), if (playedDuration >= maxDuring) "1" else "0", docInfo?.userName,
                            if (HisUnpushedSeconds > 1) "0" else "1", currentModule?.module, "", "", ""))
                } else {
                    // With no unpushed rows, only the server seconds count, and the row stores "0"
                    // with "1" in that argument.
                    playedDuration = serverSeconds.toLong() * 1000
                    recordDao?.insert(VideoPlayRecord(null, this.schoolHourId, moduleId, playRecordId, "0", if (playedDuration >= maxDuring) "1" else "0", docInfo?.userName, "1", currentModule?.module, "", "", ""))
                }
            }
        }
        Log.d("ccc", "recordSchoolId = " + this.schoolHourId + "  schoolHourId=" + schoolHourId + "   isTimerCancel= " + cancelTimer)
        // A different school hour only cancels the running timer; the field is not updated here,
        // since addStudyRecord sets it.
        if (!TextUtils.equals(this.schoolHourId, schoolHourId)) {
            Log.d("ccc", "recordSchoolId = " + this.schoolHourId + "  schoolHourId=" + schoolHourId)
            timer?.cancel()
        } else {
            // With played 675,000 and max 7,200,000 the new countdown runs 6,525,000 ms; reaching
            // max shows showApplyError instead.
            if (timer == null && !cancelTimer) {
                Log.d("ccc", "cdt == null")
                if (!TextUtils.isEmpty(watchTime)) {
                    if (playedDuration >= maxDuring) {
                        view?.showApplyError(this.schoolHourId)
                    } else {
                        timer?.cancel()
                        startTimer(playedDuration)
                        timer?.start()
                    }
                }
            } else {
                // An existing timer with no known server id is cancelled.
                if (timer != null && TextUtils.isEmpty(playRecordId)) {
                    Log.d("ccc", "cdt != null  cdt?.cancel()")
                    timer?.cancel()
                }
            }
        }
    }

    /**
     * Set only by stop() and never cleared here, so a stopped presenter stays stopped.
     */
    private var stopped = false
    /**
     * pauseActive and pauseEndTime carry the pause window across startTimer calls.
     */
    private var pauseActive=false
    private var pauseEndTime:Long=0
    private var startTime:Long=0
    /**
     * stopped is set first so any later startTimer returns; the pending progress report is
     * cancelled only while a view is still attached.
     */
    override fun stop() {
        Logger.d("ccc", "stop  stop ")
        stopped = true
        timer?.cancel()
        timer = null
        moduleId = ""
        if (view != null) {
            commitTimeCall.cancel()
            view = null
        }
    }

    /**
     * Clears the block that resetTimeLength or addStudyRecord set, so switchSchoolHour may build a
     * timer again.
     */
    fun clearTimer() {
        cancelTimer = false
        timer?.cancel()
        timer = null
    }

    /**
     * Throttle for non-final reports. The first three are skipped, the fourth is sent, then the
     * next ten are skipped and every eleventh is sent. Calls 1–3 are dropped, call 4 is sent,
     * calls 5–14 are dropped, and call 15 is sent. Final reports (isFinal) are always sent and
     * leave the counter alone.
     */
    private var retryCount = 3
    override fun commitRecordTime(currentTime: Long, duration: Long, isFinal: Boolean, schoolHourId: String) {
        if (!isFinal) {
            if (retryCount > 0) {
                retryCount--
                return
            } else {
                retryCount = 10
            }
        }

        // currentTime and duration are milliseconds turned into whole seconds by integer division, so 59,999
        // becomes 59.
        val result = mutableMapOf<String, Any>("schoolHourId" to schoolHourId,
                "playDate" to (currentTime / 1000),
                "totalLength" to (duration / 1000),
                "state" to (if (isFinal) 1 else 0))
        // The token is added only when non-empty.
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            result["token"] = AppUtils.getUserToken()
        }

        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.submitPlayRate(result), commitTimeCall)

    }

    /**
     * 添加课程
     */
    override fun addCourse(moduleId: String, code: String) {
        // Unlike the other requests, the token is put in even when empty, and module is always
        // "teach".
        val result = mutableMapOf<String, String>()
        result["token"] = AppUtils.getUserToken()
        result["moduleId"] = (moduleId)
        result["module"] = ("teach")
        if (!TextUtils.isEmpty(code)) {
            result["code"] = (code)
        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.saveBizCourse(result), addCourseCall)

    }


    override fun addStudyRecord(id: String?, module: videoModule?, isComplete: Boolean, isDuring: Boolean, watchTime: String, isStopCurrentStudyRecord: Boolean) {
        Logger.d("ccc", "addStudyRecord recordId = " + id + " isComplate = " + isComplete + " isDuring = " + isDuring + " watchTime = " + watchTime + " isStopCurrentStudyRecord = " + isStopCurrentStudyRecord)
        // A null module returns before any state changes.
        if (module == null) {
            return
        }
        stopCurrentRecord = isStopCurrentStudyRecord
        currentModule = module
        // Both ids take the passed id. The response is matched against them to tell continue from stop.
        recordId = id
        stopRecordId = id
        // Same school hour: the timer is dropped and unblocked so switchSchoolHour can restart it
        // after the response. A different hour blocks new timers only when an id is given, e.g.
        // continuing record "abc".
        if (TextUtils.equals(module?.schoolHourId, schoolHourId)) {
            cancelTimer = false
            timer?.cancel()
            timer = null
        } else {
            cancelTimer = !TextUtils.isEmpty(id)
        }
        // Fields are updated only after the comparison above, which needs the old school hour.
        schoolHourId = module.schoolHourId
        moduleId = module.moduleId
        val result = mutableMapOf("schoolHourId" to module.schoolHourId,
                "module" to module.module,
                "moduleId" to module.moduleId)
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            result["token"] = AppUtils.getUserToken()
        }
        // isComplete adds ext1 "1" whether or not an id is given.
        if (isComplete) {
            result["ext1"] = "1"
        }
        // With an empty id, a new record is requested and isEnd is always "0".
        if (!TextUtils.isEmpty(id)) {
            // isDuring sends the watched time. Otherwise the current local time is sent as endDate.
            if (isDuring) {
                result["watchTime"] = (watchTime)
            } else {
                result["endDate"] = (AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"))
            }
            result["playRecordId"] = (id)
            result["isEnd"] = (if (isStopCurrentStudyRecord) "1" else "0")
            Log.d("cc", "ENDDATE = " + AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"))
        } else {
            result["isEnd"] = "0"
        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.submitTeachLearnRecord(result), studyRecordCall)

    }

    /**
     * Clearing recordId means a response carrying the old id can no longer match the continue
     * branch of studyRecordCall.
     */
    fun cancelTimer() {
        Logger.d("ccc", "cancelTimer  stop ")
        timer?.cancel()
        timer = null
        recordId = ""
    }


    override fun commitLocalStudyRecord(recordId: String?, schoolHourId: String?, moduleId: String?, module: String?, isEndLast: Boolean, isCurry: Boolean, watchTime: String?) {
        Logger.d("ccc", "commitLocalStudyRecord recordId = " + recordId)
        val result = mutableMapOf("schoolHourId" to schoolHourId,
                "module" to module,
                "moduleId" to moduleId)
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            result["token"] = AppUtils.getUserToken()
        }
        if (isEndLast) {
            result["ext1"] = "1"
        }
        // With no recordId, the request carries no watchTime, playRecordId or isEnd.
        if (!TextUtils.isEmpty(recordId)) {
            result["watchTime"] = watchTime
            result["playRecordId"] = (recordId)
            localRecordId = recordId!!
            result["isEnd"] = ("1")
        }
        // The !! operators throw NullPointerException for a null schoolHourId or moduleId before
        // any request is sent.
        localSchoolHourId = schoolHourId!!
        localModuleId = moduleId!!
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.submitTeachLearnRecord(result), localRecordCall)

    }


    override fun fetchDocInfo(doctorId: String) {
        // The token is always sent here, even when empty.
        val result = mapOf("doctorId" to doctorId,
                "token" to AppUtils.getUserToken())
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getDoctorById(result), doctorCall)
    }


    override fun checkQuestions(teachId: String, isCanDoCert: Boolean) {

        // teachId is sent under the key "recordId".
        val result = mutableMapOf<String, Any>("recordId" to teachId)

        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            result["token"] = AppUtils.getUserToken()
        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getPractiseQuestionCount(result), questionCountCall)

    }


    /**
     * All callbacks read the view through this, so they see null after stop().
     */
    fun getView(): DoctorDetailView? {
        return view
    }

    fun getMaxDuring(): Long {
        return maxDuring
    }

    fun getSchoolHourId(): String {
        return schoolHourId
    }

    /**
     * Remaining milliseconds from the last tick, not elapsed time.
     */
    fun getTickDuring(): Long {
        return tickDuring
    }

    /**
     * Milliseconds studied so far, as last set from the server, the local rows or
     * setPlayedDuration.
     */
    fun getPlayedDuration(): Long {
        return playedDuration
    }
}
