/*
 * Shows a paged list of video courses with pull-to-refresh and load-more, fetching either the
 * general lesson list or one alliance's courses depending on whether a unionId argument is
 * present. initView reads the arguments, builds the subject and sort popups, loads the subject
 * entries, sets the title and adapter from type, and starts the first request. pageNo, unitsId,
 * sortOrder and recommend are shared state: the refresh, load-more and filter handlers change them
 * and then call loadCourses or loadUnionCourses. Those requests' callbacks fill the matching
 * adapter and stop the swipe indicators. Type "4" uses a countdown adapter whose timers are
 * cancelled when the view is destroyed.
 */
package app.video.list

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
import app.adapter.CloudClassAdapter2
import app.adapter.CloudClassCountdownAdapter
import app.adapter.HobbyAdapter
import app.adapter.StringListAdapter
import app.base2.BaseFragment
import app.callback.ResultCallback2
import app.listener.CloudClassClickListener
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.ToastUtils
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.SearchActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.bean.CloudClassBean
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import org.jetbrains.anko.internals.AnkoInternals

class VideoListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Read from the "type" argument in initView; "1" to "5" pick the title, and "4" also selects
     * the countdown adapter over the plain one, a choice every callback repeats.
     */
    lateinit var type: String
    /**
     * A null or empty value means the general list with subject and sort filters; any other value
     * loads that alliance's courses with the filters hidden.
     */
    private var unionId: String? = ""


    /**
     * Also the threshold for the last page: a response with fewer items than this turns load-more
     * off.
     */
    private val pageSize = 10
    /**
     * One-based page index sent with each request; onLoadMore raises it before fetching, and
     * refresh or a filter pick resets it to 1.
     */
    private var pageNo = 1
    /**
     * Set from the picked subject entry; when non-empty it is sent as unitsId and replaces any
     * value derived from saved hobbies.
     */
    private var unitsId = ""
    /**
     * Sent as "sort"; the sort popup sets it from the picked label and it starts at the value
     * matching "智能排序".
     */
    private var sortOrder = "recommend"


    /**
     * Shown on the filter labels while their popup is open; openDrawable is shown while it is
     * closed.
     */
    private lateinit var closeDrawable: Drawable
    private lateinit var openDrawable: Drawable
    private lateinit var searchDrawable: Drawable
    /**
     * Both popups are built in initFilters and must exist before onClick or a dismiss runs.
     */
    private lateinit var officesPopup: PopupWindow
    private lateinit var sortPopup: PopupWindow


    /**
     * Labels for the sort popup; the sort click handler maps each one to a sortOrder value by
     * exact text match.
     */
    private val sortOptions = listOf("智能排序", "报名最多", "播放最多")

    /**
     * setCompoundDrawables draws with each drawable's own bounds, which is why initFilters sets
     * bounds on both arrow drawables before they are used here.
     */
    private fun setArrowDrawable(open: Boolean, textView: TextView) {
        if (open) {
            textView.setCompoundDrawables(null, null, closeDrawable, null)
        } else {
            textView.setCompoundDrawables(null, null, openDrawable, null)
        }
    }

    override fun initView(view: View) {
        // With no arguments bundle, type and unionId keep their initial state.
        arguments?.let {
            type = it.getString("type") ?: ""
            unionId = it.getString("unionId")
        }

        // Must run before loadHobbies, which uses unitsAdapter, and before the search icon below,
        // which uses searchDrawable; both are only assigned in initFilters.
        initFilters()

        requireView().findViewById<ImageView>(R.id.right_img).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.right_img).setImageDrawable(searchDrawable)
        requireView().findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener(View.OnClickListener {
            getBaseActivity().finish()
        })
        requireView().findViewById<ImageView>(R.id.right_img).setOnClickListener(View.OnClickListener {
            // Opens the search screen with a "type" extra of 2.
            AnkoInternals.internalStartActivity(getBaseActivity(), SearchActivity::class.java,
                arrayOf("type" to 2))
        })

        // Runs after initFilters so unitsAdapter is already assigned when the not-logged-in branch
        // hands it the entries.
        loadHobbies()

        when (type) {
            "1" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "今日直播"
            }

            "2" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "直播预告"
            }

            "3" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "今日推荐"
            }

            "4" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "限时免费"
            }

            "5" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "最新视频"
            }

            else -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "视频点播"
            }
        }

        // Must come before the first load, because the load callbacks write to adapter or
        // lessonAdapter, only one of which this call creates.
        initRecycler()

        // Filters are only offered for the general list, not for an alliance's courses
        if (TextUtils.isEmpty(unionId)) {
            requireView().findViewById<RelativeLayout>(R.id.relOffices).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.relSort).visibility = View.VISIBLE
            loadCourses()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.relOffices).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.relSort).visibility = View.GONE
            loadUnionCourses()
        }
    }

    /**
     * Requests one page of the alliance's courses for module 4 and applies it with the same rules
     * as loadCourses. Only reached when unionId is non-empty, which the !! below relies on.
     */
    private fun loadUnionCourses() {
        val observer = ProgressResultObserver<Result<List<CloudClassBean>>>(getBaseActivity(),
            object : ResultCallback2<Result<List<CloudClassBean>>> {
                override fun onError(throwable: ResponeThrowable?) {
                    // Only the indicator for the current page is stopped; the list is left as it
                    // was, and a later page steps pageNo back so it can be fetched again.
                    if (pageNo == 1) {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                        // Undoes the increment from onLoadMore, so if page 2 fails pageNo returns
                        // to 1 and the next load-more asks for page 2 again.
                        pageNo--
                    }
                }

                // On page 1 the data replaces the list; on later pages it is appended. Null data
                // on page 1 shows a message, clears the list and stops paging; null data on a
                // later page changes nothing. A not-ok response shows a message and stops paging
                // without stepping pageNo back.
                override fun onSuccess(result: Result<List<CloudClassBean>>) {
                    if (result.isResponseOk) {
                        if (result.data != null) {
                            if (pageNo == 1) {
                                if (TextUtils.equals(type, "4")) {
                                    lessonAdapter!!.replaceItems(result.data.toMutableList())
                                } else {
                                    adapter.replaceItems(result.data.toMutableList())
                                }
                            } else {
                                if (TextUtils.equals(type, "4")) {
                                    lessonAdapter!!.addItems(result.data.toMutableList())
                                } else {
                                    adapter.addItems(result.data.toMutableList())
                                }
                            }
                        } else {
                            if (pageNo == 1) {
                                if (!TextUtils.isEmpty(result.msg)) {
                                    ToastUtils.showToast(result.msg)
                                } else {
                                    ToastUtils.showToast("未获取到数据")
                                }
                                if (TextUtils.equals(type, "4")) {
                                    lessonAdapter!!.replaceItems(ArrayList())
                                } else {
                                    adapter.replaceItems(ArrayList())
                                }
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                    .setLoadMoreEnabled(false)
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtils.showToast(result.msg)
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                .setLoadMoreEnabled(false)
                        } else {
                            ToastUtils.showToast("未获取到数据")
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                .setLoadMoreEnabled(false)
                        }
                    }

                    // The indicator that is stopped is chosen by pageNo, matching how the request
                    // was started: refresh always sets pageNo to 1, and load-more sets it above 1.
                    if (pageNo == 1) {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                    }

                    if (result.isResponseOk && result.data != null) {
                        // For example, 7 items with pageSize 10 marks this page as the last, so
                        // load-more is switched off until a refresh or filter change turns it back
                        // on.
                        if (result.data!!.size < pageSize) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        }
                    }
                }
            }, false, true)
        val map = mutableMapOf<String, Any>(
            "pageNo" to pageNo,
            "pageSize" to pageSize,
            "module" to 4,
            "allianceId" to unionId!!
        )
        // The token is only sent when the user is logged in; anonymous requests omit the key.
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            map.put("token", AppUtils.getUserToken())
        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().getAllianceModuleClasses(map), observer)
    }

    /**
     * Requests one page of the general lesson list using the current type, recommend flag,
     * subject, sort and login token. The success and error handling matches loadUnionCourses, so
     * changes to the paging rules need to be made in both places.
     */
    private fun loadCourses() {
        val observer = ProgressResultObserver<Result<List<CloudClassBean>>>(getBaseActivity(),
            object : ResultCallback2<Result<List<CloudClassBean>>> {
                override fun onError(throwable: ResponeThrowable?) {
                    if (pageNo == 1) {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                        // Steps back the page that onLoadMore advanced, so a retry asks for the
                        // same page again.
                        pageNo--
                    }
                }

                override fun onSuccess(result: Result<List<CloudClassBean>>) {
                    if (result.isResponseOk) {
                        if (result.data != null) {
                            // Page 1 comes from a refresh, a filter pick or the first load, so it
                            // replaces the list rather than appending to it.
                            if (pageNo == 1) {
                                if (TextUtils.equals(type, "4")) {
                                    lessonAdapter!!.replaceItems(result.data.toMutableList())
                                } else {
                                    adapter.replaceItems(result.data.toMutableList())
                                }
                            } else {
                                if (TextUtils.equals(type, "4")) {
                                    lessonAdapter!!.addItems(result.data.toMutableList())
                                } else {
                                    adapter.addItems(result.data.toMutableList())
                                }
                            }
                        } else {
                            // Null data on a later page is ignored here, so the rows already shown
                            // stay in place.
                            if (pageNo == 1) {
                                if (!TextUtils.isEmpty(result.msg)) {
                                    ToastUtils.showToast(result.msg)
                                } else {
                                    ToastUtils.showToast("未获取到数据")
                                }
                                if (TextUtils.equals(type, "4")) {
                                    lessonAdapter!!.replaceItems(ArrayList())
                                } else {
                                    adapter.replaceItems(ArrayList())
                                }
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                    .setLoadMoreEnabled(false)
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtils.showToast(result.msg)
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                .setLoadMoreEnabled(false)
                        } else {
                            ToastUtils.showToast("未获取到数据")
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                .setLoadMoreEnabled(false)
                        }
                    }

                    if (pageNo == 1) {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                    }

                    // A short page ends paging; a full page of exactly pageSize items leaves
                    // load-more enabled, so the next request may come back empty or null.
                    if (result.isResponseOk && result.data != null) {
                        if (result.data!!.size < pageSize) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        }
                    }
                }
            }, false, true)
        // Hobbies picked before login, used for the recommendation filter
        val hobbyType =
            MyApplication.getInstance().getGson().fromJson<List<HobbysBean>>(HxPrefs.getString("HxNotLoginSelectHobby"),
                object : TypeToken<List<HobbysBean>>() {}.type)
        // Keys are added only when they have a value, so the request carries only the filters that
        // are set.
        var map = mutableMapOf<String, Any>(
            "pageNo" to pageNo,
            "pageSize" to pageSize
        )
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type)
        }
        // Only the "推荐" entry sets recommend to "1". With any saved hobbies, unitsId is derived
        // from them.
        if (recommend == "1") {
            // Here recommend is "1"; with any saved hobbies, unitsId comes from joinHobbyNames.
            // The unitsId put further down replaces it whenever the field is non-empty, since a
            // map keeps one value per key.
            map.put("recommend", recommend)
            if (hobbyType != null && hobbyType.size > 0) {
                map.put("unitsId", AppUtils.joinHobbyNames(hobbyType, 2))
            }
        }
        if (!TextUtils.isEmpty(sortOrder)) {
            // Always sent with the shown code, because every branch that sets sortOrder gives it a
            // non-empty value.
            map.put("sort", sortOrder)
        }
        if (!TextUtils.isEmpty(unitsId)) {
            map.put("unitsId", unitsId)
        }
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            map.put("token", AppUtils.getUserToken())
        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().findLessonList(map), observer)
    }

    /**
     * Backing list for the subject popup; the first two entries, "推荐" and "全部", always carry an
     * empty unitsId, so picking either one clears the subject filter.
     */
    private var hobbies: MutableList<HobbysBean> =
        mutableListOf(HobbysBean("推荐", ""), HobbysBean("全部", ""))
    lateinit var unitsAdapter: HobbyAdapter

    /**
     * Rebuilds the subject entries. Logged-out users get the subjects saved in preferences;
     * logged-in users get the common units from the server, asking for page 1 with a size of 1000.
     * Because the list is cleared and the two fixed entries are re-added first, calling this again
     * does not duplicate them.
     */
    private fun loadHobbies() {
        hobbies.clear()
        hobbies.add(HobbysBean("推荐", ""))
        hobbies.add(HobbysBean("全部", ""))
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            var json = HxPrefs.getString("HxNotLoginSelectHobby")
            // Skips both a missing value and the literal text "null", which Gson can write for a
            // null list.
            if (!TextUtils.isEmpty(json) && !TextUtils.equals("null", json)) {
                var list: List<CommUnitsBean>? =
                    MyApplication.getInstance().getGson().fromJson<List<CommUnitsBean>>(json,
                        object : TypeToken<List<CommUnitsBean>>() {}.type)
                if (list != null && list.isNotEmpty()) {
                    for (units in list) {
                        hobbies.add(HobbysBean(units.unitsName, units.unitsId))
                    }
                }
            }
            // Only this branch passes the rebuilt list to the adapter; the logged-in branch adds
            // its entries to the same list inside the callback.
            unitsAdapter.setData(hobbies)
        } else {
            val observer = ProgressResultObserver<Result<List<CommUnitsBean>>>(getBaseActivity(),
                object : ResultCallback2<Result<List<CommUnitsBean>>> {
                    // A failed fetch leaves only the two fixed entries in the list, with no
                    // message.
                    override fun onError(throwable: ResponeThrowable?) {}

                    override fun onSuccess(result: Result<List<CommUnitsBean>>?) {
                        // Entries are appended after the two fixed ones in server order; a null
                        // result or null data adds nothing.
                        if (result != null && result.isResponseOk && result.data != null) {
                            for (units in result.data) {
                                hobbies.add(HobbysBean(units.unitsName, units.unitsId))
                            }
                        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                            ToastUtils.showToast(result.msg)
                        }
                    }
                }, false, true)
            val map = mutableMapOf<String, Any>(
                "pageSize" to 1000,
                "pageNo" to 1
            )
            ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().getCommonUnits(map), observer)
        }
    }

    /**
     * Sets the default label texts, loads the arrow and search drawables, and creates the subject
     * and sort popups with their adapters and click handlers. It must run before anything that
     * opens a popup or uses unitsAdapter.
     */
    private fun initFilters() {
        requireView().findViewById<TextView>(R.id.offices).text="全部学科"
        requireView().findViewById<TextView>(R.id.sort).text="智能排序"

        requireView().findViewById<TextView>(R.id.offices).setCompoundDrawablePadding(10)
        requireView().findViewById<TextView>(R.id.sort).setCompoundDrawablePadding(10)

        openDrawable = ContextCompat.getDrawable(getBaseActivity(), R.mipmap.icon_down)!!
        closeDrawable = ContextCompat.getDrawable(getBaseActivity(), R.mipmap.icon_up)!!
        searchDrawable = ContextCompat.getDrawable(getBaseActivity(), R.mipmap.icon_search)!!
        // Bounds are required for setCompoundDrawables to give the arrows a size; searchDrawable
        // is shown through setImageDrawable instead and gets no bounds here.
        openDrawable.setBounds(0, 0, openDrawable.minimumWidth, openDrawable.minimumHeight)
        closeDrawable.setBounds(0, 0, closeDrawable.minimumWidth, closeDrawable.minimumHeight)

        requireView().findViewById<TextView>(R.id.offices).setCompoundDrawables(null, null, openDrawable, null)
        requireView().findViewById<TextView>(R.id.sort).setCompoundDrawables(null, null, openDrawable, null)

        unitsAdapter =
            HobbyAdapter(getBaseActivity(), hobbies, object : ItemClickListener2<HobbysBean> {
                // Picking a subject stores its unitsId and sets recommend to "1" only for the
                // entry named "推荐". It then closes the popup, shows the name on the label, and
                // reloads from page 1 with load-more re-enabled.
                override fun onItemClick(type: HobbysBean, position: Int) {
                    unitsId = type.unitsId
                    if (TextUtils.equals("推荐", type.unitsName)) {
                        recommend = "1"
                    } else {
                        recommend = "0"
                    }
                    officesPopup?.dismiss()
                    setArrowDrawable(false, requireView().findViewById<TextView>(R.id.offices))
                    requireView().findViewById<TextView>(R.id.offices).text = type.unitsName
                    pageNo = 1
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
                    loadCourses()
                }
            })
        // Both popups are half the screen wide and are created once here, then reused every time
        // they are shown.
        officesPopup =
            DialogFactory.createRecyclerPopup(getBaseActivity(), AppUtils.getScreenWidth(getBaseActivity()) / 2, 0,
                unitsAdapter)!!

        var sortAdapter = StringListAdapter(getBaseActivity(), sortOptions,
            object : ItemClickListener2<String> {
                // Maps the picked label to a sortOrder value; a label outside the three known ones
                // keeps the previous value. The list is then reloaded from page 1, as for a
                // subject pick.
                override fun onItemClick(type: String, position: Int) {
                    when (type) {
                        "智能排序" -> {
                            sortOrder = "recommend"
                        }

                        "报名最多" -> {
                            sortOrder = "buy"
                        }

                        "播放最多" -> {
                            sortOrder = "paly"
                        }
                    }
                    sortPopup?.dismiss()
                    setArrowDrawable(false, requireView().findViewById<TextView>(R.id.sort))
                    requireView().findViewById<TextView>(R.id.sort).text = type
                    pageNo = 1
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
                    loadCourses()
                }
            })
        sortPopup =
            DialogFactory.createRecyclerPopup(getBaseActivity(), AppUtils.getScreenWidth(getBaseActivity()) / 2, 0,
                sortAdapter)!!
        requireView().findViewById<RelativeLayout>(R.id.relOffices).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.relSort).setOnClickListener(this)
        // Resets the arrow however the popup closes, including a tap outside it, not only when an
        // item is picked.
        officesPopup!!.setOnDismissListener {
            setArrowDrawable(false, requireView().findViewById<TextView>(R.id.offices))
        }
        sortPopup!!.setOnDismissListener {
            setArrowDrawable(false, requireView().findViewById<TextView>(R.id.sort))
        }
    }

    /**
     * Either "0" or "1"; loadCourses sends it, along with the hobby-derived unitsId, only when it
     * is "1".
     */
    var recommend = "0"

    private lateinit var adapter: CloudClassAdapter2
    /**
     * Only created for type "4", where it takes the place of adapter; the !! uses in the load
     * callbacks rely on that same type check.
     */
    private var lessonAdapter: CloudClassCountdownAdapter? = null

    private fun initRecycler() {
        // The list lives inside the SwipeToLoadLayout as its swipe target, so the layout's refresh
        // and load-more gestures act on it.
        requireView().findViewById<RecyclerView>(R.id.swipe_target)
            .setLayoutManager(LinearLayoutManager(getBaseActivity()))
        if (TextUtils.equals(type, "4")) {
            lessonAdapter = CloudClassCountdownAdapter(getBaseActivity(), ArrayList(),
                object : ItemClickListener2<CloudClassBean> {
                    override fun onItemClick(type: CloudClassBean, position: Int) {
                        // Both adapters open the same detail screen, passing the lesson id with
                        // "lesson" as type and an empty time.
                        AnkoInternals.internalStartActivity(getBaseActivity(), VideoDetailActivity::class.java,
                            arrayOf(
                                "id" to type.lessonId,
                                "type" to "lesson",
                                "time" to ""
                            )
                        )
                    }
                })
            requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = lessonAdapter
        } else {
            adapter = CloudClassAdapter2(getBaseActivity(), ArrayList(), object :
                CloudClassClickListener<CloudClassBean> {
                // The action button needs no handling in this list.
                override fun onActionClick(type: CloudClassBean, position: Int) {}
                override fun onItemClick(type: CloudClassBean, position: Int) {
                    AnkoInternals.internalStartActivity(getBaseActivity(), VideoDetailActivity::class.java,
                        arrayOf(
                            "id" to type.lessonId,
                            "type" to "lesson",
                            "time" to ""
                        )
                    )
                }
            })
            requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = adapter
        }
        // The fragment itself handles both gestures through onRefresh and onLoadMore.
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnLoadMoreListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragmnet_live_list
    }

    /**
     * Advances the page before fetching; the error callbacks step it back if the request fails.
     * The list chosen follows unionId, as in initView.
     */
    override fun onLoadMore() {
        pageNo++
        if (TextUtils.isEmpty(unionId)) {
            loadCourses()
        } else {
            loadUnionCourses()
        }
    }

    override fun onClick(view: View?) {

        // Tells the two filter rows apart by comparing the clicked view with each row; each click
        // toggles its popup, and the arrow flips to its open state only when the popup is shown.
        if (view == requireView().findViewById<RelativeLayout>(R.id.relSort)) {
            // A null popup counts as not showing, so the "!= true" test covers both cases.
            if (sortPopup?.isShowing != true) {
                sortPopup?.showAsDropDown(view)
                setArrowDrawable(true, requireView().findViewById<TextView>(R.id.sort))
            } else {
                sortPopup?.dismiss()
            }

        } else if (view == requireView().findViewById<RelativeLayout>(R.id.relOffices)) {
            if (officesPopup?.isShowing != true) {
                officesPopup?.showAsDropDown(view)
                setArrowDrawable(true, requireView().findViewById<TextView>(R.id.offices))
            } else {
                officesPopup?.dismiss()
            }
        }
    }

    companion object {
        /**
         * Stores both values as string arguments that initView reads back; an empty unionId
         * selects the general, filterable list.
         */
        fun newInstance(type: String, unionId: String): VideoListFragment {
            val fragment = VideoListFragment()
            val args = Bundle()
            args.putString("type", type)
            args.putString("unionId", unionId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        // Stops the countdown timers before the view goes away; with any type other than "4" there
        // is no countdown adapter and nothing is cancelled.
        lessonAdapter?.cancelTimers()
        super.onDestroyView()
    }

    /**
     * Restarts from page 1 and re-enables load-more, which an earlier short or failed page may
     * have switched off, then reloads the same list that initView chose.
     */
    override fun onRefresh() {
        pageNo = 1
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
        if (TextUtils.isEmpty(unionId)) {
            loadCourses()
        } else {
            loadUnionCourses()
        }
    }
}
