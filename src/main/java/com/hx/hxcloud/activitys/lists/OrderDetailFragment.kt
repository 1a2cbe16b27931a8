/*
 * Shows the details of one order. initViews reads the orderId extra and requests the order with
 * the user token. orderRequest passes a successful response to bindOrderDetail, which fills the
 * text views and picks a thumbnail from the first item's ext JSON. For module codes 14–18 it also
 * parses membership JSON to show validity or redemption-code rows. bindOrderDetail maps the module
 * code to a type string, and the click handlers onImageClick, onRecordNameClick and onCardClick
 * use it to choose which activity to open. Every view lookup goes through findView, which stores
 * views it finds in viewCache by id.
 */
package com.hx.hxcloud.activitys.lists

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base2.BaseActivity
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.ImageLoader
import app.util.StatusBarUtils
import app.util.ToastUtils
import app.callback.ResultCallback2
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.bean.MemberExtendBean
import com.hx.hxcloud.bean.MemberOrderExt1Bean
import com.hx.hxcloud.bean.OrderExtBean
import com.hx.hxcloud.bean.OrderItemBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import navigation.ActivityNavigator
import text.StringUtils
import tuples.PairFactory

class OrderDetailFragment : BaseActivity() {

    /**
     * Maps a resource id to its view so repeated findView calls for the same id skip findViewById;
     * only non-null views are ever stored.
     */
    val viewCache = mutableMapOf<Int, View?>()
    /**
     * Order id taken from the launching intent in initViews before the request is sent; it is an
     * empty string when the extra is absent.
     */
    lateinit var Id: String


    /**
     * Receives the getOrderById result subscribed in initViews; the two trailing booleans are
     * passed to ProgressResultObserver as given.
     */
    private val orderRequest =
        ProgressResultObserver<Result<OrderItemBean>>(this, object : ResultCallback2<Result<OrderItemBean>> {
            override fun onSuccess(result: Result<OrderItemBean>?) {
                // Only an ok response is bound; otherwise a non-empty server message is shown as a
                // toast.
                if (result != null && result.isResponseOk) {
                    bindOrderDetail(result.data)
                } else if (!TextUtils.isEmpty(result!!.msg)) {
                    ToastUtils.show(result.msg)
                }
            }

            // An error makes no change to the screen in this callback, so the views keep their
            // layout defaults.
            override fun onError(e: ResponeThrowable) {

            }
        }, true, true)

