/*
 * Shows one order for payment and lets the user pay it through one of two providers, chosen as
 * "WX" or "ALI". initData reads the order id and the isTaoCan flag from the intent, then builds a
 * PayPresenter. Once a presenter reaches attachPresenter, it loads the order, and bindOrder draws
 * it, starting a 30-minute payment countdown for unpaid orders. Payment results come back as
 * EventBus MessageEvents in PayCallback. A plain success opens PaySuccessActivity. A successful
 * isTaoCan payment first binds the stored doctor, and onDocInfoLoaded then opens the same screen.
 * The EventBus registration made in initData is released in onDestroy.
 */
package com.hx.hxcloud.activitys.lists

import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.core.content.ContextCompat

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.MessageEvent
import com.hx.hxcloud.bean.OrderItemBean
import com.hx.hxcloud.bean.docInfoBean

import app.util.HxPrefs
import app.util.AppUtils
import app.util.PayTool
import app.util.StatusBarUtils as ScreenUtils
import app.util.TimeFormatter
import app.util.ToastUtils

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import com.hx.hxcloud.databinding.CreateOrderSampleBinding

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.hx.hxcloud.base.BaseActivity

import app.mvp.PayPresenter
import app.mvp.PayPresenterBase
import app.mvp.PayView

class CreateOrderSampleActivity : BaseActivity<CreateOrderSampleBinding>(), View.OnClickListener, PayView, CompoundButton.OnCheckedChangeListener {
    private var presenter: PayPresenter? = null

    private var orderId = ""
    /**
     * Comma-joined recordName of every order item, passed to both payment calls as the
     * description; it stays empty when the order has no createDate, because it is only filled in
     * that branch.
     */
    private var itemNames = ""

    /**
     * Holds either "WX" or "ALI" and is read by submitPayment; both the checkboxes and the row
     * clicks keep it in step with the checked box.
     */
    private var paymentType = "WX"
    /**
     * Chooses the success path in PayCallback: when true, the stored doctor is bound before the
     * success screen opens.
     */
    private var isTaoCan = false

    private var orderNote = ""
    /**
     * Cancelled on either success state in PayCallback and in onDestroy, so the timer stops
     * writing to this activity's views.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun inflateBinding() = CreateOrderSampleBinding.inflate(LayoutInflater.from(this))

    /**
     * orderId must already be set when this runs, since it is passed straight to loadOrder; a null
     * presenter leaves the page empty with nothing loaded.
     */
    override fun attachPresenter(basePresenter: PayPresenterBase?) {
        if (basePresenter != null) {
            presenter = basePresenter as PayPresenter
            basePresenter.loadOrder(orderId)
        }
    }

    override fun onOrderCreated(state: String, msg: String) {}

    override fun onOrderDetail(orderDetail: OrderItemBean) {
        bindOrder(orderDetail)
    }

    override fun onPaySuccess(msg: String) {
        val intent = Intent(this, PaySuccessActivity::class.java)
        intent.putExtra("isShopCart", true)
        startActivity(intent)
        finish()
    }

    /**
     * Reached after bindDoctor on the isTaoCan success path; it ends the same way as a plain
     * success.
     */
    override fun onDocInfoLoaded(doc: docInfoBean) {
        val intent = Intent(this, PaySuccessActivity::class.java)
        intent.putExtra("isShopCart", true)
        startActivity(intent)
        finish()
    }

    /**
     * Any presenter error shows the message and closes the page, so there is no retry from here.
     */
    override fun onPayError(state: String, msg: String) {
        ToastUtils.show(msg)
        finish()
    }

    override fun onPayMessage(msg: String) {}

    fun initViews(view: View) {

    }

