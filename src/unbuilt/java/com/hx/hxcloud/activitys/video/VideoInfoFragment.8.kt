package com.hx.hxcloud.activitys.video

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.SampleApplicationLike
import com.hx.hxcloud.activitys.home.UserInfoActivity
import com.hx.hxcloud.activitys.lists.CreateOrderActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.base.Result
import com.hx.hxcloud.bean.HospitalListBean
import com.hx.hxcloud.bean.LogoFileBean
import com.hx.hxcloud.bean.OrderExtBean
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.http.ui.video.VideoInfoConstract
import com.hx.hxcloud.http.ui.video.VideoInfoPresenter
import com.hx.hxcloud.interf.CodeDialogListener
import com.hx.hxcloud.interf.CommonDialogListener
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.ResponeThrowable
import com.hx.hxcloud.utils.ToastUtil
import com.hx.hxcloud.widget.CommonDialogFragment
import com.hx.hxcloud.widget.NumCodeDialogFragment
import io.reactivex.functions.Consumer
import me.drakeet.multitype.MultiTypeAdapter
import org.jetbrains.anko.startActivity
import java.util.Objects

class VideoInfoFragment: BaseFragment(), View.OnClickListener, VideoInfoConstract.VideoInfoView {

    //recommend list
    lateinit var mRecommendAdapter: MultiTypeAdapter
    private var mPresenter: VideoInfoPresenter? = null
    private var buyTimes: String? = null
    private var coursesId: String? = null
    private var status_1: Int? = null
    private var examTimes: Int? = null

    private var type: String? = null
    private var credit: String? = null
    private var androidApplyPrice: String? = null
    //课程名称
    private var title: String? = null
    //课程收费等级
    private var grade: String? = null
    /** 简介 */
    private var summary: String? =null

    private var selectVideoModule: videoModule? = null

    private var logfile: LogoFileBean? = null
    /** 是否需判断权限 */
    private var isPorBuy: Boolean = false

    private var listHourModule: List<videoModule>? = null

    private val HOSPITAL_REQUEST = 0x05//选择医院code


    override fun initViews(view: View?) {
    }

    companion object {
        fun newInstance(buyTimes: String?,type: String?, grade: String?, videoInfo: String?,
                        title: String?,summary: String?,logfile: LogoFileBean?, schoolHourId: String?,
                        credit: String?, coursesId: String?, status_1: Int?, examTimes: Int?,
                        isPorBuy: Boolean,
                        androidApplyPrice: String,
                        examTime: String?): VideoInfoFragment {
            val instance = VideoInfoFragment()
            val args = Bundle()
            //收费等级
            if (grade.isNullOrEmpty()) {
                args.putString("grade", "")
            } else {
                args.putString("grade", grade)
            }
            args.putString("title",title)
            //课程简介
            args.putString("summary",summary)
            args.putString("type", type)
            args.putString("credit", credit)
            // A null buyTimes is stored as "" rather than being left out.
            args.putString("buyTimes",buyTimes ?: "")
            //课程内容
            args.putString("content", videoInfo)
            args.putString("coursesId",coursesId)
            // status_1 and examTimes are put only when non-null, so a null leaves the key absent
            // from the arguments.
            if (status_1 != null) {
                args.putInt("status_1", status_1)
            }
            if (examTimes != null) {
                args.putInt("examTimes", examTimes)
            }
            args.putString("schoolHourId",schoolHourId)
            args.putString("androidApplyPrice",androidApplyPrice)
            // logfile is put only when non-null.
            if (logfile != null) args.putSerializable("logfile",logfile)
            args.putBoolean("isPorBuy",isPorBuy)
            args.putString("examTime",examTime)
            instance.arguments = args
            return instance
        }
    }

    override fun setPresenter(presenter: VideoInfoConstract.Presenter?) {
        presenter?.let {
            mPresenter = it as VideoInfoPresenter?
            mPresenter?.apply {
                // The hour request starts as soon as a presenter is attached. selectVideoModule
                // must already be set, or this throws.
                getVideoHour(type, selectVideoModule!!.moduleId)
            }
        }
    }

