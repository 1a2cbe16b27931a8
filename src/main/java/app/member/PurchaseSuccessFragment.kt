/*
 * Shows the screen that follows a card purchase: a header image under a translucent title bar, and
 * a card of step-by-step instructions chosen by the purchased card type. initView sizes the header
 * and title bar, pulls the instruction card up over the header, and reads "type" from arguments.
 * It then fills the list in setupList and creates MemberPresenterImpl; setPresenter loads member
 * info. Back navigation goes through the attached FragmentHost when there is one; otherwise the
 * activity finishes with its exit transition.
 */
package app.member

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment
import app.callback.FragmentHost
import app.mvp.HomeView
import app.mvp.MemberPresenter
import app.mvp.MemberPresenterImpl
import share.ShareView
import app.util.AppUtils
import app.util.StatusBarUtils
import app.util.ToastUtils
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.FunModuleBean
import com.hx.hxcloud.bean.MemberInfoResult
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.widget.translucent.TranslucentScrollView
import com.hx.hxcloud.widget.translucent.TranslucentTitleHome2
import member.adapter.IntegerAdapter
import member.adapter.StringAdapter
import me.drakeet.multitype.MultiTypeAdapter

class PurchaseSuccessFragment : BaseFragment(), TranslucentScrollView.TranslucentChangedListener, ShareView, HomeView {

    /**
     * Assigned in onAttach; both back paths prefer it over finishing the activity.
     */
    private var host: FragmentHost? = null

    /**
     * Read from the "type" argument; only "creditCard" and "studyCard" produce list content.
     */
    private var cardType = "creditCard"

    private var adapter: MultiTypeAdapter? = null
    private var presenter: MemberPresenterImpl? = null

    companion object {
        fun newInstance(bundle: Bundle?): PurchaseSuccessFragment {
            val purchaseSuccessFragment = PurchaseSuccessFragment()
            purchaseSuccessFragment.arguments = bundle
            return purchaseSuccessFragment
        }
    }

    private fun setupList() {
        adapter = MultiTypeAdapter()
        adapter?.register(String::class.java, StringAdapter())
        // javaObjectType registers the boxed Integer class, which is the runtime class of the
        // drawable ids stored in the List<Any> below; the primitive Int::class.java would not
        // match them.
        adapter?.register(Int::class.javaObjectType, IntegerAdapter())
        getCachedView(R.id.sucRecyclerView)?.let {
            (it as RecyclerView).layoutManager = LinearLayoutManager(getBaseActivity())
        }
        getCachedView(R.id.sucRecyclerView)?.let {
            (it as RecyclerView).adapter = adapter
        }

        // Text steps and drawable ids are mixed in one list, so each entry is rendered by
        // StringAdapter or IntegerAdapter according to its class. Any other cardType leaves the
        // list empty.
        val items = java.util.ArrayList<Any>()
        if (TextUtils.equals("creditCard", cardType)) {
            items.add("使用手机号码+验证码登录云课堂")
            items.add("登录成功后点击底部“继教学分”板块开始选课")
            items.add(R.drawable.icon_suc_two)
            items.add("选课成功后进行听课学习，单个项目下课时学习满30分钟即算该课时学习完成")
            items.add("必须学习完成项目下的每个课时后才残疾按考试（Ⅰ类学分需要考试，Ⅱ类学分不需要）")
            items.add("考试合格（60分及以上）后即可申领学分")
            items.add(R.drawable.icon_suc_three)
        } else if (TextUtils.equals("studyCard", cardType)) {
            items.add("使用手机号码+验证码登录云课堂")
            items.add("登录成功后点击底部“视频点播”板块开始学习")
            items.add(R.drawable.icon_faq_study10)
        }
        adapter?.setItems(items)
        adapter?.notifyDataSetChanged()
    }