    override fun initData() {
        ScreenUtils.setStatusBarTransparent(this, false, false)
        EventBus.getDefault().register(this)
        // The status bar is made transparent above, so this spacer view is sized to the status bar
        // height to keep the title below it.
        val statusBarParams = binding.titleLayout.statusBarView.layoutParams
        statusBarParams.height = ScreenUtils.getStatusBarHeight(this)
        binding.titleLayout.statusBarView.layoutParams = statusBarParams
        binding.titleLayout.root.background = ContextCompat.getDrawable(this@CreateOrderSampleActivity, R.drawable.bg_rect_1)
        binding.titleLayout.titleTv.text = "订单支付"
        binding.titleLayout.rightIv.visibility = View.GONE
        binding.titleLayout.titleTv.visibility = View.VISIBLE
        binding.titleLayout.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        binding.titleLayout.titleTv.setTextColor(ContextCompat.getColor(this, R.color.black))
        // 缺少订单号时按空处理，下面的判空会直接关闭页面
        orderId = intent.getStringExtra("orderId") ?: ""
        isTaoCan = intent.getBooleanExtra("isTaoCan", false)

        binding.titleLayout.backIv.setOnClickListener(this)
        binding.btnPay.setOnClickListener(this)
        binding.wxPayLayout.setOnClickListener(this)
        binding.aliPayLayout.setOnClickListener(this)
        binding.cbWx.setOnCheckedChangeListener(this)
        binding.cbAli.setOnCheckedChangeListener(this)
        // Registration and listeners are already in place here; returning before the presenter is
        // built means no order request is ever made with an empty id.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.show("参数错误")
            finish()
            return
        }

