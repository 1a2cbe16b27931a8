/*
 * Creates and pays for an order for a card product, using one of two layouts picked by the "type"
 * extra. With "member", the user buys one card valid from a chosen start date, gives a name and
 * ID, and may add a study card. With "code", the user buys a quantity of exchange codes. If the
 * intent carries an orderId, the presenter loads that order and payment starts at once. Otherwise
 * the pay button checks the form, builds an indexed parameter map and asks the presenter to save
 * the order; the saved result either finishes without payment or starts PayTool on the chosen
 * channel, and the payment outcome returns as a MessageEvent on EventBus. Fields carry state
 * between these steps: orderId chooses saving or paying, payChannel picks the channel, and
 * quantity is written by the buttons, the quantity popup and QuantityWatcher.
 */
package com.hx.hxcloud.activitys.studycard

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base2.BaseActivity
import com.google.gson.Gson
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.web.ContentWebActivity
import com.hx.hxcloud.bean.MemberInfoResult
import com.hx.hxcloud.bean.MemberOrderExt1Bean
import com.hx.hxcloud.bean.MemberServiceBean
import com.hx.hxcloud.bean.MessageEvent
import com.hx.hxcloud.bean.OrderItemBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.widget.dialog.PickerScrollView
import dialog.CommonPopWindow
import dialog.LengthLimitWatcher
import java.math.BigDecimal
import java.util.Calendar
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_create_member_order.*
import app.mvp.OrderPresenter
import app.mvp.OrderPresenterImpl
import app.mvp.OrderView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import app.util.AppUtils
import app.util.HxPrefs
import app.util.LinkRouter
import app.util.PayTool
import app.util.StatusBarUtils
import app.util.ToastUtils

/**
 * The activity is its own click, checked-change, popup-show and OrderView listener. Each callback
 * below therefore tells its source apart by identity (===) against the synthetic view fields.
 */
