/*
 * Shows the user's collected items as a paged list that can be pulled to refresh and scrolled to
 * load more. Tapping an item opens it, and its action cancels the collection. The screen also
 * offers a subject filter and a sort choice. pageNo, unitsId and sortType are shared state that
 * loadCollections reads to build each request. The single listRequest observer uses pageNo at
 * response time to decide whether to replace or append rows and which indicator to stop. onRefresh
 * resets to page 1, while onLoadMore advances the page and a failed load rolls it back.
 */
package com.hx.hxcloud.activitys.lists

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.CollectionAdapter
import app.adapter.HobbyAdapter
import app.adapter.StringListAdapter
import app.base2.BaseActivity
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.StatusBarUtils
import app.util.ToastUtils
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.bean.CollectionBean
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import kotlinx.android.synthetic.main.home_module_nav_frgm.*
import app.listener.CloudClassClickListener
import app.listener.ItemClickListener2
import java.util.Objects
import app.callback.ResultCallback2
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast

class CollectionListFragment : BaseActivity(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    override fun getLayoutId(): Int = R.layout.home_module_nav_frgm

    override fun initViews() {
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener { onBackClick(it) }
        tv_title.text = "我的收藏"
        StatusBarUtils.setStatusBar(this, false, false)

        // initFilterViews must run before loadHobbies, which writes into unitsAdapter created
        // there. initRecyclerView creates adapter before its own first loadCollections call.
        initFilterViews()
        initRecyclerView()
        loadHobbies()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The first onResume follows initViews, which has already requested page 1. Only later
     * resumes, such as returning from a detail screen, trigger a refresh.
     */
    private var resumeCount = 0
    override fun onResume() {
        super.onResume()
        resumeCount++
        if (resumeCount > 1) {
            onRefresh()
        }
    }

    /**
     * closeDrawable is shown while a popup is open and openDrawable otherwise. Both get bounds in
     * initFilterViews because setCompoundDrawables draws nothing without bounds.
     */
    private lateinit var openDrawable: Drawable
    private lateinit var closeDrawable: Drawable

    private fun setArrowIcon(isSelected: Boolean, view: TextView) {
        if (isSelected) {
            view.setCompoundDrawables(null, null, closeDrawable, null)
        } else {
            view.setCompoundDrawables(null, null, openDrawable, null)
        }
    }

    private lateinit var officesPopup: PopupWindow
    private lateinit var sortPopup: PopupWindow

    lateinit var unitsAdapter: HobbyAdapter
    lateinit var adapter: CollectionAdapter
    
    /**
     * The list always starts with two fixed entries whose unitsId is empty, so choosing either one
     * clears the subject filter.
     */
    private fun loadHobbies() {
        hobbies.clear()
        hobbies.add(HobbysBean("推荐", ""))
        hobbies.add(HobbysBean("全部", ""))

        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            // A missing preference, or one saved as the literal text "null", adds nothing beyond
            // the two fixed entries.
            if (TextUtils.isEmpty(HxPrefs.getString("HxNotLoginSelectHobby")) || TextUtils.equals("null", HxPrefs.getString("HxNotLoginSelectHobby"))) {
            } else {
                // CommUnitsListToken supplies the generic List type that Gson needs to rebuild the
                // saved choices.
                val list = MyApplication.getInstance().gson.fromJson<List<CommUnitsBean>>(HxPrefs.getString("HxNotLoginSelectHobby"), CommUnitsListToken().type)
                if (list != null && list.isNotEmpty()) {
                    for (bean in list) {
                        hobbies.add(HobbysBean(bean.unitsName, bean.unitsId))
                    }
                }
            }
            unitsAdapter.setData(hobbies)
        } else {
            // Errors are ignored. A non-OK response that carries a message shows it as a toast.
            val hobbyRequest = ProgressResultObserver<Result<List<HobbysBean>>>(this, object : ResultCallback2<Result<List<HobbysBean>>> {
                override fun onError(throwable: ResponeThrowable) {
                }

                override fun onSuccess(result: Result<List<HobbysBean>>?) {
                    if (result != null && result.isResponseOk() && result.data != null) {
                        // Server subjects are appended after the two fixed entries, which
                        // loadHobbies has just reset.
                        hobbies.addAll(result.data!!)
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.show(result.msg)
                    }
                }

            }, false, true)
            // pageSize 1000 asks for the whole subject list in one request.
            val map = mutableMapOf<String, Any>("token" to AppUtils.getUserToken(), "pageSize" to 1000, "pageNo" to 1)
            ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().findSavorUnits(
                map),
                hobbyRequest
            )
        }
    }

    /**
     * A page with fewer than pageSize rows is treated as the last one.
     */
    private val pageSize = 10
    private var pageNo = 1
    /**
     * An empty value means no unitsId is sent, so no subject filter is applied.
     */
    private var unitsId = "" // 学科
    private var sortType = "" // 智能排序

    private val hobbies = ArrayList<HobbysBean>()
    private fun initFilterViews() {
        offices.text = "学科"
        sort.text = "默认排序"

        offices.compoundDrawablePadding = 10
        sort.compoundDrawablePadding= 10
        openDrawable = ContextCompat.getDrawable(this, R.drawable.follow_select_close)!!
        closeDrawable = ContextCompat.getDrawable(this, R.drawable.follow_select_open)!!

        openDrawable.setBounds(0, 0, openDrawable.minimumWidth, openDrawable.minimumHeight)
        closeDrawable.setBounds(0, 0, closeDrawable.minimumWidth, closeDrawable.minimumHeight)

        offices.setCompoundDrawables(null, null, openDrawable, null)
        sort.setCompoundDrawables(null, null, openDrawable, null)

        // Picking a subject stores its unitsId, closes the popup, shows its name and reloads from
        // page 1.
        unitsAdapter = HobbyAdapter(this@CollectionListFragment, hobbies, object : ItemClickListener2<HobbysBean> {
            override fun onItemClick(forecast: HobbysBean, position: Int) {
                unitsId = forecast.unitsId
                officesPopup.dismiss()
                setArrowIcon(false, offices)
                offices.text = forecast.unitsName
                pageNo = 1
                loadCollections()
            }

        })

        // Both popups are half the screen wide.
        officesPopup = DialogFactory.createRecyclerPopup(this@CollectionListFragment,
            AppUtils.getScreenWidth(this@CollectionListFragment) / 2, 0, unitsAdapter)
        val sortAdapter = StringListAdapter(this@CollectionListFragment, sortOptions, object : ItemClickListener2<String> {
            override fun onItemClick(forecast: String, position: Int) {
                // Maps the shown label to the server's sort key, where empty means the default. A
                // label that matches nothing keeps the previous sortType.
                when (forecast) {
                    "智能排序"-> sortType = ""
                    "报名最多"-> sortType = "buy"
                    "播放最多"-> sortType = "paly"
                }

                sortPopup.dismiss()
                setArrowIcon(false, sort)
                sort.text = forecast
                pageNo = 1
                loadCollections()
            }

        })

        sortPopup = DialogFactory.createRecyclerPopup(this@CollectionListFragment,
            AppUtils.getScreenWidth(this@CollectionListFragment) / 2, 0, sortAdapter)

        relOffices.setOnClickListener(this)
        relSort.setOnClickListener(this)

        // Both filter bars are hidden, so their popups open only if these views are made visible.
        relSort.visibility = View.GONE

        relOffices.visibility = View.GONE

        // Any dismissal, including a touch outside the popup, puts the arrow back to its closed
        // state.
        officesPopup.setOnDismissListener { resetOfficesArrow() }
        sortPopup.setOnDismissListener { resetSortArrow() }
    }

    private fun resetOfficesArrow() {
        setArrowIcon(false, offices)
    }

    private fun resetSortArrow() {
        setArrowIcon(false, sort)
    }

    private val sortOptions = listOf("智能排序", "报名最多", "播放最多")

    private fun initRecyclerView() {
        swipe_target.layoutManager = LinearLayoutManager(this@CollectionListFragment)
        adapter = CollectionAdapter(this@CollectionListFragment, ArrayList(), object : CloudClassClickListener<CollectionBean> {
            // Cancels by the item's schoolHourId. The outcome is handled by cancelRequest, which
            // refreshes the list on success.
            override fun onActionClick(forecast: CollectionBean, position: Int) {

                val apiService = ApiClient.getInstance().getApiService()

                // 取消收藏
                val cancelCall = apiService.removeCollection(AppUtils.getUserToken(), forecast.schoolHourId)
                ApiClient.getInstance().subscribe2(cancelCall, cancelRequest)
            }

            override fun onItemClick(forecast: CollectionBean, position: Int) {
                // "lesson" opens SpecialHomeActivity with moduleId, and "schoolHour" opens
                // VideoHourDetailActivity. Any other module opens VideoDetailActivity, passing the
                // module as type and an empty time.
                when (forecast.module) {
                    "lesson" -> {
                        AnkoInternals.internalStartActivity(this@CollectionListFragment, SpecialHomeActivity::class.java,
                            arrayOf("moduleId" to forecast.moduleId))
                    }
                    "schoolHour" -> {
                        AnkoInternals.internalStartActivity(this@CollectionListFragment, VideoHourDetailActivity::class.java,
                            arrayOf("schoolHourId" to forecast.moduleId))
                    }
                    else -> {
                        AnkoInternals.internalStartActivity(this@CollectionListFragment, VideoDetailActivity::class.java,
                            arrayOf("id" to forecast.moduleId,
                                "type" to forecast.module,
                                "time" to ""
                            ))
                    }
                }
            }

        })
        swipe_target.adapter = adapter
        mRefresh.setOnRefreshListener(this)
        mRefresh.setOnLoadMoreListener(this)

        // Requests page 1 as soon as the list is ready.
        loadCollections()
    }

    /**
     * One observer serves every page request, so the current pageNo tells it whether this was a
     * refresh or a load-more.
     */
    private final val listRequest = ProgressResultObserver<Result<List<CollectionBean>>>(this, object : ResultCallback2<Result<List<CollectionBean>>> {
        override fun onError(throwable: ResponeThrowable) {
            if (pageNo == 1) {
                mRefresh.isRefreshing = false
            } else {
                mRefresh.isLoadingMore = false
                // Steps back so the next load-more asks for the same page again. For example, if
                // page 3 fails, pageNo returns to 2 and the next onLoadMore requests 3.
                pageNo -= 1
            }
        }

        override fun onSuccess(result: Result<List<CollectionBean>>?) {
            if (pageNo == 1) {
                mRefresh.isRefreshing = false
            } else {
                mRefresh.isLoadingMore = false
            }
            if (result != null && result.isResponseOk()) {
                if (result.data != null) {
                    if (pageNo == 1) {
                        // Page 1 replaces all rows, so a refresh drops items that are no longer
                        // collected.
                        adapter!!.replaceItems(result.data!!.toMutableList())
                    } else {
                        adapter!!.addItems(result.data!!.toMutableList())
                    }
                    // For example, 7 rows is fewer than 10, so load-more is turned off. Exactly 10
                    // rows keeps it on, and the next page may then come back short or empty.
                    if (result.data!!.size < pageSize) {
                        mRefresh.isLoadMoreEnabled = false
                    }
                } else {
                    // Null data on a later page leaves the rows and load-more untouched.
                    if (pageNo == 1) {
                        ToastUtils.show("暂无收藏")
                        adapter!!.replaceItems(ArrayList())
                        mRefresh.isLoadMoreEnabled = false
                    }
                }
            } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(result.msg)
                    // A failed response turns off load-more whatever the page. Only onRefresh
                    // turns it back on.
                    mRefresh.isLoadMoreEnabled = false
                } else {
                    ToastUtils.show("暂无收藏")
                    mRefresh.isLoadMoreEnabled = false
                }
            }
        }

    }, false, true)

    fun loadCollections() {
        // The token is always sent, even when empty.
        val map = mutableMapOf<String, Any>("pageNo" to pageNo, "pageSize" to pageSize, "token" to AppUtils.getUserToken())
        // 登录用户才传入排序
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            map.put("sort", sortType)
        }
        // unitsId is sent only after a specific subject is picked.
        if (!TextUtils.isEmpty(unitsId)) {
            map.put("unitsId", unitsId)
        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().getCollectionList(map), listRequest)
    }

    // 刷新回调
    override fun onRefresh() {

        // Re-enables load-more because an earlier short page or failure may have turned it off.
        pageNo = 1
        mRefresh.isLoadMoreEnabled = true
        loadCollections()

    }

    // 加载回调
    override fun onLoadMore() {
        // Advances before the request. listRequest.onError undoes this if the page fails.
        pageNo += 1
        loadCollections()
    }

    /**
     * Each bar toggles its own popup. The arrow flips when the popup is shown, and the dismiss
     * listener resets it.
     */
    override fun onClick(view: View) {
        if (view === relSort) {
            if (!sortPopup.isShowing) {
                sortPopup.showAsDropDown(view)
                setArrowIcon(true, sort)
            } else {
                sortPopup.dismiss()
            }
        } else if (view === relOffices) {
            if (!officesPopup.isShowing) {
                officesPopup.showAsDropDown(view)
                setArrowIcon(true, offices)
            } else {
                officesPopup.dismiss()
            }
        }
    }


    private val cancelRequest = ProgressResultObserver<Result<Objects>>(this, object : ResultCallback2<Result<Objects>> {
        override fun onError(throwable: ResponeThrowable) {
            this@CollectionListFragment.toast("取消失败")

        }

        override fun onSuccess(result: Result<Objects>) {

            if (result.isResponseOk()) {
                // Reloads page 1 so the cancelled item leaves the list.
                onRefresh()
                this@CollectionListFragment.toast("已取消收藏")

            } else {
                if (!TextUtils.isEmpty(result.msg)) {
                    this@CollectionListFragment.toast(result.msg)
                } else {
                    this@CollectionListFragment.toast("取消失败")
                }
            }
        }
    }, true, true)
}
