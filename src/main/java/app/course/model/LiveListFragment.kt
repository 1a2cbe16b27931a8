/*
 * Shows a paged list of live videos with pull-to-refresh and load-more, fetched from one of two
 * endpoints depending on whether unionId is empty. A subject popup and a sort popup change the
 * filter fields; each choice resets pageNo to 1, re-enables load-more and reloads. pageNo is
 * shared by every request and callback: on 1 the response replaces the rows and stops the refresh
 * spinner, above 1 it appends and stops the load-more spinner, and a failed request rolls it back.
 * initView must run first, because it reads the arguments, builds the drawables and popups in
 * initViews, and then creates the adapter and starts the first loads in initRecyclerView.
 */
package app.course.model

import app.adapter.HobbyAdapter
import app.adapter.LivesAdapter
import app.adapter.StringListAdapter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseFragment
import callback.ResultCallback
import app.callback.ResultCallback2
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.SearchActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.LivesBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.net2.ApiRequest
import app.net2.ProgressResultObserver
import org.jetbrains.anko.internals.AnkoInternals
import com.hx.hxcloud.utils.CommonUtil
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.ToastUtils

//视频直播 列表页面
class LiveListFragment : BaseFragment(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Created in initRecyclerView; the load callbacks and the sort popup callback read it, so they
     * only work once initView has finished.
     */
    lateinit var mAdapter: LivesAdapter
    /**
     * Read from the arguments in initView. It picks the title, adds the time sort option and list
     * style 3 when it is "3", and is sent as "type" by loadLives or as "module" by loadUnionLives.
     */
    lateinit var type: String
    /**
     * Empty means loadLives with both filter bars shown; non-empty means loadUnionLives with the
     * bars hidden, and the value is sent as "allianceId". It is assigned only in initView.
     */
    var unionId: String = ""
        private set
    /**
     * Sent with every request and compared with the returned row count to detect the last page.
     */
    private val pageSize = 10
    /**
     * onLoadMore increments this before requesting, error callbacks decrement it, and refresh or a
     * filter change resets it to 1.
     */
    private var pageNo = 1

    /**
     * Sent as "unitsId" only when non-empty, so the "推荐" and "全部" entries, whose ids are empty,
     * add nothing from this field.
     */
    private var unitsId = ""//科室id
    /**
     * Server sort key sent as "sort"; its start value matches the "智能排序" label that initViews puts
     * on the sort bar.
     */
    private var sort = "recommend"
    /**
     * Assigned in initViews and given bounds there; setArrowDrawable depends on both, so it must
     * not run earlier.
     */
    private lateinit var opendrawable: Drawable
    private lateinit var closedrawable: Drawable
    private lateinit var searchDrawable: Drawable
    lateinit var mUnitsAdapter: HobbyAdapter
    var recommend = "0" // 是否 推荐   推荐直播 和 精彩回顾 推荐
    var liveStatus = "0" // 直播状态 全部  正在直播
    /**
     * Both popups are built in initViews, opened and closed by onClick, and reset their bar's
     * arrow through a dismiss listener.
     */
    private lateinit var subjectPopup: PopupWindow
    private lateinit var sortPopup: PopupWindow

    /**
     * // recommend 智能排序  startDateDrop  开始时间 倒序  paly 播放最多  buy 报名最多
     */
    private val sortItems = listOf("智能排序", "报名最多")
    /**
     * Offered only when type is "3"; the sort callback maps each label to a server key.
     */
    private val sortItemsWithTime = listOf("智能排序", "时间排序", "报名最多")

    /**
     * 科室数据 显示您偏好的科室 第一条就是您偏好的科室 科室id 空
     */
    private val hobbies: MutableList<HobbysBean> = mutableListOf(
            HobbysBean("推荐", ""),
            HobbysBean("全部", ""),
    )

    /**
     * Puts type and unionId into the arguments bundle, which initView reads back with "" as the
     * fallback.
     */
    companion object Factory {
        fun newInstance(type: String, unionId: String): LiveListFragment {
            val fragment = LiveListFragment()
            val args = Bundle()
            args.putString("type", type)
            args.putString("unionId", unionId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * true shows the up arrow (closedrawable) while a popup is open; false shows the down arrow.
     * The drawables need bounds because setCompoundDrawables draws them with their own bounds.
     */
    private fun setArrowDrawable(open: Boolean, tv: TextView) {
        if (open) {
            tv.setCompoundDrawables(null, null, closedrawable, null)
        } else {
            tv.setCompoundDrawables(null, null, opendrawable, null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragmnet_live_list
    }

    /**
     * Steps run in a fixed order. Arguments are read first because the title, the sort list, the
     * adapter style and the endpoint depend on type and unionId. initViews runs before
     * searchDrawable is used and before initRecyclerView, whose loadHobbies call needs
     * mUnitsAdapter.
     */
    override fun initView(view: View) {
        // type is assigned only inside this block, so the fragment must be built through
        // newInstance before the when below reads type.
        if (arguments != null) {
            type = arguments?.getString("type") ?: ""
            unionId = arguments?.getString("unionId") ?: ""
        }
        // Any other value, including "", gets the generic title.
        when (type) {
            "1" -> {
                requireView().findViewById<TextView>(R.id.tv_title)
                        .setText("今日直播")
            }

            "2" -> {
                requireView().findViewById<TextView>(R.id.tv_title)
                        .setText("直播预告")
            }

            "3" -> {
                requireView().findViewById<TextView>(R.id.tv_title)
                        .setText("精彩回顾")
            }

            "4" -> {
                requireView().findViewById<TextView>(R.id.tv_title)
                        .setText("限时免费")
            }

            "5" -> {
                requireView().findViewById<TextView>(R.id.tv_title)
                        .setText("最新视频")
            }

            else -> {
                requireView().findViewById<TextView>(R.id.tv_title)
                        .setText("视频直播")
            }
        }
        requireView().findViewById<ImageView>(R.id.back_img)
                .visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener {
            getBaseActivity().finish()
        }
        // The search screen gets the extra "type" as the Int 3.
        requireView().findViewById<ImageView>(R.id.right_img).setOnClickListener {
            //搜索页面
            AnkoInternals.internalStartActivity(getBaseActivity(),
                    SearchActivity::class.java, arrayOf("type" to 3))
        }
        // Must come before the right image gets searchDrawable, which is assigned in initViews.
        initViews()

        requireView().findViewById<ImageView>(R.id.right_img)
                .visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.right_img)
                .setImageDrawable(searchDrawable)

        // Starts the first list load and the subject load.
        initRecyclerView()
    }

    /**
     * Sets the default bar labels, loads and bounds the arrows, and builds both popups, whose item
     * callbacks reset paging and reload from the endpoint that matches unionId.
     */
    private fun initViews() {
        requireView().findViewById<TextView>(R.id.offices)
                .text = "全部学科"
        requireView().findViewById<TextView>(R.id.sort)
                .text = "智能排序"
        requireView().findViewById<TextView>(R.id.offices).compoundDrawablePadding = 10
        requireView().findViewById<TextView>(R.id.sort).compoundDrawablePadding = 10
        // The !! throws if a drawable resource cannot be loaded.
        opendrawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.arrow_down_gray)!!
        closedrawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.arrow_up_gray)!!
        searchDrawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.common_icon_search)!!
        // Bounds come from the minimum size; without them the compound drawables would draw with
        // empty bounds.
        opendrawable.setBounds(0, 0, opendrawable.minimumWidth, opendrawable.minimumHeight)
        closedrawable.setBounds(0, 0, closedrawable.minimumWidth, closedrawable.minimumHeight)

        requireView().findViewById<TextView>(R.id.offices).setCompoundDrawables(null, null, opendrawable, null)
        requireView().findViewById<TextView>(R.id.sort).setCompoundDrawables(null, null, opendrawable, null)

        // Example: picking "推荐" gives unitsId "", recommend "1", liveStatus "0"; picking a saved
        // subject gives its id and recommend "0". Rows are not cleared here; the page 1 response
        // replaces them through setItems.
        mUnitsAdapter = HobbyAdapter(getBaseActivity(), hobbies, object : ItemClickListener2<HobbysBean> {
            override fun onItemClick(forecast: HobbysBean, position: Int) {
                unitsId = forecast.unitsId
                recommend = if (TextUtils.equals("推荐", forecast.unitsName)) {
                    "1"
                } else {
                    "0"
                }
                liveStatus = if (TextUtils.equals("正在直播", forecast.unitsName)) {
                    "1"
                } else {
                    "0"
                }
                // The dismiss listener also resets the arrow; the label is then set to the chosen
                // name.
                subjectPopup.dismiss()
                setArrowDrawable(false, requireView().findViewById(R.id.offices))
                requireView().findViewById<TextView>(R.id.offices).text = forecast.unitsName
                pageNo = 1
                // Re-enabled because an earlier short page may have turned load-more off.
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
                if (TextUtils.isEmpty(unionId)) {
                    loadLives()
                } else {
                    loadUnionLives()
                }
            }
        })
        subjectPopup =
                DialogFactory.createRecyclerPopup(getBaseActivity(), CommonUtil.getScreenWidth(getBaseActivity()) / 2, 0, mUnitsAdapter)

        // Only the type "3" list offers "时间排序".
        val list = if (type == "3") {
            sortItemsWithTime
        } else {
            sortItems
        }
        // A label with no matching case leaves sort unchanged but still reloads. Rows are cleared
        // at once, so the old order is not shown while the request runs.
        val sortAdapter = StringListAdapter(getBaseActivity(), list, object : ItemClickListener2<String> {
            override fun onItemClick(forecast: String, position: Int) {
                when (forecast) {
                    "智能排序" -> sort = "recommend"
                    "播放最多" -> sort = "paly"
                    "时间排序" -> sort = "startDateDrop"
                    "报名最多" -> sort = "buy"
                    else -> {
                    }
                }
                sortPopup.dismiss()
                setArrowDrawable(false, requireView().findViewById<TextView>(R.id.sort))
                requireView().findViewById<TextView>(R.id.sort).setText(forecast)
                // getItems() must not return null here, or the !! throws.
                mAdapter.getItems()!!.clear()
                mAdapter.notifyDataSetChanged()
                pageNo = 1
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
                if (TextUtils.isEmpty(unionId)) {
                    loadLives()
                } else {
                    loadUnionLives()
                }
            }
        })
        sortPopup = DialogFactory.createRecyclerPopup(getBaseActivity(), CommonUtil.getScreenWidth(getBaseActivity()) / 2, 0, sortAdapter)

        // Both bars route to onClick, which tells them apart by comparing the clicked view.
        requireView().findViewById<RelativeLayout>(R.id.relOffices).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.relSort).setOnClickListener(this)
        // Covers dismissal by an outside touch and by the second tap in onClick, putting the arrow
        // back to down.
        subjectPopup.setOnDismissListener {
            setArrowDrawable(false, requireView().findViewById<TextView>(R.id.offices))
        }
        sortPopup.setOnDismissListener {
            setArrowDrawable(false, requireView().findViewById<TextView>(R.id.sort))
        }
    }

    /**
     * Builds the adapter on an empty list. A row tap opens VideoDetailActivity with "type" "live",
     * the row's liveId and an empty "time". loadHobbies runs last, after mUnitsAdapter exists.
     */
    fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager = LinearLayoutManager(getBaseActivity())
        mAdapter = LivesAdapter(getBaseActivity(), ArrayList(), object : ItemClickListener2<LivesBean> {
            override fun onItemClick(forecast: LivesBean, position: Int) {
                AnkoInternals.internalStartActivity(getBaseActivity(),
                        VideoDetailActivity::class.java, arrayOf("type" to "live",
                        "id" to forecast.liveId,
                        "time" to ""))
            }
        })
        // Only the type "3" list gets adapter style 3.
        if (type == "3") {//精彩回顾
            mAdapter.setStyle(3)
        }
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnLoadMoreListener(this)
        // The bars are hidden for alliance lists because loadUnionLives sends no sort or unit
        // parameters.
        if (TextUtils.isEmpty(unionId)) {
            requireView().findViewById<RelativeLayout>(R.id.relOffices).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.relSort).visibility = View.VISIBLE
            loadLives()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.relOffices).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.relSort).visibility = View.GONE
            loadUnionLives()
        }

        loadHobbies()
    }

    //科室列表
    private fun loadHobbies() {
        hobbies.clear()
        hobbies.add(HobbysBean("推荐", ""))
        hobbies.add(HobbysBean("全部", ""))

        if (TextUtils.isEmpty(CommonUtil.getToken())) {
            val noLoginSave = HxPrefs.getString("HxNotLoginSelectHobby")//未登录 本地保存的科室列表
            // The literal string "null" is treated like an absent value.
            if (!TextUtils.isEmpty(noLoginSave) && !TextUtils.equals("null", noLoginSave)) {
                var hobbys = MyApplication.getInstance().gson.fromJson<List<CommUnitsBean>>(noLoginSave, UnitsTypeToken().type)
                // A null or empty parse leaves only the two fixed entries.
                if (hobbys != null && !hobbys.isEmpty()) {
                    for (hobby in hobbys) {
                        hobbies.add(HobbysBean(hobby.unitsName, hobby.unitsId))
                    }
                }
            }
            mUnitsAdapter.setData(hobbies)
        } else {
            val callback = ApiRequest(getBaseActivity(), object : ResultCallback<Result<MutableList<CommUnitsBean>>> {
                // A failed subject request is ignored, so the popup keeps the two fixed entries.
                override fun onError(e: ResponeThrowable?) {
                }

                override fun onNext(result: Result<MutableList<CommUnitsBean>>?) {
                    if (result != null && result.isResponseOk() && result.data != null) {
                        for (item in result.data) {
                            hobbies.add(HobbysBean(item.unitsName, item.unitsId))
                        }
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.show(result.msg)
                    }
                }
            }, false, true)

            // A single page of up to 1000 subjects is requested.
            val params = mutableMapOf<String, Any>(
                    "pageSize" to 1000,
                    "pageNo" to 1
            )
            ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getCommonUnits(params), callback)
        }

    }

    /**
     * Sends pageNo, pageSize and type plus optional recommend, unitsId, sort and token. The
     * callback first stops the spinner that matches pageNo, then fills the adapter.
     */
    private fun loadLives() {
        val callback = ApiRequest(getBaseActivity(), object : ResultCallback<Result<MutableList<LivesBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                // The view may be gone when the response arrives, and requireView would then
                // throw, so the spinner is only touched while the view exists.
                if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                    if (pageNo == 1) requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false else requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                }
                // Example: a failed page 3 sets pageNo back to 2, so the next load-more asks for
                // page 3 again.
                if (pageNo > 1) pageNo--
            }

            override fun onNext(result: Result<MutableList<LivesBean>>) {
                if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                    if (pageNo == 1) requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false else requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                }
                if (result.isResponseOk()) {
                    if (result.data != null) {
                        if (pageNo == 1) mAdapter.setItems(result.data.toMutableList()) else mAdapter.addItems(result.data.toMutableList())
                        // A short page means the server has no more rows. With pageSize 10, a page
                        // of 7 turns load-more off until a refresh or a new filter turns it back on.
                        if (result.data!!.size < pageSize) {
                            if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null)
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
                        }
                    } else {
                        // Null data on a later page changes nothing; on page 1 it shows a message,
                        // empties the list and stops load-more.
                        if (pageNo == 1) {
                            if (!TextUtils.isEmpty(result.msg)) {
                                ToastUtils.show(result.msg)
                            } else {
                                ToastUtils.show("未获取到数据")
                            }
                            mAdapter.setItems(ArrayList())
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
                        }
                    }
                } else if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(result.msg)
                    if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null)
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
                } else {
                    ToastUtils.show("未获取到数据")
                    if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null)
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
                }
            }
        }, false, true)
        val list =
                MyApplication.getInstance().gson.fromJson<List<HobbysBean>>(HxPrefs.getString("HxNotLoginSelectHobby"), HobbyTypeToken().type)//取科室
        val params = mutableMapOf<String, Any>(
                "pageNo" to pageNo, "pageSize" to pageSize, "type" to type
        )
        // The later put of the unitsId field replaces this key only when that field is non-empty.
        // For the "推荐" entry it is "", so the saved-list ids are kept.
        if (recommend == "1") {//推荐 直播 和 精彩回顾
            params.put("recommend", recommend) //是否 推荐   推荐直播 和 精彩回顾 推荐
            // The saved list supplies the unit ids whenever it has an entry.
            if (list != null && list.size > 0) {//你要加上科室
                var unitsId = CommonUtil.getHobbies(list, 2)//取真实选中的科室id
                params.put("unitsId", unitsId)
            }
        }
        // sort is only ever set to fixed non-empty keys in this class, so this test always passes
        // here.
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort)
        }
        if (!TextUtils.isEmpty(unitsId)) {
            params.put("unitsId", unitsId)
        }
        // The token is added only when the user is logged in.
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            params.put("token", CommonUtil.getToken())
        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.findLiveList(params), callback)
    }

    /**
     * Requests the alliance module list with module, pageSize, pageNo, allianceId and an optional
     * token, with no sort or subject filters. The callback uses the same pageNo rules as
     * loadLives. Null data on any page, page 1 included, shows a message and stops load-more
     * without clearing the rows.
     */
    private fun loadUnionLives() {
        val callback = ProgressResultObserver<Result<MutableList<LivesBean>>>(getBaseActivity(), object : ResultCallback2<Result<MutableList<LivesBean>>> {
            override fun onSuccess(result: Result<MutableList<LivesBean>>) {
                if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                    if (pageNo == 1) requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false else requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                }
                if (result.isResponseOk() && result.data != null) {
                    if (pageNo == 1) mAdapter.setItems(result.data.toMutableList()) else mAdapter.addItems(result.data.toMutableList())
                    if (result.data!!.size < pageSize) {
                        if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null)
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
                    }
                } else if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(result.msg)
                    if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null)
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
                } else {
                    ToastUtils.show("未获取到数据")
                    if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null)
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
                }
            }

            override fun onError(ex: ResponeThrowable?) {
                if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                    if (pageNo == 1) requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false else requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                }
                // Rolls back a failed load-more, as in loadLives.
                if (pageNo > 1) pageNo--
            }
        }, false, true)
        val params = mutableMapOf<String, Any>(
                "module" to type, "pageSize" to pageSize,
                "pageNo" to pageNo,
                "allianceId" to unionId
        )
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            params.put("token", CommonUtil.getToken())
        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getAllianceModuleLives(params), callback)
    }

    /**
     * The subclasses keep the generic list element type that gson needs to build the right element
     * beans.
     */
    class HobbyTypeToken : TypeToken<List<HobbysBean>>() {}

    //科室 hobby
    class UnitsTypeToken : TypeToken<List<CommUnitsBean>>() {}

    /**
     * Opening a popup sets its arrow up. Closing relies on the dismiss listener to set it back
     * down.
     */
    override fun onClick(sender: View?) {
        if (sender == requireView().findViewById<RelativeLayout>(R.id.relSort)) {
            if (!sortPopup.isShowing) {
                sortPopup.showAsDropDown(sender)
                setArrowDrawable(true, requireView().findViewById<TextView>(R.id.sort))
            } else {
                sortPopup.dismiss()
            }
        } else if (sender == requireView().findViewById<RelativeLayout>(R.id.relOffices)) {
            if (!subjectPopup.isShowing) {
                subjectPopup.showAsDropDown(sender)
                setArrowDrawable(true, requireView().findViewById<TextView>(R.id.offices))
            } else {
                subjectPopup.dismiss()
            }
        }
    }

    /**
     * Only calls the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns to page 1 and re-enables load-more; the page 1 response replaces the rows.
     */
    override fun onRefresh() {
        pageNo = 1
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
        if (TextUtils.isEmpty(unionId)) {
            loadLives()
        } else {
            loadUnionLives()
        }
    }

    /**
     * pageNo is raised before the request so the callbacks see the page that was asked for. After
     * a short page, load-more stays off until a refresh or a filter change turns it back on.
     */
    override fun onLoadMore() {
        pageNo++
        if (TextUtils.isEmpty(unionId)) {
            loadLives()
        } else {
            loadUnionLives()
        }
    }
}
