/*
 * Presenter for a video class-hour screen. Each public method builds a parameter map or argument
 * list, usually with the token from CommonUtil, and sends it through HttpManager. The reply goes
 * to one of several long-lived observers, which turn it into success or failure callbacks on the
 * view. Each observer is created once and reused by every call of its method, so callbacks read
 * presenter state such as isCollect and pType when the reply arrives. The view registers through
 * setPresenter at construction, and stop() cancels progress and drops the view.
 */
package com.hx.hxcloud.http.ui.video

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.hx.hxcloud.activitys.lists.CreateOrderActivity
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressObserver
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResponseListener
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper
import com.hx.hxcloud.utils.ToastUtil
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**
 * The activity passed as tag goes to every observer and is also used to launch
 * CreateOrderActivity.
 */
class VideoInfoHourPresenter(tag: AppCompatActivity, view: VideoInfoConstract.VideoHourInfoView) :
    VideoInfoConstract.HourPresenter {


    /**
     * Type from the latest saveOrder call; saveOrderObserver hands it to the view unless the order
     * status is "1", and a later saveOrder overwrites it.
     */
    var pType: String?=null
    private  val mTag:AppCompatActivity = tag

    /**
     * Every callback reaches the view through a safe call, so once stop() clears this field, late
     * replies have no effect.
     */
    var mView: VideoInfoConstract.VideoHourInfoView? = null

    /**
     * Set just before each collect request and read by collectObserver when the reply arrives;
     * with two overlapping requests, both replies see the value from the later call.
     */
    var isCollect:Boolean = true

    /**
     * Reply handling order used by most observers here: an OK result reports success, otherwise
     * the server message is passed on, or a fixed fallback text when that message is empty.
     */
    private val submitDocInfObserver: ProgressResultObserver<Result<Any>> = ProgressResultObserver (tag,object : ObserverResultResponseListener<Result<Any>>{
        override fun onNext(result: Result<Any>) {
            result.apply {
                if (isResponseOk()){
                    mView?.submitDocInfSuccess()
                }else if (!TextUtils.isEmpty(result.msg)){
                    mView?.submitDocInfFaild(result.msg)
                }else{
                    mView?.submitDocInfFaild("提交失败")
                }
            }
        }

        override fun onError(e: ResponeThrowable) {
            if (!TextUtils.isEmpty(e.msg)){
                mView?.submitDocInfFaild(e.msg)
            }else{
                mView?.submitDocInfFaild("提交失败")
            }
        }
    },false,true)

    /**
     * Unlike the others this uses ProgressObserver; a null result, a failed result without
     * message, and any transport error all end in the same fixed failure text.
     */
    private  val docInfoObserver: ProgressObserver<Result<docInfoBean>> = ProgressObserver(tag,object : ObserverResponseListener<Result<docInfoBean>>{
        override fun onNext(t: Result<docInfoBean>?) {
            t?.also {
                if (it.isResponseOk()){
                    // The data is cached under "HxDocInfo" before the view is told, so anything
                    // reading that key during updateDocInfoSuccess sees the new value.
                    SPHelper.putObj("HxDocInfo",it.data)
                    mView?.updateDocInfoSuccess(it.data)
                }else if (!TextUtils.isEmpty(t.msg)){
                    mView?.updateDocInfoFaild(it.msg)
                }else{
                    mView?.updateDocInfoFaild("获取医生详情失败")
                }
            } ?: mView?.updateDocInfoFaild("获取医生详情失败")
        }

        override fun onError(e: ResponeThrowable?) {
           mView?.updateDocInfoFaild("获取医生详情失败")
        }
    },false,true)

    /**
     * Success needs both an OK status and non-null data; an OK reply without data falls through to
     * the failure branches.
     */
    private val saveOrderObserver: ProgressResultObserver<Result<saveOrderResult>> = ProgressResultObserver(tag,object :ObserverResultResponseListener<Result<saveOrderResult>>{
        override fun onNext(result: Result<saveOrderResult>) {
            result.let {
                if (it.isResponseOk()&&it.data!=null) {
                    val orderid = it.data!!.orderId
                    // With status "1" a toast is shown and the view gets a null type; any other
                    // status, for example after saveOrder with type "live", passes the order id
                    // together with "live" from pType.
                    if (it.data!!.status == "1") {
                        ToastUtil.showShortToast("报名成功")
                        mView?.saveOrderSuccess(orderid,null)
                    }else{
                        mView?.saveOrderSuccess(orderid,pType)
                    }
                }else if (!TextUtils.isEmpty(it.msg)) {
                    mView?.saveOrderFaild(it.msg )
                }else{
                    mView?.saveOrderFaild("获取数据失败请重试")
                }
            }
        }

        override fun onError(e: ResponeThrowable) {
            if (!TextUtils.isEmpty(e.msg)){
                mView?.saveOrderFaild(e.msg)
            }else{
                mView?.saveOrderFaild("获取数据失败请重试")
            }
        }
    },true,true)

    /**
     * Shared by addCollect and cancelCollect; both the success flag and the fallback failure text
     * come from isCollect at reply time.
     */
    private  val collectObserver: ProgressResultObserver<Result<Any>> = ProgressResultObserver (tag,object : ObserverResultResponseListener<Result<Any>>{
        override fun onNext(result: Result<Any>) {
            result.apply {
                if (isResponseOk()){
                    mView?.setCollectSuccess(isCollect)
                }else  if (!TextUtils.isEmpty(result.msg)){
                    mView?.setCollectFaild(result.msg)
                }else{
                    mView?.setCollectFaild(if (isCollect)"收藏失败" else "取消失败")
                }
            }
        }

        override fun onError(e: ResponeThrowable) {
            if (!TextUtils.isEmpty(e.msg)){
                mView?.setCollectFaild(e.msg)
            }else{
                mView?.setCollectFaild(if (isCollect)"收藏失败" else "取消失败")
            }
        }
    },true,true)

    /**
     * submitShareTimesFaild takes no message, so a non-OK result and every error end in the same
     * call.
     */
    private val submitShareObserver:ProgressResultObserver<Result<Any>> = ProgressResultObserver(tag,object :ObserverResultResponseListener<Result<Any>>{
        override fun onNext(result: Result<Any>) {
            result.apply {
                if (isResponseOk()){
                    mView?.submitShareTimesSuccess()
                }else{
                    mView?.submitShareTimesFaild()
                }
            }
        }

        override fun onError(e: ResponeThrowable) {
            if (!TextUtils.isEmpty(e.msg)){
                mView?.submitShareTimesFaild()
            }else{
                mView?.submitShareTimesFaild()
            }
        }
    },false,true)

    private var commitObserver:ProgressResultObserver<Result<Any>> = ProgressResultObserver(tag,object :ObserverResultResponseListener<Result<Any>>{
        override fun onNext(result: Result<Any>) {
            result.apply {
                if (isResponseOk()){
                    mView?.submitCommentSuccess()
                }else if (!TextUtils.isEmpty(result.msg)){
                    mView?.submitCommentFaild(result.msg)
                }else{
                    mView?.submitCommentFaild("提交失败")
                }
            }
        }

        override fun onError(e: ResponeThrowable) {
            if (!TextUtils.isEmpty(e.msg)){
                mView?.submitCommentFaild(e.msg)
            }else{
                mView?.submitCommentFaild("提交失败")
            }
        }
    },false,true)

    /**
     * A failure without server message reports an empty string, so the view gets no text to show.
     */
    private var  videoHourObserver: ProgressResultObserver<Result<List<VideoHourDetailBean>>> = ProgressResultObserver(tag,object :ObserverResultResponseListener<Result<List<VideoHourDetailBean>>>{
        override fun onNext(result: Result<List<VideoHourDetailBean>>) {
            result.apply {
                if (isResponseOk()&&data!=null){
                    mView?.getVideoHourSuccess(data!!)
                }else if (!TextUtils.isEmpty(result.msg)){
                    mView?.getVideoHourFaild(result.msg)
                }else{
                    mView?.getVideoHourFaild("")
                }
            }
        }

        override fun onError(e: ResponeThrowable) {
            if (!TextUtils.isEmpty(e.msg)){
                mView?.getVideoHourFaild(e.msg)
            }else{
                mView?.getVideoHourFaild("")
            }
        }
    },false,true)

    /**
     * Every outcome goes through verifyLiveCodeSuccess; the text is the server message when
     * present, else a fixed text chosen by whether the result was OK.
     */
    private var verifyLiveCodeObserver: ProgressResultObserver<Result<Any>> = ProgressResultObserver(tag,object :ObserverResultResponseListener<Result<Any>>{
        override fun onNext(t: Result<Any>?) {
            t?.apply {
                if (isResponseOk()) {
                    if (TextUtils.isEmpty(t.msg)) {
                        mView?.verifyLiveCodeSuccess("验证成功")
                    }else{
                        mView?.verifyLiveCodeSuccess(msg)
                    }
                }else if (!TextUtils.isEmpty(t.msg)) {
                   mView?.verifyLiveCodeSuccess(t.msg)
                }else{
                    mView?.verifyLiveCodeSuccess( "验证失败" )
                }
            }?:throw NullPointerException()
        }

        // A transport error always yields the fixed failure text, whatever the error carries.
        override fun onError(e: ResponeThrowable?) {

            mView?.verifyLiveCodeSuccess(  "验证失败" )
        }
    },true,true)

    /**
     * Shared by addToStudy and addNewClassHour, so both report through the addNewClassHour
     * callbacks; a null result or null error falls back to a fixed text.
     */
    private var addResultObserver: ProgressResultObserver<Result<Any>> = ProgressResultObserver(tag,object :ObserverResultResponseListener<Result<Any>>{
        override fun onNext(t: Result<Any>?) {
            t?.apply {
                if (isResponseOk()) {

                    mView?.addNewClassHourSuccess()

                }else if (!TextUtils.isEmpty(t.msg)) {
                    mView?.addNewClassHourFaild(t.msg)
                }else{
                    mView?.addNewClassHourFaild("添加课程失败")
                }
            } ?: mView?.addNewClassHourFaild("添加课程失败")
        }

        override fun onError(e: ResponeThrowable?) {
            if (e!=null&&!TextUtils.isEmpty(e.msg)){
                mView?.addNewClassHourFaild(e.msg)
            }else{
                mView?.addNewClassHourFaild("添加课程失败")
            }
        }
    },true,true)

    private val unitsObserver: ProgressResultObserver<Result<Any>> = ProgressResultObserver(tag,object :ObserverResultResponseListener<Result<Any>>
    {
        override fun onNext(t: Result<Any>?) {
            t?.apply {
                if (isResponseOk()) {
                    mView?.getCreditClaimSuccess()
                }else if (!TextUtils.isEmpty(t.msg)) {
                    mView?.getCreditClaimFaild(t.msg)
                }else{
                    mView?.getCreditClaimFaild("申领失败")
                }
            } ?: mView?.getCreditClaimFaild("申领失败")
        }

        override fun onError(e: ResponeThrowable?) {
            if (e!=null&&!TextUtils.isEmpty(e.msg)){
                mView?.getCreditClaimFaild(e.msg)
            }else{
                mView?.getCreditClaimFaild("申领失败")
            }
        }
    },true,true)

    /**
     * Kotlin runs initialisers in declaration order, so this runs after every observer above
     * exists; observers read mView only when replies arrive, so setting it here is early enough.
     */
    init {
        this.mView = view
        mView?.setPresenter(this)
    }

    /**
     * The reply is cached and forwarded by docInfoObserver.
     */
    override fun getDocDetail(doctorId: String) {

        val map = mapOf("doctorId" to doctorId, "token" to CommonUtil.getToken())
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.getDocDetail(map),
            docInfoObserver
        )

    }

    override fun submitDocInf(name: String, adNumber: String, doctorId: String?) {
        val map = mutableMapOf<String, Any?>()
        map["token"] = CommonUtil.getToken()
        map["identity"] = adNumber
        map["doctorName"] = name
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.upDateUserInfo(map),
            submitDocInfObserver
        )
    }

    /**
     * Builds a one-line order: indexed keys such as "orderItems[0].recordId" describe a single
     * item with quantity 1, and currency is fixed to "RMB".
     */
    override fun saveOrder(hourId: String, module: String, moduleId: String, title: String, ext: String, type: String, code: String) {
        // Stored before sending so saveOrderObserver can return it; verifyLiveCode also calls this
        // method when iType is 1.
        pType=type
        val map = mutableMapOf<String, Any?>()
        map["token"]= CommonUtil.getToken()
        map["currency"]="RMB"
        // For example "teach" sends module "11"; a type matching none of the three branches sends
        // the order with no module key.
        when(type){
            "lesson"->{
                map["module"]="10"
            }
            "teach"->{
                map["module"]="11"
            }
            "live"->{
                map["module"]="12"
            }
        }
        // An empty code is left out of the map rather than sent as an empty field.
        if (!TextUtils.isEmpty(code))
            map["code"]=code
        map["orderItems[0].recordId"] = moduleId
        map["orderItems[0].recordName"] = title
        map["orderItems[0].ext"]=ext
        map["orderItems[0].quantity"]=1


        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.saveOrder(map),
            saveOrderObserver
        )

    }

    /**
     * Requests recommendations for the module, passing hourId as "repeat"; the reply goes to
     * videoHourObserver.
     */
    override fun getVideoHour(module: String, hourId: String) {
        val map = mutableMapOf<String, Any?>()
        // The token is added only when non-empty, so the request is still made without a stored
        // token.
        if (!TextUtils.isEmpty(CommonUtil.getToken()))
            map["token"] = CommonUtil.getToken()
        map["module"] = module
        // Only the first page is requested, with page size 3.
        map["pageNo"] = 1
        map["pageSize"] = 3
        map["recommend"] = 1
        map["repeat"] = hourId.toString()
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.getRecommendList(map),
            videoHourObserver
        )
    }

    override  fun addCollect(schoolHourId: String, moudleId: String, module: String) {

        // Set before sending so collectObserver reports this reply as an add.
        isCollect=true

        HttpManager.getInstance()
            .doHttpRequest(
                HttpManager.getInstance()
                    .httpService.addCollect(CommonUtil.getToken(), schoolHourId,module,moudleId),
                collectObserver
            )

    }

    override  fun cancelCollect(schoolHourId: String) {
        // Set before sending so the shared collectObserver reports a cancel and picks the cancel
        // fallback text.
        isCollect=false

        HttpManager.getInstance()
            .doHttpRequest(
                HttpManager.getInstance()
                    .httpService.cancleCollect(CommonUtil.getToken(), schoolHourId),
                collectObserver
            )
    }

    /**
     * Sends the hour id under "schoolHourIds"; the outcome is reported through addResultObserver's
     * addNewClassHour callbacks.
     */
    override fun addToStudy(schoolHourId: String, moudleId: String, module: String) {
        val  map= mutableMapOf<String,Any?>()
        map["token"] = CommonUtil.getToken()
        map["schoolHourIds"] = schoolHourId

        HttpManager.getInstance()
            .doHttpRequest(HttpManager.getInstance()
                .httpService.addPlans(map),addResultObserver)


    }

    override fun submitComment(schoolHourId: String, content: String, score: Int) {
        val map = mutableMapOf<String, Any?>()
        map["recordId"] = schoolHourId
        map["token"] = CommonUtil.getToken()
        map["content"] = content
        // A score of 0 is left out of the request, while any other value, for example 5, is sent
        // under "score".
        if (score!=0)
            map["score"] = score

        HttpManager.getInstance()
            .doHttpRequest(
                HttpManager.getInstance()
                    .httpService.submitComment(map),
                commitObserver
            )
    }

    /**
     * Sends moduleId and code to the verify endpoint through subscribeWithProgress with both
     * verifyLiveCodeObserver and a Consumer; the Consumer acts only on an OK reply.
     */
    override fun verifyLiveCode(hourId: String, module: String, moduleId: String, title: String, ext: String, type: String, code: String, iType:Int) {
        HttpManager.getInstance()
            .subscribeWithProgress(
                HttpManager.getInstance()
                    .httpService.verifyLiveCode(moduleId, code),
                verifyLiveCodeObserver, Consumer {
                    if (it.isResponseOk()) {
                        // iType 1 places the order through saveOrder with the same arguments, 2
                        // opens CreateOrderActivity with video id, module and code as extras, 3
                        // leaves the next step to the view; other values do nothing.
                        when(iType){
                            1->saveOrder(hourId, module, moduleId, title, ext, type, code)
                            2->mTag.startActivity<CreateOrderActivity>("videoId" to moduleId,"module" to module, "code" to code)
                            3->mView?.verifyNoticeResult(module,code)
                        }
                    }
                })
    }

    override  fun submitShareTimes(hourId: String, type: String) {

        HttpManager.getInstance()
                .doHttpRequest(
                        HttpManager.getInstance()
                                .httpService.submitShareTimes(CommonUtil.getToken(),type, hourId),
                        submitShareObserver
                )

    }

    /**
     * Always sends "teach" as the type and reuses addResultObserver.
     */
    override fun addNewClassHour(moduleId: String)
    {
        HttpManager.getInstance()
            .doHttpRequest(
                HttpManager.getInstance()
                    .httpService.addNewClassHour(CommonUtil.getToken(),moduleId,"teach"),
                addResultObserver
            )

    }

    /**
     * The reply goes to unitsObserver, which reports through the credit-claim callbacks.
     */
    override fun getCreditClaim(id: String)
    {
        HttpManager.getInstance()
            .doHttpRequest(
                HttpManager.getInstance()
                    .httpService.getCreditClaim(CommonUtil.getToken(), id),
                unitsObserver
            )
    }

    /**
     * Cancels pending progress on the listed observers, then clears mView; when mView is already
     * null the block is skipped, so a second call has no further effect.
     */
    override fun stop() {
        mView?.apply {
            submitDocInfObserver?.onCancelProgress()
            docInfoObserver?.onCancelProgress()
            commitObserver?.onCancelProgress()
            collectObserver?.onCancelProgress()
            saveOrderObserver?.onCancelProgress()
            verifyLiveCodeObserver?.onCancelProgress()
            addResultObserver?.onCancelProgress()
            unitsObserver?.onCancelProgress()
            mView = null
        }

    }
}
