/*
 * Shows an order confirmation screen for one purchasable item and takes it through order creation
 * and payment. On start it reads the intent extras and does one of two things. It either fetches
 * the item's detail for its module into one of four detail fields, or fetches an existing order by
 * orderId. A bind method then fills the shared title, summary, image and price views. The pay
 * button saves a new order when no orderId is held, otherwise it passes the held orderId to
 * PayTool for the chosen WX or ALI channel, and payment results come back as MessageEvent posts on
 * EventBus.
 */
package com.hx.hxcloud.activitys.lists

import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base2.BaseActivity
import app.callback.ResultCallback2
import app.util.ToastUtils
import navigation.ActivityNavigator
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.ImageLoader
import app.util.PayTool
import app.util.StatusBarUtils
import app.util.ToastUtils as ToastHelper
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.bean.CloudClassDetailBean
import com.hx.hxcloud.bean.MessageEvent
import com.hx.hxcloud.bean.OrderExtBean
import com.hx.hxcloud.bean.OrderItemBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.SchoolHourDetailBean
import com.hx.hxcloud.bean.SchoolHourSpecial
import com.hx.hxcloud.bean.SpecialDetailBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.bean.videoModule
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as its own click listener for the two payment rows and its own checked-change listener
 * for the two payment check boxes, so onClick and onCheckedChanged together keep payType and the
 * two boxes in step.
 */
