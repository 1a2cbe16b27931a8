package com.hx.hxcloud.activitys.video

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.lists.HospitalListActivity
import com.hx.hxcloud.base.Result
import com.hx.hxcloud.bean.MessageEvent
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.http.ui.video.VideoInfoConstract
import com.hx.hxcloud.http.ui.video.VideoInfoPresenter
import com.hx.hxcloud.interf.CommonDialogListener
import com.hx.hxcloud.interf.SimpleCallBack2
import com.hx.hxcloud.interf.VideoSelectCallback
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.DialogUtil
import com.hx.hxcloud.utils.ResponeThrowable
import com.hx.hxcloud.utils.ToastUtil
import java.util.Objects
import kotlin.Pair
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

class VideoInfoFragment : BaseFragment(), View.OnClickListener, VideoInfoConstract.VideoInfoView {
    private var collectObserver: ProgressResultObserver<Result<Objects>>? = null
    private var signedObserver: ProgressResultObserver<Result<Any>>? = null

    private val HOSPITAL_REQUEST: Int //选择医院
    private var submitDocInfType = 0
    private var docInfo: docInfoBean? = null
    private lateinit var videoSelectCallback: VideoSelectCallback
    private var selectVideoModule: videoModule? = null

    private var coursesId: String? = null //混合课程
    private var mPresenter: VideoInfoPresenter? = null

    private fun doCollect() {
        // Updates the flag, the count and the icon before the request is sent, so the screen
        // changes at once; the shown code never restores them if the request fails.
        if (!selectVideoModule!!.isCollection) {
            //进行收藏
            selectVideoModule!!.isCollection = true
            // The count is tracked locally, so a second tap undoes this change rather than reading
            // a fresh value from the server.
            selectVideoModule!!.schoolHour.collectionTimes++
            val numberImg3 =
                requireView().findViewById<View>(R.id.numberImg3) as ImageView?
            numberImg3?.setImageResource(R.mipmap.icon_collection)
            val numberTv3 =
                requireView().findViewById<View>(R.id.numberTv3) as TextView?
            if (numberTv3 != null) {
                val value = String.format("%d", selectVideoModule!!.schoolHour.collectionTimes)
                numberTv3.text = value
            }
            // collectObserver is also passed by submitShare, so its handling applies to share
            // requests as well.
            HttpManager.getInstance().doHttpRequest(
                HttpManager.getInstance().httpService.addCollect(
                    CommonUtil.getToken(), selectVideoModule!!.schoolHourId, selectVideoModule!!.module,
                    selectVideoModule!!.moduleId
                ), collectObserver
            )
        } else {
            //取消收藏
            selectVideoModule!!.isCollection = false
            // Mirrors the add branch, so the local count stays in step with the icon state.
            selectVideoModule!!.schoolHour.collectionTimes--
            val numberImg3 =
                requireView().findViewById<View>(R.id.numberImg3) as ImageView?
            numberImg3?.setImageResource(R.mipmap.icon_collection_gray)
            val numberTv3 =
                requireView().findViewById<View>(R.id.numberTv3) as TextView?
            if (numberTv3 != null) {
                val value = String.format("%d", selectVideoModule!!.schoolHour.collectionTimes)
                numberTv3.text = value
            }
            HttpManager.getInstance().doHttpRequest(
                HttpManager.getInstance().httpService
                    .cancleCollect(CommonUtil.getToken(), selectVideoModule!!.schoolHourId), collectObserver
            )
        }
    }

    private fun signInOrOut(
        moduleId: String?,
        coursesId: String?,
        schoolHourId: String?,
        state: Int
    ) {
        // LinkedHashMap keeps the fields in insertion order, and null ids are still put into the
        // map rather than skipped.
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["moduleId"] = moduleId
        map["coursesId"] = coursesId
        map["token"] = CommonUtil.getToken()
        map["schoolHourId"] = schoolHourId
        map["status"] = state
        HttpManager.getInstance()
            .doHttpRequest(
                HttpManager.getInstance().httpService.signInOrOut(map),
                signedObserver
            )
    }