        PayPresenter(this, this)
    }

    private fun bindOrder(bean: OrderItemBean?) {
        // Status "0" is the unpaid state (see getStatusText) and is the only one that shows the
        // price, the pay button and possibly the countdown. A null bean throws here.
        if (bean!!.status == "0") {
            binding.tvPrice.text = "¥" + AppUtils.formatDecimal(bean.amount.toDouble(), 2)
            binding.tvOrderStatus.visibility = View.GONE
            binding.btnPay.visibility = View.VISIBLE
            if (bean.createDate != null) {
                val sb = StringBuilder()
                for (i in bean.items) {
                    if (sb.isNotEmpty()) sb.append(",")
                    sb.append(i.recordName)
                }
                itemNames = sb.toString()
                binding.tvCountdownLabel.visibility = View.VISIBLE
                binding.tvCountdown.visibility = View.VISIBLE
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                val dt = simpleDateFormat.parse(bean.createDate)
                val calendar = Calendar.getInstance()
                calendar.time = dt
                // The deadline is createDate plus 30 minutes; for example, an order created at
                // 10:00:00 counts down to 10:30:00.
                calendar.add(Calendar.MINUTE, 30)
                val dt1 = calendar.time
                val endTime = dt1.time
                startCountdown(endTime)
            } else {
                binding.tvCountdownLabel.visibility = View.GONE
                binding.tvCountdown.visibility = View.GONE
            }
        } else {
            // For every other status the pay button and countdown are hidden, and the mapped
            // status text is shown instead.
            binding.btnPay.visibility = View.GONE
            binding.tvOrderStatus.visibility = View.VISIBLE
            binding.tvOrderStatus.text = "订单${getStatusText(bean.status)}"
            binding.btnPay.visibility = View.GONE
            binding.tvCountdownLabel.visibility = View.GONE
            binding.tvCountdown.visibility = View.GONE
        }
    }


    /**
     * Any code other than the four listed, including null, falls through to the else text.
     */
    private fun getStatusText(st: String?): String = when (st) {
        "0" -> "未支付"
        "1" -> "已支付"
        "5" -> "已取消"
        "6" -> "已退款"
        else -> "未知"
    }

    /** 根据截止时间动态启动倒计时 */
    private fun startCountdown(endMillis: Long) {
        val now = System.currentTimeMillis()
        val remainMs = endMillis - now

        // At least one full second must remain; for example, with the deadline at 10:30:00 and the
        // clock at 10:29:59.5, only 500 ms remain, so the label shows zeros and no timer starts.
        if (remainMs > 1000) {
            countDownTimer = OrderCountdownTimer(remainMs, this).also { it.start() }
        } else {
            binding.tvCountdown.text = "00:00:00"
            countDownTimer?.cancel()
        }
    }


    /**
     * Ticks every 1000 ms and writes straight into the activity's binding through the reference it
     * holds, which is why the activity cancels it in onDestroy.
     */
    class OrderCountdownTimer(totalMillis: Long, private val activity: CreateOrderSampleActivity) : CountDownTimer(totalMillis, 1000L) {

        override fun onTick(millisUntilFinished: Long) {
            // 秒 → 时分秒
            val totalSeconds = millisUntilFinished / 1000
            val timeHtml = TimeFormatter.format(totalSeconds)

            // 用 Html.fromHtml 把格式化后的 HTML 转成带样式的 Spanned
            val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(timeHtml, Html.FROM_HTML_MODE_COMPACT)
            else @Suppress("DEPRECATION") Html.fromHtml(timeHtml)

            activity.binding.tvCountdown.text = spanned
        }

        override fun onFinish() {
            activity.binding.tvCountdown.text = "00:00:00"
        }
    }

    /**
     * A paymentType other than "WX" or "ALI" sends nothing. WeChat gets null as its last argument,
     * while Alipay gets itemNames for both text arguments.
     */
    private fun submitPayment() {
        if (paymentType == "WX") {
            PayTool.getInstance().requestWeChatPay(this, orderId, itemNames, null)
        } else if (paymentType == "ALI") {
            PayTool.getInstance().requestAliPay(this, orderId, itemNames, itemNames)
        }
    }


    /**
     * Runs on the main thread, so it can update views and start activities. It only receives
     * events while registered, between initData and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun PayCallback(event: MessageEvent?) {
        if (event == null) return
        Log.e("PayCallback", "MSG = ${event.state}")
        // -2 and -1 close the page. 0 and 9000 count as success. 8000 and 7000 show the message
        // and close. Any other state is ignored and the page stays open.
        when (event.state) {
            -2 -> finish()
            -1 -> finish()
            0 -> {
                countDownTimer?.cancel()
                if (isTaoCan) {
                    // The doctor info is read from the stored "HxDocInfo" object; if presenter is
                    // null, nothing further happens and the page stays open.
                    val doc = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
                    presenter?.bindDoctor(doc.doctorId)
                } else {
                    val intent = Intent(this, PaySuccessActivity::class.java)
                    intent.putExtra("isShopCart", true)
                    startActivity(intent)
                    finish()
                }

            }

            9000 -> {
                ToastUtils.show(event.message)
                countDownTimer?.cancel()
                if (isTaoCan) {
                    val doc = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
                    presenter?.bindDoctor(doc.doctorId)
                } else {
                    val intent = Intent(this, PaySuccessActivity::class.java)
                    intent.putExtra("isShopCart", true)
                    startActivity(intent)
                    finish()
                }
            }

            8000 -> {
                ToastUtils.show(event.message)
                finish()
            }

            7000 -> {
                ToastUtils.show(event.message)
                finish()
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Unchecking the other box below calls back here with isChecked false, and this early
        // return stops that call from undoing the choice.
        if (!isChecked) return
        when (buttonView) {
            binding.cbWx -> {
                paymentType = "WX"
                binding.cbWx.setBackgroundResource(R.drawable.shape_select_radius)
                binding.cbAli.setBackgroundResource(R.drawable.shape_unselect_radius)
                binding.cbAli.isChecked = false
            }

            binding.cbAli -> {
                paymentType = "ALI"
                binding.cbAli.setBackgroundResource(R.drawable.shape_select_radius)
                binding.cbWx.setBackgroundResource(R.drawable.shape_unselect_radius)
                binding.cbWx.isChecked = false
            }
        }
    }

    override fun onClick(v: View) {
        if (v == binding.titleLayout.backIv) {
            finish()
        } else if (v == binding.btnPay) {
            submitPayment()
        } else if (v == binding.wxPayLayout) {
            // Checking cbWx triggers onCheckedChanged, which also swaps the backgrounds; if the
            // box is already checked, no callback fires and the backgrounds stay as they are.
            paymentType = "WX"
            binding.cbWx.isChecked = true
            binding.cbAli.isChecked = false
        } else if (v == binding.aliPayLayout) {
            paymentType = "ALI"
            binding.cbWx.isChecked = false
            binding.cbAli.isChecked = true
        }
    }

    override fun onDestroy() {
        // The timer is cancelled before the activity goes away, since it keeps writing into this
        // activity's binding until cancelled.
        countDownTimer?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
