/*
 * Shows the redeem codes bought with one order and lets the user copy or share them. initView
 * reads the OrderId argument, sets up the translucent title bar and code list, registers on
 * EventBus and creates RedeemCodePresenterImpl with this fragment as its view. Codes are requested
 * only after setPresenter receives a presenter, and the results come back through showMemberCodes
 * or showCodesError. Before a share dialog opens, the chosen code is stored under the CODE_SHARE
 * preference key. When a MessageEvent with state 0 arrives, shareCallback moves that code to the
 * front of a per-order JSON list in preferences and then reloads the codes.
 */
package app.member

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.CodeShareAdapter
import app.base2.BaseFragment
import app.listener.CloudClassClickListener
import app.callback.FragmentHost
import app.mvp.MemberCodeView
import app.mvp.Presenter2
import app.mvp.RedeemCodePresenterImpl
import app.net2.ApiClient
import app.share.ShareConstants
import app.share.ShareDialogFragment
import app.callback.ShareCallback
import app.util.AppUtils
import app.util.HxPrefs
import app.util.LinkRouter
import app.util.StatusBarUtils
import app.util.ToastUtils
import share.ShareView

import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.bean.MemberCodeBean
import com.hx.hxcloud.bean.MessageEvent
import com.hx.hxcloud.bean.ShareContent
import com.hx.hxcloud.widget.translucent.TranslucentScrollView
import com.hx.hxcloud.widget.translucent.TranslucentTitleHome2

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShareSuccessFragment : BaseFragment(), ShareView, TranslucentScrollView.TranslucentChangedListener, MemberCodeView {

    /**
     * Stays null until setPresenter runs, so any fetchShareCodes call before then sends no
     * request.
     */
    private var presenter: RedeemCodePresenterImpl? = null
    /**
     * Used for back navigation; when it is null, both exits fall back to finishing the activity.
     */
    private var hostCallback: FragmentHost? = null
    /**
     * Created in setupCodeList and read from outside only through the getter.
     */
    var codeAdapter: CodeShareAdapter? = null
        private set
    /**
     * Holds the last dialog opened; both share paths dismiss it instead of opening a second one
     * while it is still showing.
     */
    private var shareDialog: ShareDialogFragment? = null
    /**
     * Read from the "OrderId" argument; it is the request parameter and the suffix of the
     * "CODE_SHARE_" preference key.
     */
    private var orderId: String? = null
    /**
     * Shown while the order has at most one code.
     */
    private var singleCodeTips =
        "1.点击下方“分享给好友”即可直接分享，转赠他人；\n" +
                "2.也可直接复制上方兑换码，进入“我的”-“激活兑换码”，激活使用；\n" +
                "3.兑换码有效期2年，请在规定时间内兑换；\n" +
                "4.兑换后立即生效。";
    /**
     * Shown once the order has more than one code.
     */
    private var multiCodeTips =
        "1.点击上方“分享”即可直接分享，转赠他人；\n" +
                "2.也可直接复制上方兑换码，进入“我的”-“激活兑换码”，激活使用；\n" +
                "3.兑换码有效期2年，请在规定时间内兑换；\n" +
                "4.兑换后立即生效。";

    companion object {
        /**
         * The bundle must carry a non-empty "OrderId" string, or initView closes the page.
         */
        fun newInstance(arg: Bundle?): ShareSuccessFragment {
            return ShareSuccessFragment().apply { arguments = arg }
        }
    }

    public override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // From API 23 on, the Context overload below does the assignment.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hostCallback = activity as FragmentHost
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement FragmentHost.
        hostCallback = context as FragmentHost
    }

    override fun onDestroy() {
        // Pairs with the guarded register call in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on the main thread. For state 0, the shared code is inserted at index 0 of the order's
     * stored list unless it is already there. For example, stored ["B"] plus shared "A" gives
     * ["A","B"], and sharing "B" again leaves the list unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareCallback(messageEvent: MessageEvent) {
        Log.e("ccc", "shareCallback ")
        if (messageEvent.state == 0) {
            var shareCode: String? = HxPrefs.getString("CODE_SHARE")
            var codeList: MutableList<String>? = ArrayList<String>()
            var codeListJson: String? = HxPrefs.getString("CODE_SHARE_" + orderId)
            // If the stored JSON is missing or empty, the fresh empty list is kept.
            if (!TextUtils.isEmpty(codeListJson)) {
                codeList = MyApplication.getInstance().json.fromJson(
                    codeListJson,
                    ShareCodeListType().type
                )
            }
            // Covers fromJson yielding null, so the insert below always has a list.
            if (codeList == null) {
                codeList = ArrayList()
            }
            if (!codeList!!.contains(shareCode)) {
                codeList!!.add(0, shareCode!!)
            }
            HxPrefs.putString(
                "CODE_SHARE_" + orderId,
                MyApplication.getInstance().json.toJson(codeList)
            )
        }
        // Reloads and toasts for every event, whatever its state.
        fetchShareCodes()
        ToastUtils.showLong(messageEvent.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_share_success
    }

    override fun initView(view: View) {
        StatusBarUtils.setTranslucent(getBaseActivity(), false)
        StatusBarUtils.setFullScreen(getBaseActivity())
        view.findViewById<TranslucentTitleHome2>(R.id.actionbar).setData(this)
        // The header image is as wide as the screen and 200 px shorter than that; a 1080 px screen
        // gives 1080×880.
        view.findViewById<ImageView>(R.id.top_img)?.layoutParams = LinearLayout.LayoutParams(
            AppUtils.getDisplayMetrics(getAttachedActivity()).widthPixels,
            AppUtils.getDisplayMetrics(getAttachedActivity()).widthPixels - 200
        )
        view.findViewById<TranslucentTitleHome2>(R.id.actionbar).reset()
        view.findViewById<TranslucentTitleHome2>(R.id.actionbar)
            .setStatusBarHeight(StatusBarUtils.getStatusBarHeight(getBaseActivity()))
        // The scroll view fades the title bar toward white and zooms top_img when pulled.
        view.findViewById<TranslucentScrollView>(R.id.mScrollView).setTranslucentChangedListener(
            this
        )
        view.findViewById<TranslucentScrollView>(R.id.mScrollView).setTransView(
            view.findViewById<TranslucentTitleHome2>(R.id.actionbar)
        )
        view.findViewById<TranslucentScrollView>(R.id.mScrollView).setTransColor(
            ContextCompat.getColor(
                getBaseActivity(),
                R.color.white
            )
        )
        view.findViewById<TranslucentScrollView>(R.id.mScrollView)
            .setPullZoomView(view.findViewById(R.id.top_img))
        // The guard keeps a repeated initView from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        if (arguments != null) {
            orderId = arguments?.getString("OrderId")
        }

        // A missing or empty OrderId closes the page before any list or presenter is created.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showShort("参数错误")
            if (hostCallback != null) {
                hostCallback?.backLastPage()
            } else {
                getBaseActivity().finishAfterTransition()
            }
        } else {
            view.findViewById<TranslucentTitleHome2>(R.id.actionbar).setAlwaysShowTitle(true)
            view.findViewById<TranslucentTitleHome2>(R.id.actionbar).setLeftIconHidden(true)
            view.findViewById<TranslucentTitleHome2>(R.id.actionbar).setTitle("购买成功")
            view.findViewById<TranslucentTitleHome2>(R.id.actionbar).setTitleTvColor1(R.color.title)
            view.findViewById<TranslucentTitleHome2>(R.id.actionbar).setTitleTvColor2(R.color.title)
            view.findViewById<TranslucentTitleHome2>(R.id.actionbar)
                .setNormalBackIcon(R.mipmap.back_rb)
            view.findViewById<TranslucentTitleHome2>(R.id.actionbar)
                .setScollBackIcon(R.mipmap.back_rb)
            // Runs before the presenter exists, so codeAdapter is in place before any codes can be
            // shown.
            initShareViews()
            // The instance is not kept here; the field is filled only through setPresenter.
            RedeemCodePresenterImpl(getBaseActivity(), this)
        }
    }

    /**
     * Throws if a different Presenter2 type is passed; null is ignored.
     */
    override fun setPresenter(presenter: Presenter2?) {
        if (presenter != null) {
            this.presenter = presenter as RedeemCodePresenterImpl
            fetchShareCodes()
        }
    }

    private fun fetchShareCodes() {
        // Without a token, this opens login and sends no request.
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            getBaseActivity().startActivity(Intent(getBaseActivity(), LogInActivity::class.java))
            return
        }
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["token"] = AppUtils.getUserToken()
        // Relies on initView having rejected an empty orderId.
        param["orderId"] = orderId!!
        presenter?.loadExchangeCodes(param)
    }

    private fun setupCodeList() {
        // Starts empty and is filled by showMemberCodes through setData.
        codeAdapter = CodeShareAdapter(
            getBaseActivity(),
            orderId!!,
            ArrayList(),
            object : CloudClassClickListener<MemberCodeBean> {
                override fun onActionClick(forecast: MemberCodeBean, position: Int) {
                    Log.d(tag, "分享")
                    // Tapping share while the dialog is open closes it instead.
                    if (shareDialog != null && shareDialog!!.isDialogShowing()) {
                        shareDialog!!.dismiss()
                        return
                    }
                    // Stored so shareCallback can record which code was shared.
                    HxPrefs.putString("CODE_SHARE", forecast.code)
                    shareDialog =
                        ShareDialogFragment.newInstance(
                            getBaseActivity(),
                            buildShareContent(forecast),
                            object : ShareCallback {}
                        )
                    shareDialog!!.show(childFragmentManager, "")
                }

                override fun onItemClick(forecast: MemberCodeBean, position: Int) {
                    LinkRouter.copyText(getBaseActivity(), forecast.code)
                    codeAdapter?.notifyDataSetChanged()

                }

            })
        view?.findViewById<RecyclerView>(R.id.codeListV)?.layoutManager =
            LinearLayoutManager(getBaseActivity())
        view?.findViewById<RecyclerView>(R.id.codeListV)?.adapter = codeAdapter
    }

    fun initShareViews() {
        setupCodeList()
        // Stays hidden until showMemberCodes sees exactly one code.
        view?.findViewById<AppCompatButton>(R.id.shareBtn)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.instructionsDetail)?.text = singleCodeTips
        view?.findViewById<AppCompatButton>(R.id.shareBtn)?.setOnClickListener { v ->
            onShareClick(v)
        }

    }

    /**
     * Builds a web share whose URL ends in "yktPhone/share.html?id=" plus the code's id, so id 42
     * gives baseUrl + "yktPhone/share.html?id=42".
     */
    private fun buildShareContent(memberCodeBean: MemberCodeBean): ShareContent {
        val shareContent = ShareContent()
        shareContent.type = ShareConstants.ShareType.TYPE_WEB
        shareContent.description = "快来激活使用吧！！"
        shareContent.shareTitle = "您的好友为您购买了云课堂相关会员权益"
        shareContent.url =
            ApiClient.baseUrl + "yktPhone/share.html" + "?id=" + memberCodeBean.id
        return shareContent
    }

    /**
     * Always shares the first code in the adapter and does nothing when the list is null or empty.
     */
    private fun onShareClick(view: View) {
        val memberCodeBeans: List<MemberCodeBean>? = codeAdapter?.getList()
        if (memberCodeBeans != null && !memberCodeBeans.isEmpty()) {
            if (shareDialog != null && shareDialog!!.isDialogShowing()) {
                shareDialog!!.dismiss()
                return
            }
            HxPrefs.putString("CODE_SHARE", memberCodeBeans[0].code)
            shareDialog =
                ShareDialogFragment.newInstance(
                    getBaseActivity(),
                    buildShareContent(memberCodeBeans[0]),
                    object : ShareCallback {}
                )
            shareDialog!!.show(childFragmentManager, "")
        }
    }

    override fun onTranslucentChanged(progress: Int) {}

    /**
     * The title bar's right button reloads the codes.
     */
    override fun onRightClick() {
        fetchShareCodes()
    }

    override fun onSearch(msg: String?) {}


    override fun onLeftClick() {
        // Prefers the host's back handling and otherwise finishes the activity.
        if (hostCallback != null) {
            hostCallback?.backLastPage()
        } else {
            getBaseActivity().finishAfterTransition()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the dialog only while it is showing.
        if (shareDialog!=null && shareDialog!!.isDialogShowing()){
            shareDialog?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The subclass captures List<String> so Gson can parse the stored code list.
     */
    class ShareCodeListType : TypeToken<List<String>>()

    /**
     * A null list is treated as empty. The share button shows only when there is exactly one code.
     * With more than one code, the multi-code tips are shown and setShowCode(false) is called;
     * with 0 or 1 codes, the single-code tips are shown and setShowCode(true) is called. For
     * example, 3 codes give multi tips and a hidden button, while 1 code gives single tips and a
     * visible button.
     */
    override fun showMemberCodes(list: List<MemberCodeBean>?) {
        val list = list ?: ArrayList()
        if (list.size == 1) {
            view?.findViewById<AppCompatButton>(R.id.shareBtn)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<AppCompatButton>(R.id.shareBtn)?.visibility = View.GONE
        }
        if (list.size > 1) {
            view?.findViewById<TextView>(R.id.instructionsDetail)?.text = multiCodeTips
            codeAdapter?.setShowCode(false)
        } else {
            view?.findViewById<TextView>(R.id.instructionsDetail)?.text = singleCodeTips
            codeAdapter?.setShowCode(true)
        }
        codeAdapter?.setData(list)
    }

    /**
     * Hides the share button but leaves the adapter's current rows in place.
     */
    override fun showCodesError(msg: String?) {
        ToastUtils.showShort(msg)
        view?.findViewById<AppCompatButton>(R.id.shareBtn)?.visibility = View.GONE

    }
}