    override fun getVideoHourFaild(msg: String) {

    }

    override fun getVideoHourSuccess(videos: List<VideoHourDetailBean>) {
        // An empty result leaves the related tip hidden and the adapter unchanged.
        if (videos.isNotEmpty()) {
           // Requires the fragment view to exist when the result arrives.
           val v =  view!!.findViewById<TextView>(R.id.VideoInfoRelatedTip)
            v?.apply {
                visibility = View.VISIBLE
            }

            mRecommendAdapter.setItems(videos)
        }
    }

    //密码弹框
    private fun showPassWdDialog(type: Int,moduleId: String?) {
        NumCodeDialogFragment.newInstance(mActivity,resources.getString(R.string.invite_num_for_video),""
                ,true, object :CodeDialogListener{
            override fun onCommonComplete(dialogNum: String) {
                verifyLiveCode(dialogNum,moduleId,type)
            }
        }).show(childFragmentManager,TAG)
    }

    private fun verifyLiveCode(code: String, moduleId: String?,type: Int) {
        // the result is handled by the consumer below
        val verifyLiveCodeObserver = object : ObserverResultResponseListener<Result<Objects>>() {
            override fun onNext(t: Result<Objects>) {
            }
            override fun onError(e: ResponeThrowable) {
            }
        }
        val observer = ProgressResultObserver(mActivity, verifyLiveCodeObserver, true, true)
        // The listener's onNext is empty, so this consumer is what acts on the result. A response
        // that is not OK does nothing here.
        HttpManager.getInstance().doHttpRequestWithNext(HttpManager.getInstance().getHttpService().verifyLiveCode(moduleId, code), observer, Consumer<Result<Objects>> {
            if (it.isResponseOk) {
                // 1 places the sign-up order, 2 opens the live order screen, and 3 shows the buy
                // or sign-up dialog. Other values are ignored.
                when(type){
                    1->//报名
                        saveOrder(code)
                    2->{//直播验证
                        mActivity.startActivity<CreateOrderActivity>(Pair("videoId", moduleId),Pair("module","live"),Pair("code",code))
                    }
                    3->//再次弹确定弹框
                        showBuyDialog("live",code)
                }
            }

        })
    }