class CreateOrderActivity : BaseActivity(),View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    /**
     * Filled only by requestSpecialDetail when module is lesson; bindOrderInfo and createOrder
     * read it with !! on that module's branch.
     */
    private var lessonDetail:SpecialDetailBean?=null

    /**
     * Filled by requestLiveDetail when module is live; it also feeds the image fallback in
     * bindOrderItem when the order item carries no ext.
     */
    private var liveDetail:CloudClassDetailBean?=null

    /**
     * Filled by requestTeachDetail when module is teach; read with !! by bindOrderInfo and
     * createOrder on that branch.
     */
    private var teachDetail:CloudClassDetailBean? =null

    /**
     * Filled by requestSchoolHourDetail when module is schoolHour; its ext1 value is used as the
     * order title.
     */
    private var hourDetail:SchoolHourDetailBean?=null

    /**
     * Maps a view id to the view found for it, so repeated lookups of the same id skip
     * findViewById.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * A missing view returns null from the inner lambda and is not stored, so only ids that
     * resolve to a view end up in viewCache.
     */
    fun findViewCached(id: Int): View? =viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    /*--------------------------------------------------- VAR --------------------------------------------------*/
    private var videoId: String?=""

    /**
     * createOrder turns these names into the module codes 10, 13, 12 and 11, and bindOrderItem
     * turns the codes back into labels.
     */
    private var module: String?="" //lesson, schoolHour, live, teach

    /**
     * Empty until an order exists, either from the intent extra or from a saveOrder reply; the pay
     * button uses it to choose between creating an order and paying for one.
     */
    var orderId: String? =""

    /**
     * Sent with the order only for the live module, and only when non-empty.
     */
    private var code: String? =""
    /*WX:微信 ALI:支付宝*/
    private var payType: String? ="WX"

    /*--------------------------------------------------- Call ---------------------------------------------------*/

    override fun getLayoutId(): Int {
        return R.layout.create_order_activity
    }

    /**
     * Registers for pay events, wires the title bar, pay button and payment choice, and then
     * starts exactly one network load chosen from the intent extras.
     */
    override fun initViews() {
        StatusBarUtils.setStatusBar(this,false,false)
        // Must stay paired with the unregister in onDestroy; PayCallback only receives events
        // while the activity is registered.
        EventBus.getDefault().register(this)
        (findViewCached(R.id.tv_title) as TextView).text = "订单确认"
        (findViewCached(R.id.back_img) as ImageView).visibility = View.VISIBLE
        (findViewCached(R.id.back_img) as ImageView).setOnClickListener({
            finish()
        })
        (findViewCached(R.id.payBtn) as TextView).setOnClickListener({
            run {
                // payType starts as WX and both selection handlers set it to a non-empty value, so
                // this toast only shows if payType is cleared elsewhere.
                if (TextUtils.isEmpty(payType)){
                    ToastUtils.show(this, "请选择支付方式")
                }else{
                    // A held orderId skips createOrder and pays for that order at once. This is
                    // also what keeps a second tap after a pending saveOrder reply from creating
                    // another order.
                    if (TextUtils.isEmpty(orderId)){
                        createOrder()
                    }else{
                        startPayment()
                    }
                }
            }
        })

        (findViewCached(R.id.relWx) as RelativeLayout).setOnClickListener(this)

        (findViewCached(R.id.relAli) as RelativeLayout).setOnClickListener(this)

        (findViewCached(R.id.CheckBoxWx) as CheckBox).setOnCheckedChangeListener(this)

        (findViewCached(R.id.CheckBoxAli) as CheckBox).setOnCheckedChangeListener(this)

        // A missing extra makes getStringExtra return null, and each of these fields accepts that;
        // the isEmpty checks below treat null and empty alike.
        videoId = intent.getStringExtra("videoId")

        module= intent.getStringExtra("module")

        orderId = intent.getStringExtra("orderId")

        if (intent.hasExtra("code")){
            // Falls back to an empty string when the extra is present but holds no string.
            code = intent.getStringExtra("code") ?: ""
        }

        // A detail load takes precedence over the orderId load. If both extras are given, only the
        // detail is fetched, but the intent's orderId is still kept, so the pay button goes
        // straight to payment. A module outside the four known names fetches nothing.
        if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(module)){
            when (module){
                "lesson"->{
                    requestSpecialDetail()
                }
                "live"->{
                    requestLiveDetail()
                }
                "schoolHour"->{
                    requestSchoolHourDetail(videoId!!)
                }
                "teach"-> {
                    requestTeachDetail()
                }
            }
        }else if (!TextUtils.isEmpty(orderId)){
            // Loads an existing order when only orderId is known; orderItemCallback then fills the
            // views through bindOrderItem.
            val observable =
                ApiClient.getInstance().apiService.getOrderById(AppUtils.getUserToken(), orderId)
            ApiClient.getInstance().subscribe2(observable,orderItemCallback)
        }
    }

    /**
     * Built when the activity object is constructed, so it can be handed to subscribe2 from
     * initViews without further setup.
     */
    private val orderItemCallback: ProgressResultObserver<Result<OrderItemBean>> =
        ProgressResultObserver<Result<OrderItemBean>>(
            this, object : ResultCallback2<Result<OrderItemBean>> {
                override fun onError(throwable: ResponeThrowable) {
                    if (!TextUtils.isEmpty(throwable.msg)){
                        ToastUtils.show(this@CreateOrderActivity,throwable.msg)
                    }else{
                        ToastUtils.show(this@CreateOrderActivity, "获取数据失败请重试")
                    }
                    // The screen cannot show anything without the order, so any load error closes
                    // it after the toast.
                    finish()

                }

                // A non-OK reply without a message leaves the screen without its order fields
                // filled and shows nothing.
                override fun onSuccess(result: Result<OrderItemBean>?) {
                    if (result!=null && result.isResponseOk){
                        bindOrderItem(result.data)
                    }else if (!TextUtils.isEmpty(result!!.msg)){
                        ToastHelper.show(result.msg)
                    }
                }
            },true,true
        )

    /**
     * Fills the views from a saved order rather than from a module detail. Only the first entry of
     * items is shown, and the summary line is hidden because an order item has no summary to show.
     */
    private fun bindOrderItem(bean: OrderItemBean?){
        if (bean==null){
            return
        }
        // Uses the same codes that createOrder sends as module: 10 lesson, 11 teach, 12 live, 13
        // schoolHour. Any other code leaves the module label as it is.
        if (!TextUtils.isEmpty(bean.module)){
            when(bean.module){
                "10"->{
                    (findViewCached(R.id.orderModule) as TextView).text = "专题"
                }
                "11"->{
                    (findViewCached(R.id.orderModule) as TextView).text = "继续教育"
                }
                "12"->{
                    (findViewCached(R.id.orderModule) as TextView).text = "视频直播"
                }
                "13"->{
                    (findViewCached(R.id.orderModule) as TextView).text = "课时"
                }
            }
        }
        (findViewCached(R.id.orderTitle) as TextView).text = bean.items[0].recordName
        (findViewCached(R.id.orderInfos) as TextView).visibility = View.GONE
        // ext holds the JSON written by createOrder from an OrderExtBean, so parsing it here
        // recovers the logo file saved with the order.
        if (!TextUtils.isEmpty(bean.items[0].ext)){
            val orderExtBean: OrderExtBean? = MyApplication.getInstance().gson.fromJson(bean.items[0].ext, OrderExtBean::class.java)
            // Image choice goes in this order: the logo's miniImageUrl, then its webAddr, then the
            // bundled mk_bg placeholder. Both URLs are relative and are prefixed with
            // ApiClient.baseUrl.
            if (orderExtBean?.logoFile!=null && !TextUtils.isEmpty(orderExtBean.logoFile.miniImageUrl)){
                ImageLoader.loadRoundedUrl(this,ApiClient.baseUrl + orderExtBean.logoFile.miniImageUrl,(findViewCached(R.id.orderImg) as ImageView),5)
            }else if (orderExtBean?.logoFile!=null && !TextUtils.isEmpty(orderExtBean.logoFile.webAddr)){
               ImageLoader.loadRoundedUrl(this,ApiClient.baseUrl + orderExtBean.logoFile.webAddr,(findViewCached(R.id.orderImg) as ImageView),5)
            }else{
                ImageLoader.loadRounded(this, R.mipmap.mk_bg,(findViewCached(R.id.orderImg) as ImageView),5)
            }
        }else if (liveDetail!=null){
            if (liveDetail!!.logoFile!=null && !TextUtils.isEmpty(liveDetail!!.logoFile.miniImageUrl)){
                ImageLoader.loadRoundedUrl(this,ApiClient.baseUrl + liveDetail!!.logoFile.miniImageUrl,(findViewCached(R.id.orderImg) as ImageView),5)
            }else{
                ImageLoader.loadRounded(this, R.mipmap.mk_bg,(findViewCached(R.id.orderImg) as ImageView),5)
            }
        }else{
            ImageLoader.loadRounded(this, R.mipmap.mk_bg,(findViewCached(R.id.orderImg) as ImageView),5)
        }

        (findViewCached(R.id.orderPrice) as TextView).text = String.format("RMB %.02f",bean.amount.toFloat())
    }

    /**
     * Only a box becoming checked does anything. Unchecking the other box re-enters this method
     * with isChecked false and is ignored, which keeps the two boxes from toggling each other in a
     * loop.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked){
            if (buttonView==(findViewCached(R.id.CheckBoxWx) as CheckBox)){
                // Checking the WX box records the choice, swaps the two background images and
                // clears the ALI box, so at most one box stays checked.
                payType = "WX"
                (findViewCached(R.id.CheckBoxWx) as CheckBox).setBackgroundResource(R.mipmap.register_checked)
                (findViewCached(R.id.CheckBoxAli) as CheckBox).setBackgroundResource(R.mipmap.register_uncheck)
                (findViewCached(R.id.CheckBoxAli) as CheckBox).isChecked = false
            }else if (buttonView==(findViewCached(R.id.CheckBoxAli) as CheckBox)){
                payType = "ALI"
                (findViewCached(R.id.CheckBoxAli) as CheckBox).setBackgroundResource(R.mipmap.register_checked)
                (findViewCached(R.id.CheckBoxWx) as CheckBox).setBackgroundResource(R.mipmap.register_uncheck)
                (findViewCached(R.id.CheckBoxWx) as CheckBox).isChecked = false
            }
        }
    }

    /**
     * Lets a tap anywhere on a payment row select that channel. Setting isChecked to true also
     * runs onCheckedChanged, which updates the backgrounds.
     */
    override fun onClick(v: View?) {
        if (v==(findViewCached(R.id.relWx) as RelativeLayout)){
            payType = "WX"
            (findViewCached(R.id.CheckBoxWx) as CheckBox).isChecked = true
            (findViewCached(R.id.CheckBoxAli) as CheckBox).isChecked = false
        }else if (v==(findViewCached(R.id.relAli) as RelativeLayout)){
            // The WX box is cleared before the ALI box is checked. That order is harmless, because
            // the clear is ignored and the check then updates both backgrounds.
            payType = "ALI"
            (findViewCached(R.id.CheckBoxWx) as CheckBox).isChecked = false
            (findViewCached(R.id.CheckBoxAli) as CheckBox).isChecked = true
        }
    }



    /**
     * Handles the saveOrder reply and decides between the success page and an actual payment. It
     * is one instance reused by every createOrder call.
     */
    private val saveOrderCallback: ProgressResultObserver<Result<saveOrderResult>> =
        ProgressResultObserver<Result<saveOrderResult>>(this, object : ResultCallback2<Result<saveOrderResult>> {
            // Unlike orderItemCallback, an error here keeps the screen open, so the user can tap
            // pay again.
            override fun onError(throwable: ResponeThrowable) {
                if (!TextUtils.isEmpty(throwable.msg)){
                    ToastUtils.show(this@CreateOrderActivity,throwable.msg)
                }else{
                    ToastUtils.show(this@CreateOrderActivity, "获取数据失败请重试")
                }

            }

            override fun onSuccess(result: Result<saveOrderResult>) {
                // The returned orderId is stored before anything else, so later taps on the pay
                // button pay for this order instead of creating a new one.
                if (result.isResponseOk && result.data!=null){
                    orderId = result.data!!.orderId
                    // Status 1 in the data means nothing is left to pay, for example a free item,
                    // so the screen goes straight to the success page without calling PayTool.
                    if (result.data!!.status=="1"){
                        ActivityNavigator.startActivity(this@CreateOrderActivity, PaySuccessActivity::class.java, arrayOf())
                        finish()
                    }else{
                        startPayment()
                    }
                }else if (TextUtils.equals(result.status, "100")){
                    orderId = result.data!!.orderId
                    startPayment()
                }else if (!TextUtils.isEmpty(result.msg)){
                    ToastUtils.show(this@CreateOrderActivity, result.msg)
                }else{
                    ToastUtils.show(this@CreateOrderActivity, "获取数据失败请重试")
                }
            }
        }, true, true)

    /**
     * Builds form-style parameters for a single order line from the detail held for the current
     * module, and sends them with saveOrder. The detail for the module must already be loaded,
     * because each branch reads it with !!.
     */
    private fun createOrder(){
        val params: MutableMap<String, Any> = mutableMapOf()
        // Without a login token no order can be made, so the user is sent to the login screen and
        // this screen closes.
        if (TextUtils.isEmpty(AppUtils.getUserToken())){
            ActivityNavigator.startActivity(this@CreateOrderActivity,LogInActivity::class.java, arrayOf())
            finish()
            return
        }
        params.put("token", AppUtils.getUserToken()!!)
        // Maps the screen's module name to the numeric module code the order carries. For a module
        // outside the four names, no module field and no item fields are added.
        when (module) {
            "lesson" -> {
                params.put("module","10")
            }
            "schoolHour" -> {
                params.put("module","13")
            }
            "live" -> {
                params.put("module","12")
            }
            "teach" -> {
                params.put("module","11")
            }
        }
        params.put("currency","RMB")
        // Keys use indexed names such as orderItems[0].recordId, describing item 0 of the order's
        // item list.
        when (module) {
            "lesson" -> {
                params.put("orderItems[0].recordId",lessonDetail!!.moduleId)
                params.put("orderItems[0].recordName",lessonDetail!!.title)
                // For a lesson, ext lists only the unbought hour ids from collectHourIds, together
                // with the logo file, serialised with the app's shared Gson.
                val orderExtBean: OrderExtBean = OrderExtBean(collectHourIds(lessonDetail!!.listSchoolHour), lessonDetail!!.logoFile)
                params.put("orderItems[0].ext", MyApplication.getInstance().gson.toJson(orderExtBean))
            }
            "schoolHour" -> {
                // For a single school hour, ext always lists just that hour's schoolHourId.
                params.put("orderItems[0].recordId",hourDetail!!.moduleId)
                params.put("orderItems[0].recordName",hourDetail!!.ext1)
                val orderExtBean: OrderExtBean = OrderExtBean(
                    listOf<String>(hourDetail?.schoolHourId!!),
                    hourDetail!!.logoFile
                )
                params.put("orderItems[0].ext", MyApplication.getInstance().gson.toJson(orderExtBean))
            }
            "live" -> {
                // The code parameter is added only for live orders, and only when one came with
                // the intent.
                if (!TextUtils.isEmpty(code)){
                    params.put("code", code!!)
                }
                params.put("orderItems[0].recordId",liveDetail!!.moduleId)
                params.put("orderItems[0].recordName",liveDetail!!.title)
                // Live and teach orders both list the module's hours that are not yet bought, via
                // collectUnpurchasedHours.
                val orderExtBean: OrderExtBean = OrderExtBean(collectUnpurchasedHours(liveDetail!!.listHourModule), liveDetail!!.logoFile)
                params.put("orderItems[0].ext", MyApplication.getInstance().gson.toJson(orderExtBean))
            }
            "teach" -> {
                params.put("orderItems[0].recordId",teachDetail!!.moduleId)
                params.put("orderItems[0].recordName",teachDetail!!.title)
                val orderExtBean: OrderExtBean = OrderExtBean(collectUnpurchasedHours(teachDetail!!.listHourModule), teachDetail!!.logoFile)
                params.put("orderItems[0].ext", MyApplication.getInstance().gson.toJson(orderExtBean))
            }
        }
        // Quantity is always one, since one module or hour is ordered per screen.
        params.put("orderItems[0].quantity", 1)
        // the token is left out of the log
        Log.d("CreateOrder",(params - "token").toString())
        // The request goes out with the token included; only the log line above drops it.
        val observable =
            ApiClient.getInstance().apiService.saveOrder(params)
        ApiClient.getInstance().subscribe2(observable, saveOrderCallback)
    }

    /**
     * Returns null for a null or empty list, not an empty list. Entries whose hourModuleMap is
     * null are dropped. For example, hours A, B and C with only B bought give [A, C].
     */
    private fun collectHourIds(list: List<SchoolHourSpecial>?): List<String>? {
        if (list.isNullOrEmpty()){
            return null
        }
        return list.filter{ it.hourModuleMap!=null && !it.hourModuleMap.isBuy}.map { it.schoolHourId }
    }

    /**
     * Same null-on-empty rule as collectHourIds, but here each entry carries its own isBuy flag.
     * Hours X (bought) and Y (not bought) give [Y].
     */
    private fun collectUnpurchasedHours(list:List<videoModule>?): List<String>? {
        if (list.isNullOrEmpty()){
            return null
        }
        return list.filter { !it.isBuy }.map { it.schoolHourId }
    }

    /**
     * Fetches the teach detail by videoId and, on an OK reply with data, stores it and refreshes
     * the views through bindOrderInfo. A failed request shows no message.
     */
    private fun requestTeachDetail() {
        val observer: ProgressResultObserver<Result<CloudClassDetailBean>> =
            ProgressResultObserver<Result<CloudClassDetailBean>>(
                this, object : ResultCallback2<Result<CloudClassDetailBean>> {
                    override fun onError(throwable: ResponeThrowable) {
                    }

                    override fun onSuccess(result: Result<CloudClassDetailBean>) {
                        if (result.isResponseOk && result.data!=null){
                            teachDetail = result.data
                            bindOrderInfo()
                        }else if (!TextUtils.isEmpty(result.msg)){
                            ToastUtils.show(this@CreateOrderActivity,result.msg)
                        }else{
                            ToastUtils.show(this@CreateOrderActivity, "获取数据失败请重试")
                        }
                    }
                },true,true
            )
        val observable =
            ApiClient.getInstance().apiService.getTeachById(videoId, AppUtils.getUserToken())
        ApiClient.getInstance().subscribe2(observable, observer)
    }

    /**
     * Fetches one school hour's detail. The id is passed both as the call argument and as
     * schoolHourId in the parameter map.
     */
    private fun requestSchoolHourDetail(id: String) {
        val observer: ProgressResultObserver<Result<SchoolHourDetailBean>> =
            ProgressResultObserver<Result<SchoolHourDetailBean>>(
                this, object : ResultCallback2<Result<SchoolHourDetailBean>> {
                    override fun onError(throwable: ResponeThrowable) {
                        if (!TextUtils.isEmpty(throwable.msg)){
                            ToastUtils.show(this@CreateOrderActivity,throwable.msg)
                        }else{
                            ToastUtils.show(this@CreateOrderActivity, "获取详情失败")
                        }
                    }

                    override fun onSuccess(result: Result<SchoolHourDetailBean>) {
                        // An OK reply is stored and bound even if its data is null.
                        if (result.isResponseOk){
                            hourDetail = result.data
                            bindOrderInfo()
                        }else if (!TextUtils.isEmpty(result.msg)){
                            ToastUtils.show(this@CreateOrderActivity,result.msg)
                        }else{
                            ToastUtils.show(this@CreateOrderActivity, "获取详情失败")
                        }
                    }
                },true,true
            )
        val params: MutableMap<String, Any> = mutableMapOf("schoolHourId" to id)
        // The token is sent only when the user has a non-empty one, so the detail can be loaded
        // before login.
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            params["token"] = AppUtils.getUserToken()!!
        }
        val observable =  ApiClient.getInstance().apiService.getSchoolHourById(id, params)
        ApiClient.getInstance().subscribe2(observable, observer)
    }

    /**
     * Fetches the live detail by videoId and binds it on an OK reply with data. A failed request
     * shows no message.
     */
    private fun requestLiveDetail() {
        val observer: ProgressResultObserver<Result<CloudClassDetailBean>> =
            ProgressResultObserver<Result<CloudClassDetailBean>>(
                this, object : ResultCallback2<Result<CloudClassDetailBean>> {
                    override fun onError(throwable: ResponeThrowable) {
                    }

                    override fun onSuccess(result: Result<CloudClassDetailBean>) {
                        if (result.isResponseOk && result.data!=null){
                            liveDetail = result.data
                            bindOrderInfo()
                        }else if (!TextUtils.isEmpty(result.msg)){
                            ToastUtils.show(this@CreateOrderActivity,result.msg)
                        }else{
                            ToastUtils.show(this@CreateOrderActivity, "获取数据失败请重试")
                        }
                    }
                },true,true
            )
        val observable =
            ApiClient.getInstance().apiService.getLiveById(videoId, AppUtils.getUserToken())
        ApiClient.getInstance().subscribe2(observable, observer)
    }

    /**
     * Fetches a lesson detail through findTopicList, keyed by moduleId set to videoId. This
     * observer passes false as its first flag, where the other loads pass true.
     */
    private fun requestSpecialDetail() {
        val observer: ProgressResultObserver<Result<SpecialDetailBean>> =
            ProgressResultObserver<Result<SpecialDetailBean>>(
                this, object : ResultCallback2<Result<SpecialDetailBean>> {
                    override fun onError(throwable: ResponeThrowable?) {
                        if (throwable!=null && !TextUtils.isEmpty(throwable.msg)){
                            ToastUtils.show(this@CreateOrderActivity,throwable.msg)
                        }else{
                            ToastUtils.show(this@CreateOrderActivity, "获取专题信息失败")
                        }
                    }

                    override fun onSuccess(result: Result<SpecialDetailBean>?) {
                        // The result may arrive as null; only a non-null OK result is stored and
                        // bound.
                        if (result!=null && result.isResponseOk){
                            lessonDetail = result.data
                            bindOrderInfo()
                        }else if (result!=null && !TextUtils.isEmpty(result.msg)){
                            ToastUtils.show(this@CreateOrderActivity,result.msg)
                        }else{
                            ToastUtils.show(this@CreateOrderActivity, "获取专题信息失败")
                        }
                    }
                }, false, true
            )
        // Here the token is added whenever it is non-null, even if it is empty, unlike the school
        // hour load.
        val param: MutableMap<String,Any?> = ArrayMap()
        if (AppUtils.getUserToken()!=null) {
            param["token"] = AppUtils.getUserToken()
        }
        param["moduleId"] = videoId
        val observable = ApiClient.getInstance().apiService.findTopicList(param)
        ApiClient.getInstance().subscribe2(observable, observer)
    }

    /**
     * Fills the shared order views from whichever detail matches module. Only one detail is loaded
     * per screen, so only one branch applies. Each branch uses the same image rule: the logo's
     * miniImageUrl if present, otherwise the mk_bg placeholder.
     */
    private fun bindOrderInfo() {
        if (TextUtils.equals(module, "lesson")) {
            (findViewCached(R.id.orderModule) as TextView).text = "专题"
            (findViewCached(R.id.orderTitle) as TextView).text = lessonDetail!!.title
            (findViewCached(R.id.orderInfos) as TextView).text = lessonDetail!!.summary
            if (lessonDetail != null) {
                if (lessonDetail!!.logoFile != null && !TextUtils.isEmpty(
                        lessonDetail!!.logoFile.miniImageUrl
                    )
                ) {
                    ImageLoader.loadRoundedUrl(
                        this,
                        ApiClient.baseUrl + lessonDetail!!.logoFile.miniImageUrl,
                        (findViewCached(R.id.orderImg) as ImageView),
                        5
                    )
                } else {
                    ImageLoader.loadRounded(
                        this,
                        R.mipmap.mk_bg,
                        (findViewCached(R.id.orderImg) as ImageView),
                        5
                    )
                }
            } else {
                ImageLoader.loadRounded(this, R.mipmap.mk_bg, (findViewCached(R.id.orderImg) as ImageView), 5)
            }
            // A zero price shows a fixed label instead of a number, renames the pay button and
            // hides orderPayLay. Any other price is shown with two decimals, so 12.5 becomes RMB
            // 12.50.
            if (lessonDetail!!.androidPrice.toFloat() == 0f) {
                (findViewCached(R.id.orderPrice) as TextView).text = "免费"
                (findViewCached(R.id.payBtn) as TextView).text = "立即报名"
                (findViewCached(R.id.orderPayLay) as ConstraintLayout).visibility = View.GONE
            } else {
                (findViewCached(R.id.orderPrice) as TextView).text = String.format(
                    "RMB %.02f",
                    lessonDetail!!.androidPrice.toFloat()
                )
            }
        } else if(TextUtils.equals(module, "schoolHour")){
            (findViewCached(R.id.orderModule) as TextView).text = "课时"
            (findViewCached(R.id.orderTitle) as TextView).text = hourDetail!!.ext1
            (findViewCached(R.id.orderInfos) as TextView).text = hourDetail!!.summary
            if (hourDetail != null) {
                if (hourDetail!!.logoFile != null && !TextUtils.isEmpty(
                        hourDetail!!.logoFile.miniImageUrl
                    )
                ) {
                    ImageLoader.loadRoundedUrl(
                        this,
                        ApiClient.baseUrl + hourDetail!!.logoFile.miniImageUrl,
                        (findViewCached(R.id.orderImg) as ImageView),
                        5
                    )
                } else {
                    ImageLoader.loadRounded(
                        this,
                        R.mipmap.mk_bg,
                        (findViewCached(R.id.orderImg) as ImageView),
                        5
                    )
                }
            } else {
                ImageLoader.loadRounded(this, R.mipmap.mk_bg, (findViewCached(R.id.orderImg) as ImageView), 5)
            }
            // School hours, like lessons, use androidPrice, while live and teach items below use
            // androidApplyPrice.
            if (hourDetail!!.androidPrice.toFloat() == 0f) {
                (findViewCached(R.id.orderPrice) as TextView).text = "免费"
                (findViewCached(R.id.payBtn) as TextView).text = "立即报名"
                (findViewCached(R.id.orderPayLay) as ConstraintLayout).visibility = View.GONE
            } else {
                (findViewCached(R.id.orderPrice) as TextView).text = String.format(
                    "RMB %.02f",
                    hourDetail!!.androidPrice.toFloat()
                )
            }
        }else if (TextUtils.equals(module, "live")) {
            (findViewCached(R.id.orderModule) as TextView).text = "视频直播"
            (findViewCached(R.id.orderTitle) as TextView).text = liveDetail!!.title
            (findViewCached(R.id.orderInfos) as TextView).text = liveDetail!!.summary
            if (liveDetail != null) {
                if (liveDetail!!.logoFile != null && !TextUtils.isEmpty(
                        liveDetail!!.logoFile.miniImageUrl
                    )
                ) {
                    ImageLoader.loadRoundedUrl(
                        this,
                        ApiClient.baseUrl + liveDetail!!.logoFile.miniImageUrl,
                        (findViewCached(R.id.orderImg) as ImageView),
                        5
                    )
                } else {
                    ImageLoader.loadRounded(
                        this,
                        R.mipmap.mk_bg,
                        (findViewCached(R.id.orderImg) as ImageView),
                        5
                    )
                }
            } else {
                ImageLoader.loadRounded(this, R.mipmap.mk_bg, (findViewCached(R.id.orderImg) as ImageView), 5)
            }
            // The live and teach branches also set orderPayLay back to visible when the price is
            // not zero, while the lesson and school hour branches leave it as laid out.
            if (liveDetail!!.androidApplyPrice.toFloat() == 0f) {
                (findViewCached(R.id.orderPrice) as TextView).text = "免费"
                (findViewCached(R.id.payBtn) as TextView).text = "立即报名"
                (findViewCached(R.id.orderPayLay) as ConstraintLayout).visibility = View.GONE
            } else {
                (findViewCached(R.id.orderPayLay) as ConstraintLayout).visibility = View.VISIBLE
                (findViewCached(R.id.orderPrice) as TextView).text = String.format(
                    "RMB %.02f",
                    liveDetail!!.androidApplyPrice.toFloat()
                )
            }
        }else if(TextUtils.equals(module, "teach")){
            (findViewCached(R.id.orderModule) as TextView).text = "视频点播"
            (findViewCached(R.id.orderTitle) as TextView).text = teachDetail!!.title
            (findViewCached(R.id.orderInfos) as TextView).text = teachDetail!!.summary
            if (teachDetail != null) {
                if (teachDetail!!.logoFile != null && !TextUtils.isEmpty(
                        teachDetail!!.logoFile.miniImageUrl
                    )
                ) {
                    ImageLoader.loadRoundedUrl(
                        this,
                        ApiClient.baseUrl + teachDetail!!.logoFile.miniImageUrl,
                        (findViewCached(R.id.orderImg) as ImageView),
                        5
                    )
                } else {
                    ImageLoader.loadRounded(
                        this,
                        R.mipmap.mk_bg,
                        (findViewCached(R.id.orderImg) as ImageView),
                        5
                    )
                }
            } else {
                ImageLoader.loadRounded(this, R.mipmap.mk_bg, (findViewCached(R.id.orderImg) as ImageView), 5)
            }
            if (teachDetail!!.androidApplyPrice.toFloat() == 0f) {
                (findViewCached(R.id.orderPrice) as TextView).text = "免费"
                (findViewCached(R.id.payBtn) as TextView).text = "立即报名"
                (findViewCached(R.id.orderPayLay) as ConstraintLayout).visibility = View.GONE
            } else {
                (findViewCached(R.id.orderPayLay) as ConstraintLayout).visibility = View.VISIBLE
                (findViewCached(R.id.orderPrice) as TextView).text = String.format(
                    "RMB %.02f",
                    teachDetail!!.androidApplyPrice.toFloat()
                )
            }
        }
    }

    /**
     * Pays for the held orderId through the chosen channel, using the visible order title as the
     * payment subject. The result arrives later through PayCallback, not as a return value.
     */
    private fun startPayment() {
        if (TextUtils.equals(payType,"WX")){
            PayTool.getInstance().requestWeChatPay(this, orderId, (findViewCached(R.id.orderTitle) as TextView).text.toString(),null)
        }else if (TextUtils.equals(payType,"ALI")){
            // Alipay also gets a description: the summary text from orderInfos, or the title again
            // when that text is empty, as it is for example when a saved order was loaded.
            PayTool.getInstance().requestAliPay(this, orderId,(findViewCached(R.id.orderTitle) as TextView).text.toString(),(if (TextUtils.isEmpty((findViewCached(R.id.orderInfos) as TextView).text.toString())) (findViewCached(R.id.orderTitle)) as TextView else (findViewCached(R.id.orderInfos)) as TextView).text.toString())
        }
    }

    /**
     * Runs on the main thread, so each branch can show toasts and start activities directly. A
     * state not listed below is logged and otherwise ignored, leaving the screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun PayCallback(event: MessageEvent?) {
        if (event != null) {
            Log.e("PayCallback", "MSG = " + event.state)
            when (event.state) {
                // State 0 is the only state that opens the success page without a toast.
                0 ->{
                    ActivityNavigator.startActivity(this@CreateOrderActivity, PaySuccessActivity::class.java, arrayOf())
                    finish()
                }
                -1 -> finish()
                // States 7000 and 8000 show the event's message and close the screen without the
                // success page.
                7000 -> {
                    ToastUtils.show(this,event.message)
                    finish()
                }
                8000 -> {
                    ToastUtils.show(this,event.message)
                    finish()
                }
                // State 9000 shows its message and then also opens the success page.
                9000 -> {
                    ToastUtils.show(this,event.message)
                    ActivityNavigator.startActivity(this@CreateOrderActivity, PaySuccessActivity::class.java, arrayOf())
                    finish()
                }
                -2 -> finish()
            }
        }
    }

    /**
     * Pairs with the register call in initViews; without it the bus would keep delivering pay
     * results to a destroyed activity.
     */
    override fun onDestroy() {
        // Unregisters before the base class teardown runs, so no pay event can arrive while the
        // activity is being destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