    /**
     * Fills the screen from one order. Codes are compared as strings, and a code that is not
     * listed leaves its label empty. Each view is cast with as, so every id referenced here must
     * exist in R.layout.fragment_order_detail.
     */
    @SuppressLint("SetTextI18n")
    private fun bindOrderDetail(bean: OrderItemBean?) {
        // A null data payload leaves every view untouched and installs no click listeners.
        if (bean == null) {
            return
        }
        var statusStr = ""
        // A status code not listed here, for example "2", leaves statusStr empty, so the state row
        // shows only its prefix.
        when (bean.status) {
            "0" -> statusStr = "未支付"
            "1" -> statusStr = "已支付"
            "5" -> statusStr = "已取消"
            "6" -> statusStr = "已退款"
        }
        var payTypeStr = ""
        // Payment codes "1" to "6" get labels; any other code keeps payTypeStr empty, which hides
        // the pay-type row and its divider below.
        when (bean.payType) {
            "1" -> {
                payTypeStr = "支付宝"
            }

            "2" -> {
                payTypeStr = "微信"
            }

            "3" -> {
                payTypeStr = "金币"
            }

            "4" -> {
                payTypeStr = "苹果内购"
            }

            "5" -> {
                payTypeStr = "钱包"
            }

            "6" -> {
                payTypeStr = "货到付款"
            }
        }
        val orderIdStr = String.format("订单号：%s", bean.orderNum)
        (findView(R.id.orderId) as TextView).text = orderIdStr


        (findView(R.id.orderState) as TextView).text = "订单状态：$statusStr"
        (findView(R.id.orderPrice) as TextView).text = "¥ " + bean.amount

        // The divider lineForType is shown or hidden together with the pay-type text.
        if (TextUtils.isEmpty(payTypeStr)) {
            (findView(R.id.orderPayType) as TextView).visibility = View.GONE
            (findView(R.id.lineForType))!!.visibility = View.GONE
        } else {
            (findView(R.id.lineForType))!!.visibility = View.VISIBLE
            (findView(R.id.orderPayType) as TextView).visibility = View.VISIBLE
            (findView(R.id.orderPayType) as TextView).text = "支付方式：$payTypeStr"
        }
        // The title and thumbnail come only from the first item; with no items both keep their
        // layout defaults.
        if ((bean.items != null) && (bean.items.size > 0)) {
            (findView(R.id.orderTitle) as TextView).text = bean.items[0].recordName


            // Membership modules 14–18 always show the fixed member icon and never parse an item
            // image.
            if (TextUtils.equals("14", bean.module) || TextUtils.equals(
                    "15",
                    bean.module
                ) || TextUtils.equals("16", bean.module) || TextUtils.equals(
                    "17",
                    bean.module
                ) || TextUtils.equals("18", bean.module)
            ) {
                ImageLoader.loadRounded(
                    this@OrderDetailFragment,
                    R.drawable.default_member_icon,
                    findView(R.id.orderImg) as ImageView,
                    5
                )
            } else {
                //把空字符串的logoFile换成null再解析
                var extJson =
                    StringUtils.replace(
                        bean.items[0].ext,
                        "\"logoFile\": \"\"",
                        "\"logoFile\": null",
                        false
                    )
                // The replace matches only the exact spacing "logoFile": "" with one space after
                // the colon; any other spacing reaches the parser unchanged.
                val orderExtBean = MyApplication.getInstance().getJsonParser().fromJson(extJson, OrderExtBean::class.java)

                // Image fallback order is miniImageUrl, then webAddr, then the default image. Both
                // URLs are relative paths, so they are prefixed with ApiClient.apiUrl.
                if ((orderExtBean != null) && (orderExtBean.logoFile != null)) {
                    if (!TextUtils.isEmpty(orderExtBean?.logoFile?.miniImageUrl)) {
                        ImageLoader.loadRoundedWithHolder(this@OrderDetailFragment, ApiClient.apiUrl + orderExtBean?.logoFile?.miniImageUrl, R.drawable.default_img, findView(R.id.orderImg) as ImageView, 5)

                    } else if (!TextUtils.isEmpty(orderExtBean?.logoFile?.webAddr)) {
                        ImageLoader.loadRoundedWithHolder(this@OrderDetailFragment, ApiClient.apiUrl + orderExtBean?.logoFile?.webAddr, R.drawable.default_img, findView(R.id.orderImg ) as ImageView, 5)

                    } else {
                        ImageLoader.loadRounded(this@OrderDetailFragment, R.drawable.default_img, findView(R.id.orderImg) as ImageView, 5)

                    }
                } else {
                    // When the ext JSON yields no object or no logoFile, the default image is
                    // used.
                    ImageLoader.loadRounded(this@OrderDetailFragment, R.drawable.default_img, findView(R.id.orderImg) as ImageView, 5)

                }
            }
        }

        (findView(R.id.orderTime1) as TextView).text = "下单时间：${bean.createDate}"
        (findView(R.id.orderTime2) as TextView).text = "完成时间：${bean.paymentDate}"

        // type drives the click handlers: 10→lesson, 11→teach, 12→live, 13→schoolHour, 14–18→"1".
        // Any other module leaves it empty, so clicking the image or title does nothing.
        var type = ""
        when (bean.module) {
            "10" -> {
                type = "lesson"
            }

            "11" -> {
                type = "teach"
            }

            "12" -> {
                type = "live"
            }

            "13" -> {
                type = "schoolHour"
            }

            "14", "15", "16", "17", "18" -> {
                type = "1"
                //会员的详情
                (findView(R.id.lineCard2Item2))?.visibility = View.VISIBLE
                (findView(R.id.card2Item2))?.visibility = View.VISIBLE

                // Module 18 combines memberships. With exactly two items the title joins both
                // names, for example "A - B"; any other item count keeps the first item's name.
                if (TextUtils.equals(bean.module, "18") && bean.items != null && bean.items.size == 2) {
                    (findView(R.id.orderTitle) as TextView).text =
                        bean.items[0].recordName + " - " + bean.items[1].recordName

                }

                // Both membership parses are caught, so malformed JSON leaves that bean null
                // instead of stopping the binding.
                var memberExtendBean: MemberExtendBean? = null
                try {
                    memberExtendBean = MyApplication.getInstance().getJsonParser()
                        .fromJson(bean.extend, MemberExtendBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                var memberOrderExt1Bean: MemberOrderExt1Bean? = null
                try {
                    memberOrderExt1Bean = MyApplication.getInstance().getJsonParser()
                        .fromJson(bean.items[0].ext, MemberOrderExt1Bean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (memberExtendBean != null) {
                    // orderType "1" hides the redemption row and shows validity in card2Item2. "2"
                    // shows the redemption-code count with a details link. Any other value hides
                    // both card rows.
                    if (memberExtendBean.orderType == "1") {
                        (findView(R.id.lineCard2Item1))?.visibility = View.GONE
                        (findView(R.id.card2Item1))?.visibility = View.GONE

                        //非兑换码
                        if (memberOrderExt1Bean != null) {
                            if (TextUtils.equals(
                                    bean.module,
                                    "18"
                                )
                            ) {//组合会员
                                // For a combination order there is one line per item whose ext
                                // parses, in item order; items that parse to null are skipped.
                                var validity = StringBuilder()
                                for (itemsBean in bean.items) {
                                    val memberOrderExtBeanTmp: MemberOrderExt1Bean? =
                                        MyApplication.getInstance().getJsonParser().fromJson(
                                            itemsBean.ext,
                                            MemberOrderExt1Bean::class.java
                                        )
                                    if (memberOrderExtBeanTmp != null) {

                                        // A type-4 item shows a start-to-end range when
                                        // AppUtils.isTimeOrdered accepts today followed by
                                        // startDate; otherwise only the end date is shown.
                                        if (TextUtils.equals("4", memberOrderExtBeanTmp.type?.toString()) && AppUtils.isTimeOrdered(
                                                AppUtils.formatNow("yyyy-MM-dd"),
                                                memberOrderExtBeanTmp.startDate,
                                                "yyyy-MM-dd"
                                            )
                                        ) {
                                            validity.append("${itemsBean?.recordName}有效期：${memberOrderExtBeanTmp?.startDate}至${memberOrderExtBeanTmp?.endDate}")
                                        } else {
                                            validity.append("${itemsBean?.recordName}到期时间：${memberOrderExtBeanTmp?.endDate}")
                                        }
                                        validity.appendLine()
                                    }

                                }
                                if (validity.isNotEmpty()) {
                                    // Removes the single newline left by the last appendLine, so
                                    // "A…x\n" becomes "A…x". The length check skips this when no
                                    // item was appended.
                                    validity.setLength(validity.length - 1)
                                }

                                (findView(R.id.card2Item2) as TextView?)?.text = validity.toString()
                            } else {
                                // A single membership uses the same type-4 rule as the combination
                                // loop, with labels for a membership instead of per-item names.
                                if (TextUtils.equals("4", memberOrderExt1Bean?.type?.toString()) && AppUtils.isTimeOrdered(
                                        AppUtils.formatNow("yyyy-MM-dd"),
                                        memberOrderExt1Bean?.startDate,
                                        "yyyy-MM-dd"
                                    )
                                ) {
                                    (findView(R.id.card2Item2) as TextView?)?.text =
                                        "会员有效期：${memberOrderExt1Bean?.startDate}至${memberOrderExt1Bean?.endDate}"

                                } else {
                                (findView(R.id.card2Item2) as TextView?)?.text ="会员到期：${memberOrderExt1Bean?.endDate}"

                                }
                            }
                        }
                    } else if (memberExtendBean.orderType == "2") {//兑换码
                        (findView(R.id.lineCard2Item1))?.visibility = View.VISIBLE
                        (findView(R.id.card2Item1))?.visibility = View.VISIBLE
                        (findView(R.id.card2Item1Right))?.visibility = View.VISIBLE
                        (findView(R.id.card2Item1) as? TextView)?.text = ("兑换码:${bean.items[0].quantity}个")
                        (findView(R.id.card2Item1Right) as? TextView)?.text = ("查看详情 >")


                        // The code count shown above comes from the first item's quantity; the
                        // validity row is filled only if that item's ext parsed.
                        if (memberOrderExt1Bean != null) {

                            (findView(R.id.card2Item2) as TextView?)?.text =
                                ("兑换有效期：${memberOrderExt1Bean?.endDate}")
                        }
                    } else {
                        (findView(R.id.lineCard2Item1))?.visibility = View.GONE
                        (findView(R.id.card2Item1))?.visibility = View.GONE
                        (findView(R.id.card2Item1Right))?.visibility = View.GONE

                        (findView(R.id.lineCard2Item2))?.visibility = View.GONE
                        (findView(R.id.card2Item2))?.visibility = View.GONE
                    }
                }
            }
        }

        (findView(R.id.orderImg) as ImageView).setOnClickListener {
            // The listeners are installed on each bind and use the type and bean captured from
            // this call.
            onImageClick(type, bean)
        }

        (findView(R.id.orderRecordName) as LinearLayout).setOnClickListener {
            onRecordNameClick(type, bean)
        }

        (findView(R.id.card2Item1Right) as TextView)?.setOnClickListener {
            // The details link opens the code list only when type is "1"; card2Item1Right is made
            // visible only for orderType "2".
            onCardClick(type, bean)
        }

    }

    /**
     * Opens the detail page for the first item's recordId. lesson opens SpecialHomeActivity with
     * moduleId; teach and live open VideoDetailActivity with id, type and an empty time;
     * schoolHour opens VideoHourDetailActivity with schoolHourId. An empty type, an empty items
     * list or type "1" does nothing.
     */
    private fun onImageClick(type: String, bean: OrderItemBean) {
        if (!TextUtils.isEmpty(type)) {
            if ((bean.items != null) && (bean.items.size > 0)) {
                when (type) {
                    "lesson" -> {
                        ActivityNavigator.startActivity(
                            this@OrderDetailFragment,
                            SpecialHomeActivity::class.java,
                            arrayOf(PairFactory.of("moduleId", bean.items[0].recordId))
                        )
                    }

                    "teach", "live" -> {
                        ActivityNavigator.startActivity(
                            this@OrderDetailFragment,
                            VideoDetailActivity::class.java,
                            arrayOf(
                                PairFactory.of("id", bean.items[0].recordId),
                                PairFactory.of("type", type),
                                PairFactory.of("time", "")
                            )
                        )
                    }

                    "schoolHour" -> {
                        ActivityNavigator.startActivity(
                            this@OrderDetailFragment,
                            VideoHourDetailActivity::class.java,
                            arrayOf(PairFactory.of("schoolHourId", bean.items[0].recordId))
                        )
                    }
                }
            }
        }
    }

    /**
     * Uses the same routing as onImageClick, so the title row and the thumbnail open the same
     * page.
     */
    private fun onRecordNameClick(type: String, bean: OrderItemBean) {
        if (!TextUtils.isEmpty(type)) {
            if ((bean.items != null) && (bean.items.size > 0)) {
                when (type) {
                    "lesson" -> {
                        ActivityNavigator.startActivity(
                            this@OrderDetailFragment,
                            SpecialHomeActivity::class.java,
                            arrayOf(PairFactory.of("moduleId", bean.items[0].recordId))
                        )
                    }

                    "teach", "live" -> {
                        ActivityNavigator.startActivity(
                            this@OrderDetailFragment,
                            VideoDetailActivity::class.java,
                            arrayOf(
                                PairFactory.of("id", bean.items[0].recordId),
                                PairFactory.of("type", type),
                                PairFactory.of("time", "")
                            )
                        )
                    }

                    "schoolHour" -> {
                        ActivityNavigator.startActivity(
                            this@OrderDetailFragment,
                            VideoHourDetailActivity::class.java,
                            arrayOf(PairFactory.of("schoolHourId", bean.items[0].recordId))
                        )
                    }
                }
            }
        }
    }

    /**
     * Only membership orders (type "1") open the redemption-code list; the list is keyed by
     * orderId, not the displayed orderNum.
     */
    private fun onCardClick(type: String, bean: OrderItemBean) {
        if (type == "1") {
            ActivityNavigator.startActivity(
                this@OrderDetailFragment,
                SimpleListActivity::class.java,
                arrayOf(
                    PairFactory.of("style", "CodeList"),
                    PairFactory.of("OrderId", bean.orderId)
                )
            )

        }
    }

    /**
     * Returns the cached view or looks it up. An id that is not found returns null on every call
     * and is looked up again, because null is never cached.
     */
    fun findView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View?>(id)
            if (view != null) {
                viewCache[id] = view
            } else {
                view = null
            }
        }
        return view
    }

    private fun onBackClick(that: OrderDetailFragment) {
        that.finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_detail
    }

    override fun initViews() {
        StatusBarUtils.setStatusBar(this, false, false)

        if (intent != null) {
            // A missing orderId extra gives an empty Id, and that empty value is still sent with
            // the request below.
            Id = intent?.getStringExtra("orderId") ?: ""
        } else {
            finish()
        }

        (findView(R.id.back_img) as ImageView).visibility = View.VISIBLE
        (findView(R.id.back_img) as ImageView).setOnClickListener {
            // OrderDetailFragment@ is a label on the expression, so the call targets this activity
            // and finishes it.
            OrderDetailFragment@ this.onBackClick(
                this@OrderDetailFragment
            )
        }

        (findView(R.id.tv_title) as TextView).text = "订单详情"

        // The request is sent only after Id is assigned; its result goes to orderRequest and then
        // to bindOrderDetail.
        ApiClient.getInstance().getApiService().getOrderById(AppUtils.getUserToken(), Id)
            .let { ApiClient.getInstance().subscribe2(it, orderRequest) }

    }
}
