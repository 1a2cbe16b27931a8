/*
 * Builds a live-video home screen with a banner strip of server advertisements above a vertical
 * stack of course sections that a course-list presenter fills in. On each resume a new presenter
 * is created. When it is handed back through setPresenter, the section container is cleared and a
 * chain of requests starts: course list (type 1), then detail (type 2), then records (type 8).
 * Each of the first two results appends its section when non-empty and starts the next request
 * even on failure, so sections always appear in that order. onStop releases the current presenter.
 */
package com.hx.hxcloud.activitys.video

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.schoolhour.CloudClassAdapter
import app.base2.BaseActivity
import app.callback.ResultCallback2
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.bean.ADbean
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.widget.banner.Banner
import com.hx.hxcloud.widget.banner.BannerAdapter as BaseBannerAdapter
import app.request.ConfigManager
import app.credit.course.CourseListPresenter
import app.credit.course.CourseListPresenterImpl
import app.credit.course.CourseListView
import listener.CloudClassListener
import me.drakeet.multitype.MultiTypeAdapter
import navigation.ActivityNavigator
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import com.google.gson.reflect.TypeToken
import tuples.PairFactory
import app.util.AppUtils
import app.util.HxPrefs
import app.util.ImageLoader
import app.util.LinkRouter
import app.util.StatusBarUtils

class LiveHomeActivity : BaseActivity(), CourseListView {

    /**
     * Filled only by setPresenter and used for every follow-up request in the load chain, so the
     * callbacks do nothing while it is null.
     */
    private var presenter: CourseListPresenterImpl? = null

    lateinit var divider: DividerItemDecoration

    override fun getLayoutId(): Int = R.layout.activity_new_live_home

