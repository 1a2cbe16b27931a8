/*
 * Shows a paged, pull-to-refresh list of video courses, either filtered by subject, recommend mode
 * and sort order, or fetched for one alliance when a unionId argument is given, in which case the
 * filter bars are hidden. initView reads the arguments, builds the filter popups, fills the
 * subject list, sets the title from type, binds one of two adapters and starts the first load.
 * Refresh, load-more and each popup selection change the shared pageNo and then call the same
 * loader. That loader's callback reads pageNo to decide whether to replace or append items and
 * which progress indicator to stop. A page shorter than pageSize turns off load-more until a
 * refresh or a new filter turns it back on.
 */
package app.course.model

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
import app.adapter.CloudAndTeachClassAdapter
import app.adapter.CloudClassAdapter
import app.adapter.HobbyAdapter
import app.adapter.StringListAdapter
import app.base2.BaseFragment
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.DialogFactory
import org.jetbrains.anko.internals.AnkoInternals
import app.util.HxPrefs as PrefsUtils
import app.util.ToastUtils
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.SearchActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import app.listener.CloudClassClickListener
import app.listener.ItemClickListener2
import com.google.gson.reflect.TypeToken
import app.callback.ResultCallback2

class VideoListFragment : BaseFragment(), OnRefreshListener,
    OnLoadMoreListener, View.OnClickListener {

    /**
     * Entry type taken from the arguments; it picks the title and the adapter ("4" selects
     * limitedAdapter), and loadHobbyVideos sends it as the type parameter when it is non-empty.
     * initView assigns it only when arguments exist, so the fragment needs arguments (as
     * newInstance supplies) before anything reads it.
     */
    lateinit var type: String

    /**
     * Loaded in initFilters, which must run before any setArrowState call; an open popup shows
     * closedrawable, and a closed one shows opendrawable.
     */
    private lateinit var opendrawable: Drawable
    private lateinit var closedrawable: Drawable
    /**
     * Loaded in initFilters, so that call has to come before the search button is set up in
     * initView.
     */
    private lateinit var searchDrawable: Drawable

    /**
     * Assigned only when type is not "4"; the loaders touch it only in their non-"4" branches.
     */
    private lateinit var mAdapter: CloudClassAdapter
    /**
     * Stays null unless type is "4"; the !! uses in both loaders rely on being inside a type "4"
     * branch.
     */
    private  var limitedAdapter: CloudAndTeachClassAdapter?  = null

    private lateinit var subjectPopup: PopupWindow

    private lateinit var sortPopup: PopupWindow

    private var unionId: String? = ""

    /**
     * Requested page length; any page returning fewer items than this is treated as the last one.
     */
    private val pageSize = 10

    /**
     * One-based page counter shared by both loaders. A value of 1 means replace the list and stop
     * the refresh spinner, while a higher value means append and stop the load-more footer.
     * Example: after two load-mores it is 3, and if page 3 fails, onError steps it back to 2, so
     * the next load-more asks for 3 again.
     */
    private var pageNo = 1

    /**
     * Subject id picked in the subject popup; empty means no subject filter. When non-empty, it
     * overwrites any unitsId that recommend mode put into the request.
     */
    private var unitsId = ""

    /**
     * Sort parameter sent by loadHobbyVideos; it starts as a non-empty value and is only ever
     * reassigned to non-empty values, so a sort is always sent.
     */
    private var sortKey = "recommend"

    /**
     * The sort handler matches these labels by exact text, so renaming one here also needs the
     * matching branch in that handler changed, or a click will leave sortKey unchanged.
     */
    private val sortOptions:  List<String> = listOf("智能排序", "时间排序", "报名最多", "播放最多")

    /**
     * Set to "1" only when the first fixed subject entry is chosen; loadHobbyVideos then adds the
     * recommend parameter and the saved hobbies.
     */
    var recommendFlag="0"


    /**
     * Backing list for the subject popup; its two fixed leading entries have an empty unitsId, so
     * picking either of them clears the subject filter. loadHobbies resets the list to just these
     * two before adding more.
     */
    private val hobbies:  MutableList<HobbysBean> =  mutableListOf(HobbysBean("推荐",""), HobbysBean("全部",""))

    lateinit var mUnitsAdapter: HobbyAdapter

    companion object {
        /**
         * Stores both values under the same keys that initView reads back; an empty unionId
         * selects subject mode.
         */
        fun newInstance(type: String, unionId: String): VideoListFragment {
            val fragment = VideoListFragment()
            val bundle=Bundle()
            bundle.putString("type", type)
            bundle.putString("unionId", unionId)
            fragment.arguments=bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragmnet_live_list
    }

    /**
     * Swaps only the trailing compound drawable; it works only with drawables that already have
     * bounds set in initFilters.
     */
    private fun setArrowState(open: Boolean, view: TextView) {
        if (open) {
            view.setCompoundDrawables(null, null, closedrawable, null)
        } else {
            view.setCompoundDrawables(null, null, opendrawable, null)
        }
    }

    /**
     * The order matters. initFilters comes first because it loads searchDrawable and creates
     * mUnitsAdapter, which loadHobbies fills. initRecyclerView must come before the first load,
     * because the loaders write into the adapters it creates.
     */
    override fun initView(view: View) {
        if (arguments != null) {
            type = arguments!!.getString("type")?:""
            unionId = arguments!!.getString("unionId")
        }

        // 初始化筛选辅助控件（箭头、弹窗、适配器）
        initFilters()

        // 顶部返回、搜索按钮与点击事件
        requireView().findViewById<ImageView>(R.id.right_img).visibility =View.VISIBLE
        // searchDrawable has no bounds set, but setImageDrawable sizes the image itself, so none
        // are needed here.
        requireView().findViewById<ImageView>(R.id.right_img).setImageDrawable(searchDrawable)
        requireView().findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener { getBaseActivity().finish() }
        requireView().findViewById<ImageView>(R.id.right_img).setOnClickListener {
            // Opens the search screen with the extra "type" = 2.
            AnkoInternals.internalStartActivity(getBaseActivity(), SearchActivity::class.java, arrayOf("type" to 2))
        }

        // 拉取学科筛选列表（未登录读本地，已登录走接口）
        loadHobbies()

        // 标题栏文案根据入口 type 改变
        when (type) {
            "1" -> requireView().findViewById<TextView>(R.id.tv_title).text = "今日直播"
            "2" -> requireView().findViewById<TextView>(R.id.tv_title).text = "直播预告"
            "3" -> requireView().findViewById<TextView>(R.id.tv_title).text = "今日推荐"
            "4" -> requireView().findViewById<TextView>(R.id.tv_title).text = "限时免费"
            "5" -> requireView().findViewById<TextView>(R.id.tv_title).text = "最新视频"
            else -> requireView().findViewById<TextView>(R.id.tv_title).text = "视频点播"
        }

        // RecyclerView + 下拉刷新布局的适配器绑定与监听
        initRecyclerView()

        // 根据是否有联盟 ID 切换加载逻辑
        if (TextUtils.isEmpty(unionId)) {
            // Subject mode: the subject and sort bars are shown, and loading goes through the
            // filtered list request.
            requireView().findViewById<RelativeLayout>(R.id.relOffices).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.relSort).visibility = View.VISIBLE
            loadHobbyVideos()
        } else {
            // Alliance mode: the filter bars are hidden because loadUnionVideos sends none of
            // unitsId, sortKey or recommendFlag.
            requireView().findViewById<RelativeLayout>(R.id.relOffices).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.relSort).visibility = View.GONE
            loadUnionVideos()
        }
    }



    /**
     * The page number is advanced before the request; if it fails, the loader's onError steps it
     * back.
     */
    override fun onLoadMore() {
        pageNo++
        if (TextUtils.isEmpty(unionId)) {
            loadHobbyVideos()
        } else {
            loadUnionVideos()
        }
    }

    override fun onRefresh() {
        // Back to page 1, and load-more is turned on again, since a short or failed earlier page
        // may have disabled it.
        pageNo = 1
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
        if (TextUtils.isEmpty(unionId)) {
            loadHobbyVideos()
        } else {
            loadUnionVideos()
        }
    }

    override fun onClick(view: View?) {
        // Compares the clicked view with the two filter bars. Tapping a bar while its popup is
        // showing closes it, and the dismiss listener then restores the arrow.
        if (view == requireView().findViewById<RelativeLayout>(R.id.relSort)) {
            if (!sortPopup.isShowing) {
                sortPopup.showAsDropDown(view)
                setArrowState(true, requireView().findViewById(R.id.sort))
            } else {
                sortPopup.dismiss()
            }
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.relOffices)) {
            // 打开/收起顶部分类弹窗
            if (!subjectPopup.isShowing) {
                subjectPopup.showAsDropDown(view)
                setArrowState(true, requireView().findViewById(R.id.offices))
            } else {
                subjectPopup.dismiss()
            }
        }
    }

    /**
     * Builds both filter popups and their click handling. Each selection dismisses the popup,
     * updates the bar text, resets to page 1, turns load-more back on and reloads through
     * loadHobbyVideos.
     */
    private fun initFilters() {
        // 默认标题与样式
        requireView().findViewById<TextView>(R.id.offices).text = "全部学科"
        requireView().findViewById<TextView>(R.id.sort).text = "智能排序"
        requireView().findViewById<TextView>(R.id.offices).compoundDrawablePadding = 10
        requireView().findViewById<TextView>(R.id.sort).compoundDrawablePadding = 10

        // 图标与边界
        opendrawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.icon_arrow_up)!!
        closedrawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.icon_arrow_down)!!
        searchDrawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.icon_search_white)!!
        // setCompoundDrawables draws using each drawable's current bounds, so without these bounds
        // the arrows would have zero size.
        opendrawable.setBounds(0, 0, opendrawable.minimumWidth, opendrawable.minimumHeight)
        closedrawable.setBounds(0, 0, closedrawable.minimumWidth, closedrawable.minimumHeight)

        // Both bars start in the closed state.
        requireView().findViewById<TextView>(R.id.offices).setCompoundDrawables(null, null, opendrawable, null)
        requireView().findViewById<TextView>(R.id.sort).setCompoundDrawables(null, null, opendrawable, null)

        //科目筛选弹窗
        mUnitsAdapter = HobbyAdapter(getBaseActivity(), hobbies, object : ItemClickListener2<HobbysBean> {
            // Sets the filter from the chosen entry. Only the first fixed entry's label turns
            // recommend mode on, and every other choice turns it off. Example: choosing a loaded
            // subject sets unitsId to its id and recommendFlag to "0".
            override fun onItemClick(forecast: HobbysBean, position: Int) {
                unitsId = forecast.unitsId
                if (TextUtils.equals("推荐", forecast.unitsName)) {
                    recommendFlag = "1"
                } else {
                    recommendFlag = "0"
                }
                subjectPopup.dismiss()
                setArrowState(false, requireView().findViewById(R.id.offices))
                requireView().findViewById<TextView>(R.id.offices).text = forecast.unitsName
                pageNo = 1
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
                loadHobbyVideos()
            }
        })
        // The popup is half the screen width.
        subjectPopup = DialogFactory.createRecyclerPopup(getBaseActivity(), AppUtils.getScreenWidth(getBaseActivity()) / 2, 0, mUnitsAdapter)

        //排序弹窗
        val sortAdapter = StringListAdapter(getBaseActivity(), sortOptions, object : ItemClickListener2<String> {
            // Maps the chosen label to its request sort key; only the sort changes, and the
            // subject and recommend state stay as they were.
            override fun onItemClick(forecast: String, position: Int) {
                when (forecast) {
                    "智能排序" -> sortKey = "recommend"
                    "时间排序" -> sortKey = "createDate"
                    "报名最多" -> sortKey = "buy"
                    "播放最多" -> sortKey = "paly"
                }
                sortPopup.dismiss()
                setArrowState(false, requireView().findViewById(R.id.sort))
                requireView().findViewById<TextView>(R.id.sort).text = forecast
                pageNo = 1
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
                loadHobbyVideos()
            }
        })
        sortPopup = DialogFactory.createRecyclerPopup(getBaseActivity(), AppUtils.getScreenWidth(getBaseActivity()) / 2, 0, sortAdapter)


        // This fragment's onClick handles both bars by comparing which view was clicked.
        requireView().findViewById<RelativeLayout>(R.id.relOffices).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.relSort).setOnClickListener(this)

        // Runs on every dismissal, however it is triggered, so the arrow always returns to the
        // closed state.
        subjectPopup.setOnDismissListener {
            setArrowState(false, requireView().findViewById(R.id.offices))
        }
        sortPopup.setOnDismissListener {
            setArrowState(false, requireView().findViewById(R.id.sort))
        }
    }

    /**
     * Binds exactly one adapter, chosen by type, and both adapters start empty. The refresh
     * layout's listeners point back to onRefresh and onLoadMore.
     */
    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager = LinearLayoutManager(getBaseActivity())
        if (TextUtils.equals(type,"4")) {
            // Tapping an item opens the detail screen with its moduleId and module, plus an empty
            // time.
            limitedAdapter = CloudAndTeachClassAdapter(getBaseActivity(), ArrayList(), object : ItemClickListener2<CloudAndTeachClassBean> {
                override fun onItemClick(forecast: CloudAndTeachClassBean, position: Int) {
                    AnkoInternals.internalStartActivity(getBaseActivity(), VideoDetailActivity::class.java, arrayOf("id" to forecast.moduleId, "type" to forecast.module, "time" to ""))
                }
            })
            requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = limitedAdapter
        } else {
            mAdapter = CloudClassAdapter(getBaseActivity(), ArrayList(), object : CloudClassClickListener<CloudAndTeachClassBean> {
                override fun onActionClick(forecast: CloudAndTeachClassBean, position: Int) {

                }

                override fun onItemClick(forecast: CloudAndTeachClassBean, position: Int) {
                    AnkoInternals.internalStartActivity(
                        getBaseActivity(),
                        VideoDetailActivity::class.java,
                        arrayOf(
                            "id" to forecast.moduleId,
                            "type" to forecast.module,
                            "time" to ""))
                }
            })
            requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter
        }

        // 下拉刷新/加载更多监听
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnLoadMoreListener(this)
    }

    /**
     * Requests one page of the alliance video list for the current pageNo. The callback applies
     * the result to whichever adapter type selected.
     */
    private fun loadUnionVideos() {
        val observer = ProgressResultObserver<Result<List<CloudAndTeachClassBean>>>(getBaseActivity(), object : ResultCallback2<Result<List<CloudAndTeachClassBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                // Stops whichever indicator this page started. A failed later page is stepped back
                // so it is requested again.
                if (pageNo == 1) {
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                } else {
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                    pageNo--
                }
            }

            override fun onSuccess(result: Result<List<CloudAndTeachClassBean>>) {
                // On a rejected response, it shows the server message or a fallback and turns off
                // load-more on any page, leaving the current list untouched.
                if (!result.isResponseOk) {
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showToast(result.msg)
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                    } else {
                        ToastUtils.showToast("未获取到数据")
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                    }
                } else {
                    // With data present, page 1 replaces the list and later pages append to it.
                    if (result.data != null) {
                        if (pageNo == 1) {
                            if (TextUtils.equals(type,"4")) {
                                limitedAdapter!!.replaceItems(result.data.toMutableList())
                            } else {
                                mAdapter.setItems(result.data.toMutableList())
                            }
                        } else {
                            if (TextUtils.equals(type,"4")) {
                                limitedAdapter!!.addItems(result.data.toMutableList())
                            } else {
                                mAdapter.addItems(result.data.toMutableList())
                            }
                        }
                    } else {
                        // 仅首页无数据时提示
                        if (pageNo == 1) {
                            if (!TextUtils.isEmpty(result.msg)) {
                                ToastUtils.showToast(result.msg)
                            } else {
                                ToastUtils.showToast("未获取到数据")
                            }
                            if (TextUtils.equals(type,"4")) {
                                limitedAdapter!!.replaceItems(ArrayList<CloudAndTeachClassBean>())
                            } else {
                                mAdapter.setItems(ArrayList<CloudAndTeachClassBean>())
                            }
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        }
                    }
                }
                // Stops the indicator that matches the page that was requested.
                if (pageNo == 1) {
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                } else {
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                }

                // 返回条数不足一页时视为已达末页
                if (result.isResponseOk && result.data != null) {
                    if (result.data!!.size < pageSize) {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                    }
                }
            }
        }, false, true)

        // The module value is fixed at 4 here. unionId!! holds because this loader is only reached
        // when unionId is non-empty.
        val params: MutableMap<String, Any> = mutableMapOf(
            "pageNo" to pageNo,
            "pageSize" to pageSize,
            "module" to 4,
            "allianceId" to unionId!!)
        //如果有用户信息切登陆了，就加上token,否则不加token
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            // The token is added only for a logged-in user; otherwise the request goes without it.
            params["token"] = AppUtils.getUserToken()
        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().getAllianceVideoList(params), observer)
    }

    /**
     * Requests one page of the filtered course list built from type, recommend mode, sort and
     * subject. Its callback follows the same replace, append and stop rules as loadUnionVideos.
     */
    private fun loadHobbyVideos() {
        val observer = ProgressResultObserver<Result<List<CloudAndTeachClassBean>>>(getBaseActivity(),
            object : ResultCallback2<Result<List<CloudAndTeachClassBean>>> {
                    override fun onError(throwable: ResponeThrowable?) {
                        // Stops the active indicator; a failed later page is stepped back so that
                        // load-more retries the same page.
                        if (pageNo == 1) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                            pageNo--
                        }
                    }

                override fun onSuccess(result: Result<List<CloudAndTeachClassBean>>) {
                    // On a rejected response, it shows a message and turns off load-more without
                    // changing the list.
                    if (!result.isResponseOk) {
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtils.showToast(result.msg)
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        } else {
                            ToastUtils.showToast("未获取到数据")
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        }
                    } else {
                        // With data, page 1 replaces the list and later pages append to it.
                        if (result.data != null) {
                            if (pageNo == 1) {
                                if (TextUtils.equals(type,"4")) {
                                    limitedAdapter!!.replaceItems(result.data.toMutableList())
                                } else {
                                    mAdapter.setItems(result.data.toMutableList())
                                }

                            } else {
                                if (TextUtils.equals(type,"4")) {
                                    limitedAdapter!!.addItems(result.data.toMutableList())
                                } else {
                                    mAdapter.addItems(result.data.toMutableList())
                                }
                            }
                        } else {
                            // 仅首页无数据时提示
                            if (pageNo == 1) {
                                if (!TextUtils.isEmpty(result.msg)) {
                                    ToastUtils.showToast(result.msg)
                                } else {
                                    ToastUtils.showToast("未获取到数据")
                                }
                                if (TextUtils.equals(type,"4")) {
                                    limitedAdapter!!.replaceItems(ArrayList<CloudAndTeachClassBean>())
                                } else {
                                    mAdapter.setItems(ArrayList<CloudAndTeachClassBean>())
                                }
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                            }
                        }
                    }
                    // Matches the indicator to the page that was requested.
                    if (pageNo == 1) {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                    }
                    // 返回条数不足一页时视为已达末页
                    if (result.isResponseOk && result.data != null) {
                        if (result.data!!.size < pageSize) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        }
                    }
                }
            }, false, true)

        //未登录用户
        val hobyList: List<HobbysBean>? = MyApplication.getInstance().getJsonParser().fromJson(
            PrefsUtils.getString("HxNotLoginSelectHobby"),
            object : TypeToken<List<HobbysBean>>() {}.type)

        // Only paging is always sent; each parameter below is added only when its condition holds.
        val params: MutableMap<String, Any> = mutableMapOf("pageNo" to pageNo, "pageSize" to pageSize)
        //全部
        if (!TextUtils.isEmpty(type)) {
            // Sent whenever type is non-empty.
            params["type"] = type
        }

        //推荐
        if (recommendFlag == "1") {
            // In recommend mode, the hobbies saved in preferences are joined and sent as unitsId,
            // but only when at least one is stored.
            params["recommend"] = recommendFlag
            // The saved hobbies are sent as unitsId only in recommend mode and only when any are
            // stored.
            if (hobyList != null && hobyList.size > 0) {
                val names = AppUtils.joinHobbyNames(hobyList, 2)
                params["unitsId"] = names
            }
        }

        //排序
        if (!TextUtils.isEmpty(sortKey)) {
            // Always true given the values sortKey can hold, so a sort is always sent.
            params["sort"] = sortKey
        }

        //自定义科目
        if (!TextUtils.isEmpty(unitsId)) {
            // This step runs after the recommend step, so a non-empty subject id replaces the
            // joined hobbies. Example: the first fixed entry has an empty id, so in recommend mode
            // unitsId stays empty and the joined hobbies are kept.
            params["unitsId"] = unitsId
        }

        //如果有用户信息切登陆了，就加上token,否则不加token
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            // The token is added only when the user is logged in.
            params["token"] = AppUtils.getUserToken()
        }

        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().getLessonAndTeachList(params), observer)
    }

    /**
     * Resets the subject list to its two fixed entries and then adds subjects. A logged-out user
     * gets subjects parsed from saved preferences, and a logged-in user gets them from the
     * common-units request.
     */
    private fun loadHobbies() {
        hobbies.clear()
        hobbies.add(HobbysBean("推荐", ""))
        hobbies.add(HobbysBean("全部", ""))

        //未登录则读本地已选爱好；已登录则调用接口拉取学科列表
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            val savedHobbies: String? = PrefsUtils.getString("HxNotLoginSelectHobby")
            // Skips parsing when nothing is stored, or when the stored text is the literal "null".
            if (!TextUtils.isEmpty(savedHobbies) && !TextUtils.equals("null", savedHobbies)) {
                val list: List<CommUnitsBean>? = MyApplication.getInstance().getJsonParser().fromJson(savedHobbies, object : TypeToken<List<CommUnitsBean>>() {}.type)
                if (list != null && !list.isEmpty()) {
                    for (bean in list) {
                        hobbies.add(HobbysBean(bean.unitsName, bean.unitsId))
                    }
                }
            }
            // Pushes the rebuilt list to the popup adapter.
            mUnitsAdapter.setData(hobbies)
        } else {
            // On success it appends the returned subjects to the shared hobbies list, after the
            // fixed entries. On failure, only the two fixed entries remain.
            val units = ProgressResultObserver<Result<List<CommUnitsBean>>>(getBaseActivity(), object : ResultCallback2<Result<List<CommUnitsBean>>> {
                override fun onError(throwable: ResponeThrowable?) {}

                override fun onSuccess(result: Result<List<CommUnitsBean>>?) {
                    if (result != null && result.isResponseOk && result.data != null) {
                        val data = result.data as List<CommUnitsBean>
                        // 转换为通用 Hobby 列表
                        for (bean in data) {
                            hobbies.add(HobbysBean(bean.unitsName, bean.unitsId))
                        }
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showToast(result.msg)
                    }
                }
            }, false, true)
            // 学科列表（用于“全部学科”筛选）
            val params: MutableMap<String, Any> = mutableMapOf("pageSize" to 1000, "pageNo" to 1)
            // Requests up to 1000 subjects in a single page.
            ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().getCommonUnits(params), units)
        }
    }

    /**
     * Cancels the timer-backed list's timers before the view is torn down; this only acts when
     * type "4" created limitedAdapter.
     */
    override fun onDestroyView() {
        limitedAdapter?.cancelTimers()
        super.onDestroyView()
    }
}