class CreateMemberOrderActivity : BaseActivity(), CommonPopWindow.ShowListener,
    CompoundButton.OnCheckedChangeListener, View.OnClickListener, OrderView {

    /**
     * Channel passed to startPayment, either "WX" or "ALI". onClick and onCheckedChanged keep it
     * in step with the two checkboxes.
     */
    private var payChannel = "WX"
    /**
     * "member" or "code" selects a layout in initViews and the order fields in submitOrder. Any
     * other value shows neither order section.
     */
    private var entryType: String? = ""
    /**
     * Non-empty when the intent names an existing order, or after onOrderSaved. While it is empty
     * the pay button saves a new order; otherwise it pays the stored one.
     */
    private var orderId: String? = ""
    /**
     * The card being bought. Its type (4 to 7) picks titles, module codes and which form fields
     * appear, and its prices feed the pay-button label.
     */
    private var memberBean: MemberServiceBean? = null
    /**
     * Optional extra study card read as JSON from the intent. When the extra is missing this stays
     * null, which hides the recommendation and counts its price as zero.
     */
    private var studyCardBean: MemberServiceBean? = null
    /**
     * Number of codes for a "code" order. Every button and the watcher keep it at 1 or more, and
     * only the "code" branch of submitOrder sends it.
     */
    private var quantity = 1
    /**
     * Filled in by setPresenter, not by the constructor call in initViews. Until then, each call
     * made through it is skipped by the safe call.
     */
    private var presenter: OrderPresenterImpl? = null

    override fun getLayoutId(): Int = R.layout.activity_create_member_order
    fun initViews(view: View?) {}

    /**
     * Reads the intent, picks the layout and wires listeners. The presenter is created last, so
     * orderId is already known when setPresenter checks it.
     */
    override fun initViews() {
        StatusBarUtils.setTranslucent(this, false, false)
        // Gives the statusbar placeholder the status bar's height, so the title row sits below the
        // translucent bar.
        val barHeight = StatusBarUtils.getStatusBarHeight(this)
        val statusbarParams = statusbar.layoutParams
        statusbarParams.height = barHeight
        statusbar.layoutParams = statusbarParams

        intent?.let {
            orderId = it.getStringExtra("orderId")
            entryType = it.getStringExtra("type")
            memberBean = it.getSerializableExtra("bean") as MemberServiceBean?
            val sCardBean = it.getStringExtra("studyCard")
            studyCardBean = Gson().fromJson(sCardBean, MemberServiceBean::class.java)
        }
        // With neither an entry type nor an order to resume, there is nothing to show.
        // finishAfterTransition does not return, so the rest of setup still runs, and the
        // registration below is undone in onDestroy.
        if (TextUtils.isEmpty(entryType) && TextUtils.isEmpty(orderId)) {
            ToastUtils.show("参数错误")
            finishAfterTransition()
        }
        // Paired with the unregister in onDestroy. PayCallback receives payment results only while
        // this registration holds.
        EventBus.getDefault().register(this)

        tv_title.text = resources.getString(R.string.create_order)
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener { finishAfterTransition() }

        when {
            // Member layout: card details plus the name and ID form.
            TextUtils.equals("member", entryType) -> {
                orderInfo4card?.visibility = View.VISIBLE
                fillUserInfo?.visibility = View.VISIBLE
                orderInfo4code?.visibility = View.GONE
                bindCardOrderInfo()
            }
            // Code layout: exchange-code details with quantity controls, and no personal data
            // asked for.
            TextUtils.equals("code", entryType) -> {
                orderInfo4card?.visibility = View.GONE
                fillUserInfo?.visibility = View.GONE
                orderInfo4code?.visibility = View.VISIBLE
                bindCodeOrderInfo()
            }
            else -> {
                orderInfo4card?.visibility = View.GONE
                fillUserInfo?.visibility = View.GONE
                orderInfo4code?.visibility = View.GONE
            }
        }
        // Both layouts share the channel rows, checkboxes, pay button and agreement link, so these
        // are bound whatever the entry type.
        bindPayChannelListeners()
        // the presenter hands itself back through onPresenterAttached
        OrderPresenterImpl(this, this)
    }

    /**
     * Routes the rows and buttons to onClick and the two checkboxes to onCheckedChanged.
     */
    private fun bindPayChannelListeners() {
        relWx.setOnClickListener(this)
        relAli.setOnClickListener(this)
        payBtn.setOnClickListener(this)
        ServiceUrl.setOnClickListener(this)
        CheckBoxWx.setOnCheckedChangeListener(this)
        CheckBoxAli.setOnCheckedChangeListener(this)
    }

    /**
     * Stores the presenter created in initViews. When resuming an order, a token is required
     * first: without one it opens the login screen and leaves this screen open. With one it loads
     * the order, whose detail arrives in showOrderItem and starts payment.
     */
    override fun setPresenter(presenter: OrderPresenter?) {
        (presenter as OrderPresenterImpl?)?.apply {
            this@CreateMemberOrderActivity.presenter = this
            if (!TextUtils.isEmpty(orderId)) {
                if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                    startActivity(Intent(this@CreateMemberOrderActivity, LogInActivity::class.java))
                } else {
                    loadOrderDetail(orderId!!)
                }
            }
        }
    }

    /**
     * The presenter calls this for an order already submitted. The message tells the user a
     * similar order exists and should be paid from the order records.
     */
    override fun onOrderSubmitted(orderResult: saveOrderResult?) {
        ToastUtils.show("已存在相似的订单，请在“订单记录”中完成支付")
    }

    /**
     * The result must be non-null, since the !! throws otherwise. Its orderId is kept so that a
     * second tap on pay only pays. Status "1" needs no payment and goes straight to the success
     * screen; any other status starts payment.
     */
    override fun onOrderSaved(orderResult: saveOrderResult?) {
        orderResult!!
        orderId = orderResult.orderId
        presenter?.loadDoctorInfo()
        when (orderResult.status) {
            "1" -> {
                when {
                    TextUtils.equals("member", entryType) -> {
                        // On the success list, a type 5 card reports as a study card and every
                        // other member card as a credit card. PayCallback repeats this routing
                        // twice.
                        if (memberBean?.type == 5) {
                            startActivity<SimpleListActivity>(
                                "style" to "MemberBuySuc",
                                "type" to "studyCard"
                            )
                        } else
                            startActivity<SimpleListActivity>(
                                "style" to "MemberBuySuc",
                                "type" to "creditCard"
                            )
                    }
                    else -> {
                        // Code orders open the code list for this order, using the orderId stored
                        // just above.
                        startActivity<SimpleListActivity>(
                            "style" to "CodeList",
                            "OrderId" to orderId!!
                        )
                    }
                }
                finishAfterTransition()
            }

            else -> startPayment()
        }
    }

    override fun showSaveError(errorMsg: String?) {
        ToastUtils.show(errorMsg)
    }

    override fun showOrderDocInfo(docinfoBean: docInfoBean?) {}

    /**
     * The detail of an order resumed from the intent arrives here. Payment starts right away with
     * the stored orderId and payChannel.
     */
    override fun showOrderItem(orderItem: OrderItemBean?) {
        startPayment()
    }

    override fun showPayError(errorMsg: String?) {
    }

    /**
     * Handles every click the activity registered for, matching the source by view identity.
     */
    override fun onClick(v: View?) {
        when {
            // Setting both checkboxes here also fires onCheckedChanged, which sets the same
            // channel again.
            v === relWx -> {
                payChannel = "WX"
                CheckBoxWx.isChecked = true
                CheckBoxAli.isChecked = false
            }
            v === relAli -> {
                payChannel = "ALI"
                CheckBoxWx.isChecked = false
                CheckBoxAli.isChecked = true
            }
            // Bound only in the member layout, by bindCardOrderInfo.
            v === cardOrderStartTime -> showStartTimePopup()
            // The plus button has no upper limit. Only typed input is capped, at five digits, by
            // QuantityWatcher.
            v === plusBtn -> {
                ++quantity
                codeNumTv?.text = quantity.toString()
                reduceBtn.setTextColor(ContextCompat.getColor(this, R.color.color_A30223))
            }
            // Minus never goes below 1. From 2 it lands on 1 and greys the button; from 1 it drops
            // to 0 and is put back to 1.
            v === reduceBtn -> {
                --quantity
                if (quantity == 1 || quantity == 0) {
                    quantity = 1
                    reduceBtn.setTextColor(ContextCompat.getColor(this, R.color.color_CDCDCD))
                }
                codeNumTv?.text = quantity.toString()
            }

            // Opens the popup where the quantity can be typed instead of tapped.
            v === codeNumTv -> showCodeNumPopup()
            // Opens the member service agreement page; weburl is a relative path.
            v === ServiceUrl -> startActivity<ContentWebActivity>(
                "title" to "示例学院会员服务协议",
                "weburl" to "/lesson-doctor/api/about/7"
            )
            v === payBtn -> // 如果有订单，跳转只进行支付的checkout，否则执行下单并支付
                if (TextUtils.isEmpty(orderId)) {
                    submitOrder()
                } else {
                    startPayment()
                }
            // Tapping the recommendation title, notice or price toggles the checkbox. That toggle
            // fires the price listener set in bindCardOrderInfo.
            v === recommendTitle || v === recommendNotice || v === recommendPrice ->
                if (recommendCheckBox != null) recommendCheckBox.isChecked =
                    !recommendCheckBox.isChecked
            else -> {
            }
        }
    }

    /**
     * Unregistering before super stops PayCallback from being delivered to this activity once it
     * is destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Receives payment results on the main thread. States -2 and -1 just close the screen. State 0
     * opens the same success destination as onOrderSaved. States 7000 and 8000 show the event's
     * message and close. State 9000 shows the message and then also opens the success destination.
     * Any other state, or a null event, is ignored and the screen stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun PayCallback(messageEvent: MessageEvent?) {
        when {
            messageEvent != null -> {
                when (messageEvent.state) {
                    -2, -1 -> finish()
                    0 -> {
                        when {
                            TextUtils.equals("member", entryType) -> {
                                if (memberBean?.type == 5) {
                                    startActivity<SimpleListActivity>(
                                        "style" to "MemberBuySuc",
                                        "type" to "studyCard"
                                    )
                                } else
                                    startActivity<SimpleListActivity>(
                                        "style" to "MemberBuySuc",
                                        "type" to "creditCard"
                                    )
                            }
                            else -> {
                                startActivity<SimpleListActivity>(
                                    "style" to "CodeList",
                                    "OrderId" to orderId!!
                                )
                            }
                        }
                        finish()
                    }
                    7000, 8000 -> {
                        ToastUtils.show(this, messageEvent.message)
                        finish()
                    }
                    9000 -> {
                        ToastUtils.show(this, messageEvent.message)
                        when {
                            TextUtils.equals("member", entryType) -> {
                                if (memberBean?.type == 5) {
                                    startActivity<SimpleListActivity>(
                                        "style" to "MemberBuySuc",
                                        "type" to "studyCard"
                                    )
                                } else
                                    startActivity<SimpleListActivity>(
                                        "style" to "MemberBuySuc",
                                        "type" to "creditCard"
                                    )
                            }
                            else -> {
                                startActivity<SimpleListActivity>(
                                    "style" to "CodeList",
                                    "OrderId" to orderId!!
                                )
                            }
                        }
                        finish()
                    }
                }
            }
        }
    }

    /**
     * CommonPopWindow calls this once a popup's view exists. layoutId tells which popup it is
     * (from showStartTimePopup or showCodeNumPopup), and each branch binds that popup's own views.
     */
    override fun onShow(popupWindow: PopupWindow?, view: View?, layoutId: Int) {
        when (layoutId) {
            R.layout.layout_pop_starttime_picker -> {
                val getSubWay = view?.findViewById<TextView>(R.id.getSubWay)
                val completeOrder = view?.findViewById<TextView>(R.id.completeOrder)
                val tv_title = view?.findViewById<TextView>(R.id.title)
                val picker = view?.findViewById<PickerScrollView>(R.id.pickerScrollView)
                tv_title?.text = "请选择生效日期"
                // The choices are today plus three dates from AppUtils.shiftDate with offsets 1, 2
                // and 3, all formatted as yyyy-MM-dd.
                val firstList = ArrayList<String>()
                val now = Calendar.getInstance()
                now[Calendar.MONTH]
                now[Calendar.DATE]
                firstList.add(AppUtils.formatNow("yyyy-MM-dd"))
                firstList.add(AppUtils.shiftDate("yyyy-MM-dd", 1, 0, 1))
                firstList.add(AppUtils.shiftDate("yyyy-MM-dd", 2, 0, 1))
                firstList.add(AppUtils.shiftDate("yyyy-MM-dd", 3, 0, 1))
                picker?.setData(firstList)
                // Preselects the date already in the field. An empty field is filled with today,
                // so the field and the picker agree.
                when {
                    !TextUtils.isEmpty(
                        cardOrderStartTime.text.toString()
                    ) -> picker?.setSelected(cardOrderStartTime.text.toString())
                    else -> {
                        picker?.setSelected(AppUtils.formatNow("yyyy-MM-dd"))
                        cardOrderStartTime?.text = AppUtils.formatNow("yyyy-MM-dd")
                    }
                }

                // Each pick writes the start date and recomputes the validity end with
                // computeNextSelectTime(…, 0, 11, 31). bindCardOrderInfo uses the same call for
                // today.
                picker?.setOnSelectListener { pickers: String? ->
                    cardOrderStartTime?.text = pickers
                    cardOrderValidityTime?.text = AppUtils.computeNextSelectTime(
                        pickers, 0, 11, 31, "yyyy-MM-dd"
                    )
                }
                // Makes sure a start date exists before closing: if none was chosen, today and its
                // validity end are filled in.
                getSubWay?.setOnClickListener {
                    if (TextUtils.isEmpty(cardOrderStartTime?.text)) {
                        cardOrderStartTime?.text = AppUtils.formatNow("yyyy-MM-dd")
                        cardOrderValidityTime?.text = AppUtils.computeNextSelectTime(
                            cardOrderStartTime?.text.toString(), 0, 11, 31, "yyyy-MM-dd"
                        )
                    }
                    popupWindow?.dismiss()
                }
                completeOrder?.setOnClickListener { popupWindow?.dismiss() }
            }
            // Quantity popup: a typed field with its own plus and minus controls.
            R.layout.layout_pop_codenum_picker -> {
                val close_img2 = view?.findViewById<ImageView>(R.id.close_img2)
                val plus = view?.findViewById<ImageView>(R.id.plus)
                val add = view?.findViewById<TextView>(R.id.add)
                val reduce = view?.findViewById<TextView>(R.id.reduce)
                val etText = view?.findViewById<EditText>(R.id.codeOrderExchangeNum)
                val tip = view?.findViewById<TextView>(R.id.tip)
                close_img2?.setOnClickListener {
                    AppUtils.hideKeyboard(this@CreateMemberOrderActivity, etText)
                    popupWindow?.dismiss()
                }
                plus?.setOnClickListener {
                    AppUtils.hideKeyboard(this@CreateMemberOrderActivity, etText)
                    popupWindow?.dismiss()
                }
                // Writes both the main counter and the popup's field. setText on the field also
                // runs QuantityWatcher, which parses the same number back into quantity.
                add?.setOnClickListener {
                    ++quantity
                    codeNumTv?.text = quantity.toString()
                    etText?.setText(quantity.toString())
                    reduce?.setTextColor(
                        ContextCompat.getColor(
                            this@CreateMemberOrderActivity,
                            R.color.theme_color
                        )
                    )
                }
                // Same floor of 1 as the main minus button.
                reduce?.setOnClickListener {
                    --quantity
                    if (quantity == 1 || quantity == 0) {
                        quantity = 1
                        reduce.setTextColor(
                            ContextCompat.getColor(
                                this@CreateMemberOrderActivity,
                                R.color.color_CDCDCD
                            )
                        )
                    }
                    codeNumTv?.text = quantity.toString()
                    etText?.setText(quantity.toString())
                }
                // The watcher keeps quantity in step with the typed text and shows the tip at the
                // length limit.
                if (etText != null) {
                    etText.addTextChangedListener(QuantityWatcher(etText, this, tip))
                }
            }
            else -> {
            }
        }
    }

    /**
     * Turns typed text into the activity's quantity. It allows at most five digits, clears a lone
     * "0" and counts empty text as 1. It writes quantity and codeNumTv directly on the activity it
     * is given.
     */
    class QuantityWatcher constructor(
        private val text: EditText,
        private val activity: CreateMemberOrderActivity,
        private val tip: TextView?
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Editing s inside this callback (clear, replace) makes the framework call it again with
         * the new text. Later steps therefore also run on the final text.
         */
        override fun afterTextChanged(s: Editable?) {
            if (s != null) {
                val str = s.toString()
                // i counts the characters still allowed out of five, so it is 0 exactly when the
                // text has five characters.
                var i = 5 - s.toString().length
                // A single 0 is removed so the quantity cannot start at zero.
                if (s.length == 1 && TextUtils.equals(str, "0")) {
                    s.clear()
                }
                if (s.toString().length > 5) { // 在不改变数据的情况下，通过替换字符串剩余的字数为""来减少字符总数
                    s.replace(5, s.length, "") // 最后将游标移至编辑框尽头
                    // Example: 123456 is cut to 12345, so i is recomputed as 0 and the tip
                    // appears.
                    i = 5 - s.toString().length

                }
                // Keeps the cursor at the end after trimming.
                text.setSelection(s.length)
                // At most five digits, so the largest value, 99999, fits in an Int for parseInt.
                // Example: "" or "0" gives 1, and "42" gives 42.
                activity.quantity = if (s.length > 0 && !TextUtils.equals(s.toString(), "0")) {
                    Integer.parseInt(s.toString())
                } else {
                    1
                }
                activity.codeNumTv?.text = activity.quantity.toString()
                // The tip shows from five digits up, so at 10000 but not at 9999.
                if (i == 0) {
                    tip?.visibility = View.VISIBLE
                    tip?.text = "您输入的数量太大，请确认购买数量"
                } else {
                    tip?.visibility = View.GONE
                }
            } else {
                activity.quantity = 1
                activity.codeNumTv?.text = activity.quantity.toString()
            }
        }
    }

    /**
     * Starts payment for the current orderId on payChannel. The title names the card by memberBean
     * type; types 6 and 7 add the credit, and any other type gets the general card name. Both
     * channels receive the title, and the ALI call passes it twice.
     */
    private fun startPayment() {
        var title = "会员卡"
        when (memberBean?.type) {
            4 -> title = "学分卡"
            5 -> title = "学习卡"
            6 -> title = "I类分值卡-${memberBean?.credit}"
            7 -> title = "II类分值卡-${memberBean?.credit}"
        }
        when (payChannel) {
            "WX" -> PayTool.getInstance().requestWeChatPay(this, orderId, title, null)
            "ALI" -> PayTool.getInstance().requestAliPay(this, orderId, title, title)
        }
    }

    /**
     * Only a box becoming checked changes anything: it sets its channel and unchecks the other.
     * Unchecking a box by itself leaves payChannel as it was.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when {
            buttonView === CheckBoxWx -> if (isChecked) {
                payChannel = "WX"
                CheckBoxAli.isChecked = false
            }
            buttonView === CheckBoxAli -> if (isChecked) {
                payChannel = "ALI"
                CheckBoxWx.isChecked = false
            }
        }
    }

    /**
     * Builds the form-style map for presenter.saveOrder, with list items as indexed keys such as
     * orderItems[0].recordId. Without a token it opens login and closes this screen. memberBean
     * must be non-null here, because its id is read with !!. Item 0 is always memberBean; item 1
     * is added only for the study-card offer.
     */
    private fun submitOrder() {

        val params = mutableMapOf<String, Any>()
        val loginState = TextUtils.isEmpty(AppUtils.getUserToken())
        if (loginState) {
            startActivity<LogInActivity>()
            finish()
            return
        }
        params["token"] = AppUtils.getUserToken()
        params["currency"] = "RMB"
        params["orderItems[0].recordId"] = memberBean?.id!!

        // Each type sets the item name and a module code. A type outside 4 to 7 sends neither.
        when (memberBean?.type) {
            4 -> {
                params["orderItems[0].recordName"] = "学分卡"
                params["module"] = "14"

                if (TextUtils.equals("member", entryType)) {
                    // 勾选了赠送的学习卡时，一并加入订单
                    if (recommendCheckBox?.visibility == View.VISIBLE && recommendCheckBox.isChecked) {
                        if (studyCardBean != null) {
                            params["orderItems[1].recordName"] = "学习卡"

                            // Its ext runs from today to the date given by AppUtils.formatShifted
                            // with arguments 1, 1, whatever start date was chosen for the main
                            // card.
                            val orderExtBean = MemberOrderExt1Bean(
                                AppUtils.formatNow("yyyy-MM-dd"),
                                AppUtils.formatShifted("yyyy-MM-dd", 1, 1)
                            )
                            val orderJson = MyApplication.getInstance().gson.toJson(orderExtBean)
                            params["orderItems[1].ext"] = orderJson
                            params["orderItems[1].quantity"] = 1
                            params["orderItems[1].recordId"] = studyCardBean?.id!!
                            params["module"] = "18"
                        }
                    }
                }

            }
            5 -> {
                params["orderItems[0].recordName"] = "学习卡"
                params["module"] = "15"
            }
            6 -> {
                params["orderItems[0].recordName"] = "I类分值卡-${memberBean?.credit}"
                params["module"] = "16"
            }
            7 -> {
                params["orderItems[0].recordName"] = "II类分值卡-${memberBean?.credit}"
                params["module"] = "17"
            }
        }

        when {
            // Checks run in this order and stop at the first failure: name and ID both empty, name
            // empty, ID empty, ID format, ID validity, then the agreement. Type 5 skips all but
            // the agreement.
            TextUtils.equals("member", entryType) -> {
                // 先判断填写的信息是否完整，然后才是支付逻辑
                if (memberBean?.type != 5) {
                    if ((TextUtils.isEmpty(nameImprove?.text.toString())) && (TextUtils.isEmpty(
                            IdCardImprove?.text.toString()
                        ))
                    ) {
                        ToastUtils.show("请先完成信息后支付")
                        return
                    }
                }
                if (memberBean?.type != 5) {
                    if (TextUtils.isEmpty(nameImprove?.text.toString())) {
                        ToastUtils.show("请填写姓名后提交")
                        return
                    }
                }
                if (memberBean?.type != 5) {
                    if (TextUtils.isEmpty(IdCardImprove?.text.toString())) {
                        ToastUtils.show("请填写身份证后提交")
                        return
                    }
                }

                if (memberBean?.type != 5) {
                    if (!LinkRouter.isIdCardFormat(IdCardImprove?.text.toString())) {
                        ToastUtils.show("请填写正确的身份证")
                        return
                    }
                }

                if (memberBean?.type != 5) {
                    if (!LinkRouter.isValidIdCard(IdCardImprove?.text.toString())) {
                        ToastUtils.show("请填写正确的身份证")
                        return
                    }
                }
                if (!agreeService.isChecked) {
                    ToastUtils.show("请先勾选会员协议")
                    return
                }

                // The main card's ext carries the start and validity dates from the screen. For
                // type 5 these come from bindCardOrderInfo even though the start field is hidden.
                val orderExtBean = MemberOrderExt1Bean(
                    cardOrderStartTime?.text.toString(),
                    cardOrderValidityTime?.text.toString()
                )
                val orderJson = MyApplication.getInstance().gson.toJson(orderExtBean)
                params["orderItems[0].ext"] = orderJson
                params["orderType"] = 1
                // Name and ID are sent only for the types that showed the form.
                if (memberBean?.type != 5) {
                    params["doctorName"] = nameImprove?.text.toString()
                    params["identity"] = IdCardImprove?.text.toString()
                }
                // A member order always buys exactly one card.
                params["orderItems[0].quantity"] = 1
            }
            // Code orders need only the agreement. Their ext runs from today to a formatShifted
            // date with arguments 1, 2, and the chosen quantity is sent.
            TextUtils.equals("code", entryType) -> {
                if (!agreeService.isChecked) {
                    ToastUtils.show("请先勾选会员协议")
                    return
                }
                val orderExtBean = MemberOrderExt1Bean(
                    AppUtils.formatNow("yyyy-MM-dd"),
                    AppUtils.formatShifted("yyyy-MM-dd", 1, 2)
                )
                val orderJson = MyApplication.getInstance().gson.toJson(orderExtBean)
                params["orderItems[0].ext"] = orderJson
                params["orderType"] = 2
                params["orderItems[0].quantity"] = quantity
            }
            else -> {
            }
        }
        // The token, name and ID are dropped from the map before logging so they do not reach the log.
        Log.d("dev", (params - listOf("token", "doctorName", "identity")).toString())
        // The reply arrives through this activity's OrderView callbacks.
        presenter?.saveOrder(params)
    }

    /**
     * Opens the quantity popup anchored to codeNumTv, and onShow binds its views. Height is 0.6 of
     * the larger screen dimension, rounded (1920 px gives 1152); width is the smaller dimension
     * less 10.
     */
    private fun showCodeNumPopup() {
        val titleH = 0.6f * AppUtils.getLargerScreenDimension(this@CreateMemberOrderActivity)
        val pickerH = titleH.roundToInt()
        CommonPopWindow.getBuilder()
            .setLayout(R.layout.layout_pop_codenum_picker)
            .setAnimationStyle(R.style.pickDialogAnim)
            .setBackground(
                ContextCompat
                    .getDrawable(this, R.drawable.popwindow_showpositiondialog_bg)
            )
            .setSize(
                AppUtils.getSmallerScreenDimension(this@CreateMemberOrderActivity) - 10,
                pickerH
            )
            .setDimBackground(true)
            .setDimAmount(0.5f)
            .setBackground(ColorDrawable(999999))
            .setShowListener(this)
            .create(this)
            .show(codeNumTv)
    }

    /**
     * Opens the start-date popup anchored to cardOrderStartTime, sized at half the larger screen
     * dimension (1920 px gives 960). onShow fills its picker.
     */
    private fun showStartTimePopup() {
        val titleH = 0.5f * AppUtils.getLargerScreenDimension(this@CreateMemberOrderActivity)
        val pickerH = titleH.roundToInt()
        CommonPopWindow.getBuilder()
            .setLayout(R.layout.layout_pop_starttime_picker)
            .setAnimationStyle(R.style.pickDialogAnim)
            .setBackground(
                ContextCompat
                    .getDrawable(this, R.drawable.popwindow_showpositiondialog_bg)
            )
            .setSize(
                AppUtils.getSmallerScreenDimension(this@CreateMemberOrderActivity) - 10,
                pickerH
            )
            .setDimBackground(true)
            .setDimAmount(0.5f)
            .setBackground(ColorDrawable(999999))
            .setShowListener(this)
            .create(this)
            .show(cardOrderStartTime)
    }


    override fun showOrderError(errorMsg: String?) {
        ToastUtils.show(errorMsg)
    }

    /**
     * Fills the code layout with the card name by type and a last exchange date from
     * AppUtils.addToDate(today, …, 1, 2). That date appears in its own field and inside the
     * activation notice. Also wires the quantity controls to onClick.
     */
    @SuppressLint("SetTextI18n")
    private fun bindCodeOrderInfo() {
        var title = ""
        when (memberBean?.type) {//类型:4 学分卡 5 学习卡 6 I类分值卡 7 II类分值卡
            4 -> title = "学分卡"
            5 -> title = "学习卡"
            6 -> title = "I类分值卡-${memberBean?.credit}"
            7 -> title = "II类分值卡-${memberBean?.credit}"
        }
        codeOrderInfoCodeType?.text = title
        codeOrderInfoValidExchange?.text =
            AppUtils.addToDate(AppUtils.formatNow("yyyy-MM-dd"), "yyyy-MM-dd", 1, 2)
        noticeOutOfCard?.text =
            resources.getString(R.string.activate_code_notice) + "请在${AppUtils.addToDate(
                AppUtils.formatNow("yyyy-MM-dd"),
                "yyyy-MM-dd",
                1,
                2
            )}前激活兑换码！"


        codeNumTv?.setOnClickListener(this)
        plusBtn?.setOnClickListener(this)
        reduceBtn?.setOnClickListener(this)
        codeNumTv?.setOnClickListener(this)
    }

    /**
     * Fills the member layout. Every price here follows one rule: the discount price applies when
     * androidDiscountPrice is non-empty and AppUtils.isTimeOrdered accepts both
     * (discountStartDate, now) and (now, discountEndDate); otherwise androidPrice applies. Type 5
     * hides the offer and the personal form and takes its start date from stored study cards. Type
     * 4 may show notices and the study-card offer, and the other types hide the start date.
     */
    @SuppressLint("SetTextI18n")
    private fun bindCardOrderInfo() {
        // 如果有赠送学习卡，就显示，否则不显示
        cardOrderStartTime?.run {
            setOnClickListener(this@CreateMemberOrderActivity)
        }

        recommendTitle?.run {
            setOnClickListener(this@CreateMemberOrderActivity)
        }
        recommendNotice?.run {
            setOnClickListener(this@CreateMemberOrderActivity)
        }
        recommendPrice?.run {
            setOnClickListener(this@CreateMemberOrderActivity)
        }

        // Recomputes both prices on every toggle, so a discount window that opens or closes while
        // the screen is up is picked up. Example: card 300.0 and study card discounted to 99 give
        // 399.0 when checked and 300.0 when unchecked.
        recommendCheckBox?.run {
            setOnCheckedChangeListener { _, isChecked ->
                var orderAmount: BigDecimal
                var orderAmount4study: BigDecimal
                if (studyCardBean != null) {
                    orderAmount4study = if (TextUtils.isEmpty(studyCardBean?.androidDiscountPrice)) {
                        BigDecimal.valueOf(studyCardBean!!.androidPrice)
                    } else {
                        if (AppUtils.isTimeOrdered(
                                studyCardBean?.discountStartDate,
                                AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"),
                                "yyyy-MM-dd HH:mm:ss"
                            ) &&
                            AppUtils.isTimeOrdered(
                                AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"),
                                studyCardBean?.discountEndDate,
                                "yyyy-MM-dd HH:mm:ss"
                            )
                        ) {
                            BigDecimal.valueOf(studyCardBean!!.androidDiscountPrice!!.toDouble())
                        } else {
                            BigDecimal.valueOf(studyCardBean!!.androidPrice)
                        }
                    }
                } else {
                    // Without a study card, its part of the sum is zero.
                    orderAmount4study = BigDecimal(0)
                }
                orderAmount = if (TextUtils.isEmpty(memberBean?.androidDiscountPrice)) {
                    BigDecimal.valueOf(memberBean!!.androidPrice)
                } else {
                    if (AppUtils.isTimeOrdered(
                            memberBean?.discountStartDate,
                            AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"),
                            "yyyy-MM-dd HH:mm:ss"
                        ) &&
                        AppUtils.isTimeOrdered(
                            AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"),
                            memberBean?.discountEndDate,
                            "yyyy-MM-dd HH:mm:ss"
                        )
                    ) {
                        BigDecimal.valueOf(memberBean!!.androidDiscountPrice!!.toDouble())
                    } else {
                        BigDecimal.valueOf(memberBean!!.androidPrice)
                    }
                }
                if (isChecked) {
                    payBtn?.text =
                        "立即支付(¥ ${orderAmount.add(orderAmount4study).toDouble()})"
                } else {
                    payBtn?.text = "立即支付(¥ ${orderAmount.toDouble()})"
                }
            }
        }

        // The initial label uses the same prices the listener computes.
        var orderAmount: BigDecimal =
            if (TextUtils.isEmpty(memberBean?.androidDiscountPrice)) {
                BigDecimal.valueOf(memberBean!!.androidPrice)
            } else {

                if (AppUtils.isTimeOrdered(
                        memberBean?.discountStartDate,
                        AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"),
                        "yyyy-MM-dd HH:mm:ss"
                    ) &&
                    AppUtils.isTimeOrdered(
                        AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"),
                        memberBean?.discountEndDate,
                        "yyyy-MM-dd HH:mm:ss"
                    )
                ) {
                    BigDecimal.valueOf(memberBean!!.androidDiscountPrice!!.toDouble())
                } else {
                    BigDecimal.valueOf(memberBean!!.androidPrice)
                }
            }
        var orderAmount1: BigDecimal
        // The initial label includes the study-card price whenever studyCardBean exists. The
        // listener rewrites it only when the checked state changes.
        if (studyCardBean != null) {
            orderAmount1 = if (TextUtils.isEmpty(studyCardBean?.androidDiscountPrice)) {
                BigDecimal.valueOf(studyCardBean!!.androidPrice)
            } else {
                if (AppUtils.isTimeOrdered(
                        studyCardBean?.discountStartDate,
                        AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"),
                        "yyyy-MM-dd HH:mm:ss"
                    ) &&
                    AppUtils.isTimeOrdered(
                        AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"),
                        studyCardBean?.discountEndDate,
                        "yyyy-MM-dd HH:mm:ss"
                    )
                ) {
                    BigDecimal.valueOf(studyCardBean!!.androidDiscountPrice!!.toDouble())
                } else {
                    BigDecimal.valueOf(studyCardBean!!.androidPrice)
                }
            }

            payBtn?.text = "立即支付(¥" + orderAmount.add(orderAmount1).toDouble() + ")"
        } else {
            payBtn?.text = "立即支付(¥ " + orderAmount.toDouble() + ")"
        }


        // A null memberBean skips all per-type setup and leaves the layout as inflated.
        if (memberBean != null) {
            var title = ""
            when (memberBean?.type) {//类型:4 学分卡 5 学习卡 6 I类分值卡 7 II类分值卡
                4 -> title = "学分卡"
                5 -> title = "学习卡"
                6 -> title = "I类分值卡-${memberBean?.credit}"
                7 -> title = "II类分值卡-${memberBean?.credit}"
            }
            cardOrderInfoCardType?.text = title
            // Study card: no offer, no personal form, and a start date that is not shown.
            if (memberBean?.type == 5) {
                recommendTitle?.visibility = View.GONE
                recommendCheckBox?.visibility = View.GONE
                recommendNotice?.visibility = View.GONE
                recommendPrice?.visibility = View.GONE
                lineStartTime?.visibility = View.GONE
                fillUserInfo?.visibility = View.GONE
                cardOrderInfoCardTypeTips?.text = "会员卡类型"
                cardOrderStartTime?.visibility = View.GONE
                cardOrderStartTimeTips?.visibility = View.GONE
                valid_date_closerNotice?.visibility = View.GONE
                iconCloserNotice?.visibility = View.GONE
                noticeOutOfCard?.visibility = View.GONE

                // Setting false on an unchecked box fires no listener, so the pay label keeps its
                // initial text.
                recommendCheckBox?.isChecked = false

                //判断之前学习卡是否正在服务中，方便修改默认的服务开始时间

                var endDate: String? = null
                val memberInfoBean =
                    HxPrefs.getObject(
                        "share_preference_key_for_member_info",
                        MemberInfoResult::class.java
                    )
                // With stored study cards, it finds the latest endDate, starting from the first
                // and replacing it whenever isTimeOrdered(endDate, it.endDate) holds. Start and
                // validity come from that date via addToDate(…, 5, 1) and (…, 1, 1).
                if (memberInfoBean != null && memberInfoBean.studyCard != null &&
                    memberInfoBean.studyCard.isNotEmpty()
                ) {
                    endDate = memberInfoBean.studyCard[0].endDate
                    memberInfoBean.studyCard.forEach {
                        if (AppUtils.isTimeOrdered(endDate, it.endDate, "yyyy-MM-dd")) {
                            endDate = it.endDate
                        }
                    }
                    var afterTime = AppUtils.addToDate(endDate, "yyyy-MM-dd", 5, 1)
                    cardOrderStartTime?.text = afterTime
                    cardOrderValidityTime?.text =
                        AppUtils.addToDate(endDate, "yyyy-MM-dd", 1, 1)
                } else {
                    // With none stored, the start is today and the validity end is
                    // addToDate(nextYearDate, …, 5, -1).
                    val notYear = AppUtils.nextYearDate("yyyy-MM-dd")
                    cardOrderStartTime?.text = AppUtils.formatNow("yyyy-MM-dd")
                    cardOrderValidityTime?.text =
                        AppUtils.addToDate(notYear, "yyyy-MM-dd", 5, -1)

                }
            } else {
                // Other cards start with the offer hidden and today as the start date; type 4 may
                // show the offer again below.
                recommendTitle?.visibility = View.GONE
                recommendCheckBox?.visibility = View.GONE
                recommendNotice?.visibility = View.GONE
                recommendPrice?.visibility = View.GONE
                recommendCheckBox?.isChecked = false
                cardOrderStartTime?.text =
                    AppUtils.formatNow("yyyy-MM-dd")
                if (memberBean?.type == 4) {
                    val c = Calendar.getInstance()
                    // Calendar.MONTH is zero-based, so 0 is January and 9 is October.
                    val month = c[Calendar.MONTH]
                    val day = c[Calendar.DATE]
                    Log.e(
                        getClassName(),
                        "今天是${month} 月 $day 日"
                    )

                    val memberInfoBean =
                        HxPrefs.getObject(
                            "share_preference_key_for_member_info",
                            MemberInfoResult::class.java
                        )
                    // True from January 16 through October 31: January 10 (month 0, day 10) is
                    // false, January 16 is true, and November 5 (month 10) is false. Both branches
                    // list stored credit cards that are effective, or whose end date isTimeOrdered
                    // after today.
                    if (month < 10 && (month != 0 || day >= 16)) {
                        valid_date_closerNotice?.visibility = View.GONE
                        iconCloserNotice?.visibility = View.GONE
                        // Rebuilds the notice text from scratch, and shows it only when at least
                        // one card matched.
                        if (memberInfoBean != null && memberInfoBean.commonCreditCard != null) {
                            if (memberInfoBean.commonCreditCard.isNotEmpty()
                            ) {
                                var length = 0
                                val stringBuilder = StringBuilder()
                                memberInfoBean.commonCreditCard.forEach {
                                    if (it.isEffective || AppUtils.isTimeOrdered(
                                            AppUtils.formatNow("yyyy-MM-dd"), it.endDate, "yyyy-MM-dd"
                                        )
                                    ) {
                                        stringBuilder.append("\n温馨提示：您当前已有学分卡，有效期：${it.startDate} 至 ${it.endDate}")
                                        length++
                                    }
                                }
                                if (length != 0) {
                                    iconCloserNotice?.visibility = View.VISIBLE
                                    valid_date_closerNotice?.visibility = View.VISIBLE
                                    valid_date_closerNotice.text = stringBuilder.toString()
                                }
                            }
                        }
                    } else if (memberInfoBean != null && memberInfoBean.commonCreditCard != null) {
                        if (memberInfoBean.commonCreditCard.isNotEmpty()
                        ) {
                            var length = 0
                            memberInfoBean.commonCreditCard.forEach {
                                if (it.isEffective || AppUtils.isTimeOrdered(
                                        AppUtils.formatNow("yyyy-MM-dd"),
                                        it.endDate,
                                        "yyyy-MM-dd"
                                    )
                                ) {
                                    valid_date_closerNotice?.append("\n您当前已有学分卡，有效期：${it.startDate} 至 ${it.endDate}")
                                    length++
                                }
                            }
                            if (length != 0) {
                                iconCloserNotice?.visibility = View.VISIBLE
                                valid_date_closerNotice?.visibility = View.VISIBLE
                            }
                        }
                    }
                    // The study-card offer is considered only when a study card came with the
                    // intent. Only in that case is the start-date row made visible.
                    if (studyCardBean != null) {
                        // Only the first stored study card is checked for isEffective.
                        if (memberInfoBean != null && memberInfoBean.studyCard != null &&
                            memberInfoBean.studyCard.isNotEmpty() &&
                            memberInfoBean.studyCard[0].isEffective
                        ) {
                            // 已有生效中的学习卡时不推荐
                            recommendTitle?.visibility = View.GONE
                            recommendCheckBox?.visibility = View.GONE
                            recommendNotice?.visibility = View.GONE
                            recommendPrice?.visibility = View.GONE
                            recommendCheckBox?.isChecked = false
                        } else {
                            if (studyCardBean != null) {
                                recommendTitle?.visibility = View.VISIBLE
                                recommendCheckBox?.visibility = View.VISIBLE
                                recommendNotice?.visibility = View.VISIBLE
                                recommendPrice?.visibility = View.VISIBLE
                            }
                        }
                        lineStartTime?.visibility = View.VISIBLE
                        cardOrderStartTime?.visibility = View.VISIBLE
                        cardOrderStartTimeTips?.visibility = View.VISIBLE
                        // The offer's price label follows the same discount rule as the pay
                        // button.
                        if (TextUtils.isEmpty(
                                studyCardBean?.androidDiscountPrice
                            )
                        ) {
                            recommendPrice?.text = "¥" + studyCardBean?.androidPrice.toString()
                        } else {
                            recommendPrice?.text =
                                if (AppUtils.isTimeOrdered(
                                        studyCardBean?.discountStartDate,
                                        AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"),
                                        "yyyy-MM-dd HH:mm:ss"
                                    ) &&
                                    AppUtils.isTimeOrdered(
                                        AppUtils.formatNow(
                                            "yyyy-MM-dd HH:mm:ss"
                                        ),
                                        studyCardBean?.discountEndDate,
                                        "yyyy-MM-dd HH:mm:ss"
                                    )
                                ) {
                                    "¥" + studyCardBean?.androidDiscountPrice
                                } else {
                                    "¥" + studyCardBean?.androidPrice.toString()
                                }
                        }
                        // 开始时间默认就是today
                        cardOrderStartTime?.text = AppUtils.formatNow("yyyy-MM-dd")
                    }
                } else {
                    // With the start row hidden, submitOrder still sends the field's text, set to
                    // today above.
                    lineStartTime?.visibility = View.GONE
                    cardOrderStartTime?.visibility = View.GONE
                    cardOrderStartTimeTips?.visibility = View.GONE
                }
                // The validity end defaults from today. Picking a start date in the popup
                // recomputes it.
                cardOrderValidityTime?.text = AppUtils.computeNextSelectTime(
                    AppUtils.formatNow("yyyy-MM-dd"),
                    0,
                    11,
                    31,
                    "yyyy-MM-dd"
                )

                // 尝试显示被获取储存的身份证/姓名
                val docInfo =
                    HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
                // Prefills name and ID from the stored doctor info, if there is any. Empty stored
                // values leave the fields untouched.
                if (docInfo != null) {
                    if (!TextUtils.isEmpty(docInfo.doctorName)) {
                        nameImprove.setText(docInfo.doctorName!!)
                    }
                    if (!TextUtils.isEmpty(docInfo.identity)) {
                        IdCardImprove.setText(docInfo.identity!!)
                    }
                }
                noticeOutOfCard?.visibility = View.GONE
                noticeOutOfCard?.text = resources.getString(R.string.buy_member_suc_notice)
                // LengthLimitWatcher limits the ID to 18 characters. setRawInputType changes only
                // the content type reported to the keyboard, not the keys accepted.
                IdCardImprove?.run {

                    addTextChangedListener(LengthLimitWatcher(this, 18) {

                    })
                }
                IdCardImprove?.run { setRawInputType(InputType.TYPE_CLASS_NUMBER) }
            }
        }
    }
}
