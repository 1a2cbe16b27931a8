/*
 * Shows a paged list of member services the user can buy, and opens an order screen for a tapped
 * one. initView reads the list type from arguments and the credit-member flag from saved member
 * info, builds the list, then creates MemberServicePresenter. Once setPresenter receives a
 * presenter, requestMembers sends the first page query. Results come back through showServices or
 * showServicesError, which merge into memberServices and stop the refresh or load-more spinner.
 * page is shared between the swipe callbacks and those results: refresh resets it to 1, load-more
 * advances it, and a failed later page rolls it back.
 */
package app.member

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment
import app.callback.FragmentHost
import app.listener.ItemClickListener2
import app.mvp.ServicePresenter as BasePresenter
import app.mvp.MemberServicePresenter
import app.mvp.MemberServiceView
import app.util.AppUtils
import app.util.HxPrefs
import app.util.StatusBarUtils
import app.util.ToastUtils
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.google.gson.Gson
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.studycard.CreateMemberOrderActivity
import com.hx.hxcloud.bean.MemberInfoResult
import com.hx.hxcloud.bean.MemberServiceBean
import member.adapter.MemberServiceAdapter
import org.jetbrains.anko.internals.AnkoInternals
import me.drakeet.multitype.MultiTypeAdapter

class MemberListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, MemberServiceView {