    /**
     * The divider is created here before loadList and before any presenter callback can call
     * addSection.
     */
    override fun initViews() {
        findViewById<TextView>(R.id.tv_title).text = "视频直播"
        findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.back_img).setOnClickListener { finish() }
        divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        StatusBarUtils.setStatusBar(this, false, false)
        loadList()
    }

    /**
     * Requests advertisements for the "live" slot. Banners are shown only for an OK response with
     * a non-empty list, and any other result or error leaves the banner area as the layout defines
     * it.
     */
    private fun loadList() {
        val observer = ProgressResultObserver<Result<List<ADbean>>>(this, object : ResultCallback2<Result<List<ADbean>>> {
                    override fun onSuccess(result: Result<List<ADbean>>?) {
                        if (result != null && result.isResponseOk) {
                            if (result.data != null && !result.data.isNullOrEmpty()) {
                                showBanners((result.data as List<ADbean>))
                            }
                        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        }
                    }

                    override fun onError(e: ResponeThrowable?) {
                    }

                }, false, true)
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getAdvertisements("live"), observer)

    }

    /**
     * The frame is toggled with the banner so an empty list leaves no blank space. Clicks are
     * resolved by position against the same list given to the adapter.
     */
    private fun showBanners(banners: List<ADbean>?) {
        if (banners == null || banners.isEmpty()) {
            findViewById<android.widget.FrameLayout>(R.id.bannerFrame).visibility = View.GONE
            return
        }

        findViewById<android.widget.FrameLayout>(R.id.bannerFrame).visibility = View.VISIBLE
        findViewById<Banner>(R.id.mBanner).apply {
            setBannerAdapter(BannerAdapter(banners))
            setOnBannerItemClickListener { position ->
                openBanner(this@LiveHomeActivity,banners,position)
            }
        }
    }

    /**
     * Builds each image URL by prefixing ApiClient.apiUrl to the photo path, for example "/a.png"
     * becomes apiUrl + "/a.png", and loads it with corner radius 5. Banner titles are always
     * hidden.
     */
    private class BannerAdapter(banners: List<ADbean>) :
        BaseBannerAdapter<ADbean>(banners) {
        override fun bindImage(imageView: ImageView, bannerModel: ADbean) {
            ImageLoader.loadRoundedUrl(imageView.context, ApiClient.apiUrl + bannerModel.photo, imageView, 5)
        }

        override fun bindTitle(t: TextView, bannerModel: ADbean) {
            t.visibility = View.GONE
        }
    }
    /**
     * Opens the link of the tapped banner. The position must index into the list given to the
     * adapter.
     */
    private fun openBanner(activity: Activity, banners: List<ADbean>, position: Int) {
        LinkRouter.getInstance().openLink(activity,banners[position].link)
    }

    /**
     * A fresh presenter is made on every resume, and this line keeps no reference to it. The field
     * is set only when setPresenter receives it.
     */
    override fun onResume() {
        super.onResume()
        CourseListPresenterImpl(this, this)
        ConfigManager.getInstance().register(this)
    }

    /**
     * Releases before the superclass call. The next onResume builds a replacement, so the field
     * may hold a released presenter until then.
     */
    override fun onStop() {
        presenter?.release()
        super.onStop()
    }

    /**
     * Clears previously added sections so that returning to the screen rebuilds the list instead
     * of appending duplicates, then starts the chain with type 1.
     */
    override fun setPresenter(presenter: CourseListPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as CourseListPresenterImpl
            findViewById<LinearLayout>(R.id.listContent).removeAllViews()
            this.presenter?.loadCourseList(buildParams(1))


        }
    }

    fun initViews(view: View?) {

    }

    /**
     * Step one of the chain. A non-empty list becomes a section of type "1", and detail (type 2)
     * is requested next in both the success and the error path.
     */
    override fun onCourseListLoaded(list: List<CloudAndTeachClassBean>) {
        if (!list.isNullOrEmpty()) {
            addSection(list, "1")
        }
        presenter?.loadDetail(buildParams(2))
    }

    override fun onCourseListError(msg: String) {
        presenter?.loadDetail(buildParams(2))
    }

    /**
     * Adds a type "6" section, then moves on to records exactly as the detail and study callbacks
     * do.
     */
    override fun onPlanLoaded(list: List<CloudAndTeachClassBean>) {
        if (!list.isNullOrEmpty()) {
            addSection(list, "6")
        }
        presenter?.loadRecords(buildParams(8))
    }

    override fun onPlanError(msg: String) {
        presenter?.loadRecords(buildParams(8))
    }

    /**
     * Step two. The section is added as type "2", and records (type 8) are requested in both
     * outcomes.
     */
    override fun onDetailLoaded(list: List<CloudAndTeachClassBean>) {
        if (!list.isNullOrEmpty()) {
            addSection(list, "2")
        }
        presenter?.loadRecords(buildParams(8))
    }

    override fun onDetailError(msg: String) {
        presenter?.loadRecords(buildParams(8))
    }

    override fun onStudyLoaded(list: List<CloudAndTeachClassBean>) {
        if (!list.isNullOrEmpty()) {
            addSection(list, "4")
        }
        presenter?.loadRecords(buildParams(8))
    }

    override fun onStudyError(msg: String) {
        presenter?.loadRecords(buildParams(8))
    }

    /**
     * Last step: nothing further is requested, so an empty list or an error simply ends loading.
     */
    override fun onRecordLoaded(list: List<CloudAndTeachClassBean>) {
        if (!list.isNullOrEmpty()) {
            addSection(list, "8")
        }
    }

    override fun onRecordError(msg: String) {

    }

    override fun onProgressLoaded(list: List<CloudAndTeachClassBean>) {

    }

    override fun onProgressError(msg: String) {

    }

    override fun onFollowLoaded(list: List<CloudAndTeachClassBean>) {

    }

    override fun onFollowError(msg: String) {

    }

    override fun onCreditHourLoaded(list: List<CreditHourBean>) {

    }

    override fun onCreditHourError(msg: String) {

    }

    override fun onHistoryLoaded(list: List<CloudAndTeachClassBean>) {
    }

    override fun onHistoryError(msg: String) {
    }

    /**
     * Inflates one section, sets its icon, title and "more" button from the type code, and appends
     * it to listContent. The type string drives iconResFor, titleFor, the adapter flag and the
     * "more" navigation.
     */
    fun addSection(list: List<CloudAndTeachClassBean>, type: String) {
        val sectionView = LayoutInflater.from(this).inflate(R.layout.item_new_home, null, false)
        val btn_more = sectionView.findViewById<TextView>(R.id.btn_more)
        val tv_title = sectionView.findViewById<TextView>(R.id.tv_title)
        val list_simple = sectionView.findViewById<RecyclerView>(R.id.list_simple)
        val img_title = sectionView.findViewById<ImageView>(R.id.img_title)

        img_title.visibility = View.VISIBLE
        img_title.setImageResource(iconResFor(type))
        tv_title.text = titleFor(type)
        btn_more.setOnClickListener { onMoreClicked(this, type, it) }
        // One divider instance is shared by every section list. It is created in initViews before
        // loadList, so addSection must not run earlier.
        list_simple.addItemDecoration(divider)
        list_simple.layoutManager = LinearLayoutManager(this)
        val adapter = MultiTypeAdapter()
        // Types "1", "2" and "6" pass false as the adapter's second flag, and every other type
        // passes true.
        val isLive = type == "1" || type == "2" || type == "6"

        // Only one item class is registered, so the linker always resolves to CloudClassAdapter
        // whatever the index.
        adapter.register(CloudAndTeachClassBean::class.java)
                .to(CloudClassAdapter(false, !isLive, ClassClickListener(this)))
                .withClassLinker { index, t -> selectClass(this, index, t) }

        list_simple.adapter = adapter
        adapter.setItems(list)


        findViewById<LinearLayout>(R.id.listContent).addView(sectionView)
    }

    private fun selectClass(baseActivity: LiveHomeActivity,index: Int, item: CloudAndTeachClassBean): Class<CloudClassAdapter> {
        return CloudClassAdapter::class.java
    }

    /**
     * Opens the full list for this section, passing the same type code that built it together with
     * style "newVideo".
     */
    private fun onMoreClicked(activity: LiveHomeActivity,type: String, view: View) {
        ActivityNavigator.navigate(activity,SimpleListActivity::class.java, arrayOf(PairFactory.of("style", "newVideo"), PairFactory.of("type", type)))
    }

    /**
     * Types "1" and "6" fall to the default icon. Type "8", the records section, maps to the huigu
     * icon.
     */
    private fun iconResFor(type: String): Int = when (type) {
        "2", "3", "4", "5" -> R.mipmap.live_history_icon
        "7" -> R.mipmap.dianbo
        "8" -> R.mipmap.huigu
        "9" -> R.mipmap.xuefen
        "10" -> R.mipmap.ic_xinwen
        else -> R.mipmap.zuixin_icon
    }

    /**
     * Any code not listed, including "8", falls to the else title, which is the one used by the
     * records section.
     */
    private fun titleFor(type: String): String = when (type) {
        "1" -> "今日直播"
        "2" -> "直播预告"
        "3" -> "今日推荐"
        "4" -> "限时免费"
        "5" -> "最新视频"
        "6" -> "正在直播"
        "7" -> "视频点播"
        "9" -> "学分专区"
        "10" -> "新闻"
        else -> "精彩回顾"
    }

    /**
     * A tag click opens the full list for the item's own type. An item click routes by module:
     * "lesson" goes to the special home, "schoolHour" to the hour detail, and anything else to
     * video detail with id, module and start date.
     */
    class ClassClickListener(private val act: BaseActivity) : CloudClassListener<CloudAndTeachClassBean> {
        override fun onLabelClick(forecast: CloudAndTeachClassBean, state: Int) {
            ActivityNavigator.navigate(act,SimpleListActivity::class.java, arrayOf(PairFactory.of("style", "newVideo"), PairFactory.of("type", forecast.type)))
        }

        override fun onItemClick(forecast: CloudAndTeachClassBean, type: Int) {
            val module = forecast.module
            when (module) {
                "lesson" -> ActivityNavigator.navigate(act,SpecialHomeActivity::class.java, arrayOf(PairFactory.of("moduleId", forecast.moduleId)))
                "schoolHour" -> ActivityNavigator.navigate(act,VideoHourDetailActivity::class.java, arrayOf(PairFactory.of("schoolHourId", forecast.moduleId)))
                else -> ActivityNavigator.navigate(act,VideoDetailActivity::class.java,
                        arrayOf(PairFactory.of("id", forecast.moduleId),
                                PairFactory.of("type", forecast.module),
                                PairFactory.of("time", forecast.startDate)))
            }
        }
    }

    /**
     * Gives Gson the generic list type at runtime, which a plain class literal cannot carry.
     */
    private class HobbyListType : TypeToken<List<CommUnitsBean?>?>()

    /**
     * Every request asks for page 1 with 3 rows and the recommend and home markers. The token and
     * unit ids are added only when a token exists, so logged-out requests carry neither.
     */
    private fun buildParams(type: Int): android.util.ArrayMap<String, Any> {
        val params = android.util.ArrayMap<String, Any>()
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            params["token"] = AppUtils.getUserToken()
            params["unitsIds"] = hobbyUnitIds()
        }
        params["pageNo"] = 1
        params["pageSize"] = 3
        params["recommend"] = "1"
        params["type"] = type
        params["home"] = "home"
        return params
    }

    /**
     * Reads the hobby selection stored as JSON and joins the non-empty unitsId values with commas.
     * For example, ids "a", "" and "b" give "a,b", and a missing or empty selection gives "".
     */
    private fun hobbyUnitIds(): String {
        val ids = StringBuilder()
        val hobbyJson = HxPrefs.getString("HxNotLoginSelectHobby")
        val selectedHobby = MyApplication.getInstance().gson.fromJson<List<CommUnitsBean?>>(hobbyJson, HobbyListType().type)
        if (selectedHobby != null && !selectedHobby.isEmpty()) {
            for (index in selectedHobby.indices) {
                val bean = selectedHobby[index]
                if (TextUtils.isEmpty(bean!!.unitsId)) {
                    continue
                }

                ids.append(bean.unitsId).append(",")
            }
            // Trims the trailing comma left by the loop, and is skipped when every id was empty so
            // the length never goes negative.
            if (ids.isNotEmpty()) {
                ids.setLength(ids.length - 1)
            }
        }
        return ids.toString()
    }

}