    //课时分享次数统计
    private fun submitShare() {
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.submitShareTimes(
                CommonUtil.getToken(),
                "5",
                selectVideoModule!!.schoolHourId
            ), collectObserver
        )
    }

    /**
     * The subscription runs on the main thread because it touches views; requireView() throws if
     * the fragment's view has not been created yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    fun shareCallback(@NotNull messageEvent: MessageEvent) {
        // Only state 0 counts and submits a share; the toast and the fragment callback run for
        // every state.
        if (messageEvent.state == 0) {
            selectVideoModule!!.schoolHour.shareTimes++
            val numberTv4 =
                requireView().findViewById<View>(R.id.numberTv4) as TextView
            val value = String.format("%d", selectVideoModule!!.schoolHour.shareTimes)
            numberTv4.text = value
            submitShare()
        }
        ToastUtil.showShortToast(messageEvent.message)
        videoSelectCallback!!.videoShareFormFragment()
    }
    /**
     * 接口
     */

    //更新用户信息成功
    override fun updateDocInfoSuccess(@NotNull doc: docInfoBean) {
        docInfo = doc
    }

    //更新用户信息失败
    override fun updateDocInfoFaild(@NotNull msg: String) {
        ToastUtil.showShortToast(msg)
    }

    /**
     * 提交用户信息，并获取课程，结果
     */
    override fun submitDocInfSuccess() {
        // Refreshes the doctor details after the submit succeeds, so the next check in
        // addNewClassHour reads the updated fields.
        if (docInfo != null && mPresenter != null) {
            mPresenter!!.getDocDetail(docInfo?.doctorId!!)
        }
        // submitDocInfType records which action was waiting for the info dialog: 1 adds the class
        // and 2 claims credit. Resetting it to 0 makes a repeated success callback do nothing.
        if (submitDocInfType == 1) {
            addNewScoreClass(selectVideoModule!!.moduleId)
        } else if (submitDocInfType == 2) {
            getCreditClaim(selectVideoModule!!.coursesId)
        }
        submitDocInfType = 0
    }

    override fun submitDocInfFaild(@NotNull msg: String) {
        ToastUtil.showShortToast(msg)
    }

    /**
     * The checks run in order and each returns after showing its dialog: membership without "4",
     * then no hospital, then first == "0". Only when all of them pass is the class added. If
     * docInfo is null, every check is skipped and the class is added directly.
     */
    private fun addNewClassHour(moduleId: String) {
        if (docInfo != null && docInfo?.listMember != null && !(docInfo!!.listMember
                ?: ArrayList<Any>()).contains("4")
        ) { //非继教
            DialogUtil.showCommonDialog3(
                mActivity as FragmentActivity?, "温馨提示",
                "目前本专区仅对示例医院内继教会员开放，详情请致电咨询：\n000-00000000", "",
                resources.getString(R.string.confirm1), false, object : CommonDialogListener {
                    override fun onCommonComplete(dialogNum: Int) {
                        if (dialogNum == 0) {
                            val intent = Intent(Intent.ACTION_DIAL)
                            val data: Uri = Uri.parse("tel:${"000-00000000"}")
                            intent.data = data
                            // Needed when the dial screen could be started from a context outside
                            // an activity task.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                    }
                }
            ).show()
            return
        }
        if (docInfo != null && TextUtils.isEmpty(docInfo?.hospitalId)) {
            DialogUtil.showCommonDialog3(mActivity as FragmentActivity?, "温馨提示",
                "为了学分能够正常申领，请选择您的所属医院",
                resources.getString(R.string.cancel),
                resources.getString(R.string.agree),
                true, object : CommonDialogListener {
                    override fun onCommonComplete(dialogNum: Int) {
                        // Only choice 2 opens the hospital picker; any other choice just closes
                        // the dialog.
                        if (dialogNum == 2) {
                            // HOSPITAL_REQUEST is the request code for this picker, so the code
                            // that handles the result must match the same value.
                            AnkoInternals.internalStartActivityForResult(
                                mActivity as Activity,
                                HospitalListActivity::class.java,
                                HOSPITAL_REQUEST,
                                arrayOf<Pair<String, Any?>>()
                            )
                        }
                    }
                }
            )
                .show()
            return
        }
        if (docInfo != null && TextUtils.equals("0", docInfo!!.first)) {    //个人信息编辑弹框
            DialogUtil.showEdit1Dialog2(mActivity as FragmentActivity?,
                true,
                "为确保后续顺利申领学分，请确认以下个人信息正确无误，若有误请直接更正。",
                docInfo?.doctorName,
                "",
                "请输入姓名",
                "请输入身份证号",
                "确认无误",
                object : SimpleCallBack2 {
                    override fun backResult(
                        @NotNull
                        result1: String,
                        @NotNull
                        result2: String,
                        type: Int
                    ) {
                        if (TextUtils.isEmpty(result1)) {
                            ToastUtil.showShortToast("请输入姓名")
                            return
                        }
                        // Only the length is checked, so any 18-character string passes, for
                        // example one that ends in "X".
                        if (TextUtils.isEmpty(result2) || result2.length != 18) {
                            ToastUtil.showShortToast("请输入正确的身份证号")
                            return
                        }
                        // Set before the submit so that submitDocInfSuccess continues with
                        // addNewScoreClass once the server accepts the info.
                        setSubmitDocInfType(1)
                        if (mPresenter != null) {
                            mPresenter!!.submitDocInf(result1, result2, docInfo?.doctorId)
                        }
                    }
                })
            return
        }
        addNewScoreClass(moduleId)
    }

    private fun addNewScoreClass(moduleId: String) {
        // The notice runs before the request is sent, whatever the request's result turns out to
        // be.
        videoSelectCallback!!.addNewScoreNotice()
        val observer =
            ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<Any>?> {
                override fun onNext(@Nullable result: Result<Any>?) {
                    // When the result is not OK, the server message is shown if there is one;
                    // otherwise a fixed failure text is shown.
                    if (result != null && result.isResponseOk) {
                        videoSelectCallback!!.videoRefresh()
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtil.showShortToast(result.msg)
                    } else {
                        ToastUtil.showShortToast("添加课程失败")
                    }
                }

                override fun onError(@Nullable t: ResponeThrowable?) {
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        ToastUtil.showShortToast(t.msg)
                    } else {
                        ToastUtil.showShortToast("添加课程失败")
                    }
                }
            }, true, true)
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.addNewClassHour(
                CommonUtil.getToken(),
                moduleId, "teach"
            ), observer
        )
    }

    private fun getCreditClaim(coursesId: String) {
        val observer =
            ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<Any>?> {
                override fun onNext(@Nullable result: Result<Any>?) {
                    if (result != null && result.isResponseOk) {
                        // On success, the pending-review dialog is shown and the video view is
                        // refreshed in the same pass.
                        DialogUtil.showCommonDialog1(
                            mActivity as FragmentActivity?,
                            "您的申领请求已提交，正在审核中",
                            "ok",
                            true,
                            null
                        )
                        videoSelectCallback!!.videoRefresh()
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtil.showShortToast(result.msg)
                    } else {
                        ToastUtil.showShortToast("申领失败")
                    }
                }

                override fun onError(@Nullable t: ResponeThrowable?) {
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        ToastUtil.showShortToast(t.msg)
                    } else {
                        ToastUtil.showShortToast("申领失败")
                    }
                }
            }, true, true)
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.getCreditClaim(
                CommonUtil.getToken(),
                coursesId
            ), observer
        )
    }

    //保存学习计划成功
    override fun saveStudyPlanSuccess() {
        ToastUtil.showMiddleToast("请到学习计划中设置学习时间哦")
        videoSelectCallback!!.videoRefresh()
    }

    //保存学习计划失败
    override fun saveStudyPlanFaild(@NotNull msg: String) {
        ToastUtil.showShortToast(msg)
    }
}