    /**
     * Set in onAttach from the attaching context; when present, the back button returns through it
     * instead of finishing the activity.
     */
    private var host: FragmentHost? = null
    /**
     * Builds the query from the current memberType, page and pageSize and hands it to the
     * presenter. Without a user token it opens the login screen and sends nothing.
     */
    private fun requestMembers() {
        val condition: MutableMap<String, Any> = LinkedHashMap()
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            getBaseActivity().startActivity(Intent(getBaseActivity(), LogInActivity::class.java))
            return
        }
        condition["token"] = AppUtils.getUserToken()
        // "member" maps to orderType 1; any other type, such as "code", maps to 2.
        if (TextUtils.equals("member", memberType)) condition["orderType"] = 1
        else condition["orderType"] = 2
        condition["sort"] = "typeAsc"  // 升序排列
        condition["pageNo"] = page
        condition["pageSize"] = pageSize
        presenter?.loadServices(condition)
    }

    override fun onRefresh() {
        // Load-more is re-enabled because an earlier short page may have turned it off in
        // showServices.
        page = 1
        getCachedView(R.id.mRefresh)?.let {
            (it as SwipeToLoadLayout).isLoadMoreEnabled = true
        }
        requestMembers()
    }

    private var adapter: MultiTypeAdapter? = null
    private var presenter: MemberServicePresenter? = null

    /**
     * Wires the RecyclerView with a single binder for MemberServiceBean, and makes this fragment
     * both the refresh and the load-more listener.
     */
    private fun setupList() {
        getCachedView(R.id.swipe_target)?.let {
            (it as RecyclerView).layoutManager = LinearLayoutManager(getBaseActivity())
        }
        adapter = MultiTypeAdapter()
        adapter?.register(MemberServiceBean::class.java, MemberServiceAdapter(object : ItemClickListener2<MemberServiceBean> {
            override fun onItemClick(t: MemberServiceBean, position: Int) {
                // Tapping a service other than type 5 passes along the first type-5 entry in the
                // list, if any, as "studyCard", converted by Gson().toJson. Tapping a type-5 service
                // sends only "type" and "bean".
                var studyCardBean: MemberServiceBean? = null
                val mbsList = memberServices
                // The search reads memberServices as currently shown, so a type-5 entry on a page
                // not yet loaded is not found.
                if (t.type != 5 && mbsList != null) {
                    for (mb in mbsList) {
                        if (mb.type == 5) {
                            studyCardBean = mb
                            break
                        }
                    }
                }
                if (studyCardBean != null) {
                    AnkoInternals.internalStartActivity(
                        getBaseActivity(), CreateMemberOrderActivity::class.java,
                        arrayOf(
                            "type" to memberType, "bean" to t,
                            "studyCard" to Gson().toJson(studyCardBean)
                        )
                    )
                } else {
                    AnkoInternals.internalStartActivity(
                        getBaseActivity(), CreateMemberOrderActivity::class.java,
                        arrayOf(
                            "type" to memberType, "bean" to t
                        )
                    )
                }
            }
        }))
        getCachedView(R.id.swipe_target)?.let {
            (it as RecyclerView).adapter = adapter
        }
        getCachedView(R.id.mRefresh)?.let {
            (it as SwipeToLoadLayout).setOnRefreshListener(this)
        }
        getCachedView(R.id.mRefresh)?.let {
            (it as SwipeToLoadLayout).setOnLoadMoreListener(this)
        }
    }

    override fun onLoadMore() {
        // page is advanced before the request; showServicesError steps it back if that page fails.
        page++
        requestMembers()
    }

    /**
     * On page 1 the list is replaced; otherwise it is appended to. For a credit member viewing the
     * "member" list, only entries of type 4 and 5 are kept; in every other case all items are
     * kept.
     */
    override fun showServices(items: List<MemberServiceBean>) {

        if (page == 1) {
            if (getCachedView(R.id.mRefresh) != null) {
                (getCachedView(R.id.mRefresh) as SwipeToLoadLayout).isRefreshing = false
            }
            getCachedView(R.id.relEmpty)?.let {
                (it as RelativeLayout).visibility = View.GONE
            }
            memberServices.clear()

            if (isCreditMember && TextUtils.equals("member", memberType)) { // 持卡会员
                for (i in items.indices) {
                    if (items[i].type == 4) memberServices.add(items[i])
                    else if (items[i].type == 5) memberServices.add(items[i])
                }
            } else memberServices.addAll(items)
        } else {
            if (getCachedView(R.id.mRefresh) != null) {
                (getCachedView(R.id.mRefresh) as SwipeToLoadLayout).isLoadingMore = false
            }

            if (isCreditMember && TextUtils.equals("member", memberType)) { // 持卡会员
                for (i in items.indices) {
                    if (items[i].type == 4) memberServices.add(items[i])
                    else if (items[i].type == 5) memberServices.add(items[i])
                }
            } else memberServices.addAll(items)
        }

        // The check uses the unfiltered server count. With pageSize 30, a reply of 12 items
        // disables load-more even if filtering kept only 2 of them.
        if (items.size < pageSize) {
            if (getCachedView(R.id.mRefresh) != null) (getCachedView(R.id.mRefresh) as SwipeToLoadLayout).isLoadMoreEnabled = false
        }
        adapter?.setItems(memberServices)
        // The whole list is redrawn after every page, not just the appended range.
        adapter?.notifyDataSetChanged()
    }

    override fun showServicesError(msg: String) {
        // A first-page failure shows the empty panel with the message in place of the list.
        if (page == 1) {
            (getCachedView(R.id.mRefresh) as SwipeToLoadLayout?)?.isRefreshing = false
            getCachedView(R.id.relEmpty)?.let {
                (getCachedView(R.id.relEmpty) as RelativeLayout).visibility = View.VISIBLE
            }
            (getCachedView(R.id.empty_tv) as TextView?)?.setText(msg)
        } else {
            (getCachedView(R.id.mRefresh) as SwipeToLoadLayout?)?.isLoadingMore = false
            // Undoing the increment from onLoadMore lets the next load-more request the same page
            // again. For example, a failure on page 3 leaves page at 2, and the next swipe asks
            // for 3 again.
            page--
            ToastUtils.showToast(msg)
        }
    }

    /**
     * Accepts the presenter only when it is not null, and the cast expects a
     * MemberServicePresenter. Storing it immediately requests the first page.
     */
    override fun setPresenter(presenter: BasePresenter?) {
        presenter?.let {
            this.presenter = presenter as MemberServicePresenter
            requestMembers()
        }
    }

    override fun initView(view: View) {
        StatusBarUtils.setStatusBarStyle(getBaseActivity(), false, false)
        if (arguments != null) {
            // Type defaults to "member" when the key is absent; "code" selects the study card
            // title.
            memberType = arguments?.getString("type", "member")!!
            isCreditMember = arguments?.getBoolean("isCreditMember", false) == true
        }
        var tempMember: MemberInfoResult? = null
        val savedMember = HxPrefs.getObject("share_preference_key_for_member_info", MemberInfoResult::class.java)
        if (savedMember != null) {
            tempMember = savedMember
        }
        // True only when saved member info exists and its first commonCreditCard entry is
        // effective; later entries are not checked.
        isCreditMember = tempMember != null && tempMember.commonCreditCard != null && !tempMember.commonCreditCard.isEmpty() && tempMember.commonCreditCard[0].isEffective
        if (TextUtils.equals("member", memberType)) {
            (getCachedView(R.id.tv_title) as TextView).text = resources.getString(R.string.str_credit_member)
        } else if (TextUtils.equals("code", memberType)) {
            (getCachedView(R.id.tv_title) as TextView).text = resources.getString(R.string.str_study_card)
        }
        (getCachedView(R.id.back_img) as ImageView).visibility = View.VISIBLE
        (getCachedView(R.id.back_img) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (host != null) {
                    host?.backLastPage()
                } else {
                    getBaseActivity().finish()
                }
            }
        })

        setupList()
        // Created last, after setupList, so the adapter already exists when results are shown.
        MemberServicePresenter(getBaseActivity(), this)
    }

    override fun clearViews() {
        // Emptied in onDestroyView so that a recreated layout is looked up afresh rather than
        // served from the old views.
        viewCache.clear()
    }

    private var memberType = "member"

    private var pageSize = 30

    private var page = 1

    // 是否是持卡会员
    private var isCreditMember = false

    /**
     * Maps view ids to views found in the current layout, filled lazily by getCachedView.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private val memberServices: MutableList<MemberServiceBean> = ArrayList()

    /**
     * Looks an id up once and reuses the result. A miss, whether there is no view yet or the id is
     * absent, is not stored, so the next call searches again.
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


    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API M the host is also assigned here; the activity must implement FragmentHost.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            host = activity as FragmentHost
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Assigns the host on every API level; a context that does not implement FragmentHost
        // makes the cast throw.
        host = context as FragmentHost?
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_member_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    companion object {
        /**
         * Arguments may carry "type" and "isCreditMember"; a null bundle leaves the defaults
         * "member" and false.
         */
        fun newInstance(bundle: Bundle?): MemberListFragment {
            val memberListFragment = MemberListFragment()
            memberListFragment.arguments = bundle
            return memberListFragment
        }
    }


}