    private fun saveOrder(code: String) {
        val observer = ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<saveOrderResult>>() {
            override fun onNext(t: Result<saveOrderResult>) {
                if (t.isResponseOk && t.data != null) {
                    val orderId = t.data.orderId
                    // Status "1" means the order is already complete, so the list refreshes in
                    // place. Any other status opens the order screen with the returned orderId.
                    if (t.data.status == "1") {
                        ToastUtil.showShortToast("报名成功")
                        videoSelectCallback.videoRefresh()
                    }else {
                        // A null type throws here, so the order screen is never opened without an
                        // order module.
                        mActivity.startActivity<CreateOrderActivity>(Pair("orderId",orderId),Pair("orderModule",
                                if (type == null) throw NullPointerException() else type))
                    }
                } else {
                    if (!TextUtils.isEmpty(t.msg)) {
                        ToastUtil.showShortToast(t.msg)
                    } else {
                        ToastUtil.showShortToast("获取数据失败请重试")
                    }
                }
            }
            override fun onError(e: ResponeThrowable) {

            }
        }, true, true)
        val map: MutableMap<String, Any?> = mutableMapOf()
        // With no selected module or no stored token, nothing is sent and the login screen opens
        // instead.
        if (selectVideoModule == null || TextUtils.isEmpty(CommonUtil.getToken())) {
            mActivity.startActivity<LogInActivity>()
        } else {
            map["token"] = CommonUtil.getToken()!!
            // Each type maps to its own module code: lesson 10, teach 11, live 12. Any other type
            // leaves "module" out of the request.
            when (type) {
                "lesson" ->
                    map["module"] = "10"
                "teach" ->
                    map["module"] = "11"
                "live" ->
                    map["module"] = "12"
            }
            map["currency"] = "RMB"
            // Keys use the indexed form "orderItems[0].field", so this request always carries
            // exactly one order item.
            when (type) {
                "lesson" -> {
                    map["orderItems[0].recordId"] = selectVideoModule!!.moduleId
                    map["orderItems[0].recordName"] = title
                    // The ext field is the JSON of the unbought hour ids plus the logo file. A
                    // null hour list is passed through as null.
                    val orderBean = OrderExtBean(getHourId(listHourModule),logfile)
                    map["orderItems[0].ext"] = SampleApplicationLike.getInstance().gson.toJson(orderBean)
                }
                "teach" -> {
                    map["orderItems[0].recordId"] = selectVideoModule!!.moduleId
                    map["orderItems[0].recordName"] = title
                    val orderBean = OrderExtBean(getHourId(listHourModule),logfile)
                    map["orderItems[0].ext"] = SampleApplicationLike.getInstance().gson.toJson(orderBean)
                }
                "live" -> {
                    // Only a live order carries the verification code, and only when it is
                    // non-empty.
                    if (!code.isNullOrEmpty()) map["code"] = code
                    map["orderItems[0].recordId"] = selectVideoModule!!.moduleId
                    map["orderItems[0].recordName"] = title
                    val orderBean = OrderExtBean(getHourId(listHourModule),logfile)
                    map["orderItems[0].ext"] = SampleApplicationLike.getInstance().gson.toJson(orderBean)
                }
            }
            map["orderItems[0].quantity"] = 1//数量固定为1
            HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().saveOrder(
                    map), observer)
        }
    }

    private fun getHourId(list: List<videoModule>?): List<String>? {
        // Returns null for a null or empty list. If every hour is already bought, it returns an
        // empty list instead.
        return if (list == null || list.isEmpty()) null
        else {
            val arr = arrayListOf<String>()
            list.forEach {
                if (!it.isBuy) arr.add(it.schoolHourId)
            }
            arr
        }
    }

    private fun showBuyDialog(moduleType: String, code: String) {
        var title = "您还未购买此视频"
        var desc = "是否购买本系列视频"
        var rightStr = "购买"
        // An empty price, the text "null", "0" or "0.0" switches the dialog to sign-up wording.
        // Confirming then places the order directly instead of opening the order screen.
        if (TextUtils.isEmpty(androidApplyPrice) || TextUtils.equals("null", androidApplyPrice) || TextUtils.equals("0", androidApplyPrice) || TextUtils.equals("0.0", androidApplyPrice)) {
            title = "您还未报名"
            desc = "是否报名观看"
            rightStr = "报名"
        }
        CommonDialogFragment.newInstance(mActivity, title, "取消", rightStr, desc, false, true, false, object : CommonDialogListener {
            override fun onCommonComplete(dialogNum: Int) {
                if (dialogNum == 1) {
                    Log.d(tag, "去购买")
                    if (TextUtils.equals(rightStr,"报名")) {
                        saveOrder(code)
                    }else {
                        mActivity.startActivity<CreateOrderActivity>(Pair("videoId", selectVideoModule!!.moduleId),Pair("module",moduleType),Pair("code",code))
                    }
                }
            }
        }).show(childFragmentManager, "")
    }

    private fun showJoinDialog() {
        CommonDialogFragment.newInstance(mActivity, "温馨提示", "取消", "立即完善",
                "报名前请完善个人资料", false, true, false, object : CommonDialogListener {
            override fun onCommonComplete(dialogNum: Int) {
                if (dialogNum == 1) {
                    mActivity.startActivity<UserInfoActivity>()
                }
            }
        }).show(childFragmentManager, "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == HOSPITAL_REQUEST) {
            // Assumes a RESULT_OK reply for this request always carries an Intent. A missing one
            // throws here.
            val result = data!!.getStringExtra("result")
            // The result is JSON for a HospitalListBean. An empty result skips the submit.
            if (!TextUtils.isEmpty(result)) {
                val hospitalBean = SampleApplicationLike.getInstance().gson.fromJson(result,HospitalListBean::class.java)
                mPresenter?.submitDocInf2(2,hospitalBean.hospitalName,hospitalBean.hospitalId)
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_video_info
}