    override fun initView(view: View) {
        StatusBarUtils.setDarkMode(getBaseActivity(), false)
        StatusBarUtils.setTranslucent(getBaseActivity())

        (getCachedView(R.id.actionbar) as TranslucentTitleHome2).setData(this)
        // The header is half as tall as the screen is wide, for example 1080 × 540 px on a 1080 px
        // wide display.
        getCachedView(R.id.top_img)?.let {
            (it as ImageView).layoutParams = LinearLayout.LayoutParams(
                AppUtils.getDisplayMetrics(getAttachedActivity()).widthPixels,
                AppUtils.getDisplayMetrics(getAttachedActivity()).widthPixels / 2
            )
        }
        (getCachedView(R.id.actionbar) as TranslucentTitleHome2).reset()
        (getCachedView(R.id.actionbar) as TranslucentTitleHome2).setStatusBarHeight(StatusBarUtils.getStatusBarHeight(getBaseActivity()))

        (getCachedView(R.id.mScrollView) as TranslucentScrollView).setTranslucentChangedListener(this)
        (getCachedView(R.id.mScrollView) as TranslucentScrollView).setTransView(getCachedView(R.id.actionbar) as TranslucentTitleHome2)
        (getCachedView(R.id.mScrollView) as TranslucentScrollView).setTransColor(ContextCompat.getColor(getBaseActivity(), R.color.colorPrimary))
        (getCachedView(R.id.mScrollView) as TranslucentScrollView).setPullZoomView(getCachedView(R.id.top_img) as ImageView)

        (getCachedView(R.id.actionbar) as TranslucentTitleHome2).setAlwaysShowTitle(true)
        (getCachedView(R.id.actionbar) as TranslucentTitleHome2).setLeftIconHidden(true)
        (getCachedView(R.id.actionbar) as TranslucentTitleHome2).setTitle("购买成功")
        (getCachedView(R.id.actionbar) as TranslucentTitleHome2).setTitleTvColor1(R.color.black)
        (getCachedView(R.id.actionbar) as TranslucentTitleHome2).setTitleTvColor2(R.color.black)
        (getCachedView(R.id.actionbar) as TranslucentTitleHome2).setNormalBackIcon(R.drawable.icon_back)
        (getCachedView(R.id.actionbar) as TranslucentTitleHome2).setScollBackIcon(R.drawable.icon_back)

        // The negative top margin pulls the instruction card up over the header by half the width,
        // minus the status bar and 50dp. Example: width 1080, status bar 72 px and 50dp = 150 px
        // at density 3 give a top margin of -(540 - 72 - 150) = -318 px. The side and bottom
        // margins are raw pixels, not dp.
        val contentParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentParams.setMargins(
            25,
            -(AppUtils.getDisplayMetrics(getAttachedActivity()).widthPixels / 2 - StatusBarUtils.getStatusBarHeight(getBaseActivity())
                    - AppUtils.dpToPx(50, getBaseActivity())),
            25,
            10
        )
        getCachedView(R.id.contentRel)?.let {
            (it as RelativeLayout).layoutParams = contentParams
        }

        // Without arguments the screen shows an error toast, leaves, and returns before setupList
        // and the presenter are created.
        if (arguments != null) {
            cardType = arguments?.getString("type")!!
        } else {
            ToastUtils.showToast("参数错误")
            if (host != null) {
                host?.backLastPage()
            } else {
                getBaseActivity().finishAfterTransition()
            }
            return
        }

        setupList()
        // Constructed with this fragment as its view, only after the list has been filled.
        MemberPresenterImpl(getBaseActivity(), this)
    }

    override fun onTranslucentChanged(alpha: Int) {
    }

    override fun showLoadError(msg: String?) {
    }

    /**
     * Below API M the host is also taken from the Activity overload; the activity must implement
     * FragmentHost.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            host = activity as FragmentHost
        }
    }

    override fun showNoticeError(msg: String?) {
    }

    override fun showMemberInfo(bean: MemberInfoResult?) {
    }

    override fun onSearch(keyword: String?) {
    }

    override fun onRightClick() {
    }

    override fun showFunModules(items: List<FunModuleBean>?) {
    }

    override fun showDocInfo(doc: docInfoBean?) {
    }

    override fun showEmpty() {
    }

    override fun showMessage(msg: String?) {
    }

    override fun showToast(msg: String?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_purchase_success2
    }

    /**
     * Runs on every API level; a context that is not a FragmentHost makes the cast throw.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = context as FragmentHost?
    }

    /**
     * Dropping cached views here means a recreated layout is searched afresh by getCachedView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Lazily finds a view by id and keeps it. Ids that are not found are not cached, so later
     * calls retry the lookup.
     */
    fun getCachedView(resId: Int): View? {
        if (viewCache[resId] == null) {
            val view = view?.findViewById<View>(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return viewCache[resId]
    }

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Back icon of the title bar; uses the host when attached to one, otherwise finishes the
     * activity after its transition.
     */
    override fun onLeftClick() {
        if (host != null) {
            host?.backLastPage()
        } else {
            getBaseActivity().finishAfterTransition()
        }
    }

    /**
     * Only a non-null presenter is kept, and it must be a MemberPresenterImpl. It then loads
     * member info, passing -1.
     */
    override fun setPresenter(presenter: MemberPresenter?) {
        presenter?.let {
            this.presenter = it as MemberPresenterImpl
            this.presenter?.loadMemberInfo(-1)
        }
    }

}
