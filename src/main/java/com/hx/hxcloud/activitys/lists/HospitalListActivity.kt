/*
 * Shows a paged list of hospitals for the user to pick one, which is returned to the calling
 * screen as a JSON extra. initViews asks for coarse location, builds the list and starts a first
 * load. loadHospitals then builds the query from pageNo, searchKeyword, cityId or the stored
 * coordinates, and hospitalObserver turns each reply into list rows. Refresh, search, city choice
 * and the first location fix reset pageNo to 1, while load-more raises it. A page 1 search that
 * fails or finds nothing falls back to the unfiltered list and shows a prompt for reporting a
 * missing hospital, whose submission reportHospitalObserver handles.
 */
package com.hx.hxcloud.activitys.lists

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.bean.HospitalListBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result

import navigation.ActivityNavigator
import app.listener.ItemClickListener2
import app.util.AppUtils
import app.util.DialogFactory
import app.util.StatusBarUtils
import app.util.ToastUtils
import app.dialog.SpacingDecoration
import hospital.adapter.HospitalListAdapter
import hospital.adapter.SpannedTextAdapter
import me.drakeet.multitype.MultiTypeAdapter
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.callback.ResultCallback2
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import app.base2.BaseActivity
import maps.MapUtils

/**
 * 医院搜索列表
 */
class HospitalListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Shared by every hospital query. Its callbacks read pageNo when a reply arrives to decide
     * whether that reply replaces the list or extends it.
     */
    lateinit var hospitalObserver: ProgressResultObserver<Result<List<HospitalListBean>>>
    /**
     * Receives replies to submitReport and only shows a toast; it never touches the list.
     */
    lateinit var reportHospitalObserver: ProgressResultObserver<Result<Any>>
    // 分页数据
    private var PAGE_SIZE = 15
    /**
     * One-based page index sent as pageNo. onLoadMore raises it before loading and the error
     * callback lowers it again, so a failed page 3 request leaves it at 2 and the next load-more
     * retries page 3.
     */
    private var pageNo = 1

    /**
     * Backing list handed to the adapter: hospitals in load order, optionally followed by the
     * noHospitalTips Spanned as the final row. hospitalList holds the same hospitals without that
     * row.
     */
    private val displayItems = ArrayList<Any>()

    override fun getLayoutId(): Int {
        return R.layout.activity_hospital_list
    }

    /**
     * setupList has to run before loadHospitals at the end, because the load uses
     * hospitalObserver, which is a lateinit property created in setupList.
     */
    override fun initViews() {
        StatusBarUtils.setStatusBar(this, false, false)
        findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.back_img).setOnClickListener { onBackClick(it) }

        // 筛选尚未授予的定位权限
        deniedPermissions.clear()
        // The list is cleared first so a repeated call does not collect the same permission twice;
        // only permissions not yet granted are requested.
        for (i in locationPermissions.indices) {
            if (ContextCompat.checkSelfPermission(this, locationPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(locationPermissions[i])
            }
        }

        // When a permission is missing, the user chooses in a dialog. Only the button reported as
        // 2 requests the permissions; any other choice leaves location off, so the list relies on
        // search or city choice. When all permissions are granted, location starts at once.
        if (deniedPermissions.isNotEmpty())
            DialogFactory.createFourButtonDialog(
                this, "授权提示",
                "是否授权我们使用定位信息，精确获取您附近的医院信息？不授权定位信息你需要在搜索栏输入您的医院名称进行搜索。", "我自己搜索", "授权",
                true
            ) { which ->
                if (which == 2) {
                    // The answer arrives in onRequestPermissionsResult and is matched against
                    // requestCode 102.
                    ActivityCompat.requestPermissions(this@HospitalListActivity, deniedPermissions.toTypedArray(), requestCode)
                }
            }.showNow()
        else {
            startLocation()
        }
        findViewById<TextView>(R.id.tv_title).text = "选择医院"

        setupList()


        // setCompoundDrawablesRelative draws with the drawable's current bounds, so they are set
        // to its minimum size first; with the default empty bounds the arrow would have no size.
        val drawable = ContextCompat.getDrawable(this, R.mipmap.btn_drop_down_gray) as BitmapDrawable
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.right_btn2).setCompoundDrawablesRelative(null, null, drawable, null)
        findViewById<TextView>(R.id.right_btn2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.right_btn2).text = "选择城市"
        findViewById<TextView>(R.id.right_btn2).compoundDrawablePadding = 10
        findViewById<TextView>(R.id.right_btn2).setOnClickListener { onCityClick(it) }

        findViewById<TextView>(R.id.searchHint).text = resources.getString(R.string.searchHospitalHint)
        findViewById<TextView>(R.id.listNotice).text = "所有医院"

        // The prompt is built from three string resources, with the middle one wrapped in a font
        // colour tag. API 24 and later use the flag-based fromHtml overload, and older versions
        // use the single-argument one. The same Spanned is shown in notFindHospitalNotice and
        // appended as a list row.
        noHospitalTips = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                String.format(
                    "%s<font color=#44d29f>%s</font>%s",
                    resources.getString(R.string.no_hospital_find_note1),
                    resources.getString(R.string.no_hospital_find_note2),
                    resources.getString(R.string.no_hospital_find_note3)
                ), Html.FROM_HTML_MODE_COMPACT
            )
        }else{
            Html.fromHtml(
                String.format(
                    "%s<font color=#44d29f>%s</font>%s",
                    resources.getString(R.string.no_hospital_find_note1),
                    resources.getString(R.string.no_hospital_find_note2),
                    resources.getString(R.string.no_hospital_find_note3)
                )
            )
        }

        findViewById<TextView>(R.id.notFindHospitalNotice).text = noHospitalTips
        findViewById<RelativeLayout>(R.id.searchRel).setOnClickListener(this)
        findViewById<TextView>(R.id.notFindHospitalNotice).setOnClickListener(this)

        // The listener's Boolean result is whatever onSearchEditorAction returns.
        findViewById<EditText>(R.id.searchEdit).setOnEditorActionListener { v, actionId, event ->
            onSearchEditorAction(v, actionId, event)
        }
        // This first load runs before any location fix, so it carries no coordinates; the first
        // successful fix later reloads page 1 with them.
        loadHospitals()
    }

    /**
     * Creates the adapter and both observers, registers one row binder per item class and attaches
     * pull-to-refresh and load-more to this activity.
     */
    private fun setupList() {

        adapter = MultiTypeAdapter()
        hospitalObserver = ProgressResultObserver<Result<List<HospitalListBean>>>(this, object :
                ResultCallback2<Result<List<HospitalListBean>>> {
            override fun onError(e: ResponeThrowable) {
                // When a first page fails during a keyword search, one fallback load of all
                // hospitals is triggered. noResultShown limits this to once, since loadHospitals
                // clears both the keyword and the flag.
                if (pageNo == 1) {
                    findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                    if (!noResultShown && !TextUtils.isEmpty(searchKeyword)) {
                        noResultShown = true
                        loadHospitals() //没有数据,搜索条件重置
                    }
                } else {
                    // Undoes the increment from onLoadMore so the next load-more asks for the same
                    // page again.
                    pageNo--
                    findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                }
            }

            override fun onSuccess(t: Result<List<HospitalListBean>>?) {


                if (pageNo == 1) {
                    findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                    // The fallback load is sent before this reply is applied below. An empty first
                    // page therefore clears the list now, and the unfiltered results fill it when
                    // their own reply arrives.
                    if (!noResultShown && !TextUtils.isEmpty(searchKeyword) && (t == null || t.data.isNullOrEmpty())) {
                        noResultShown = true
                        loadHospitals() //没有数据,搜索条件重置
                    }
                } else {
                    findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                }

                // Only a reply the server marks as OK changes the list; otherwise the rows already
                // shown stay and load-more is turned off.
                if (t != null && t.isResponseOk()) {
                    // An accepted first page starts from an empty list, so a page 1 reply with no
                    // data leaves the list empty rather than showing older results.
                    if (pageNo == 1) {
                        hospitalList.clear()
                        displayItems.clear()
                        adapter?.setItems(displayItems)
                        adapter?.notifyDataSetChanged()
                    }
                    t.data?.run {
                        if (isNotEmpty()) {
                            // Old items are dropped whenever a first page arrives.
                            // Later pages are appended.
                            if (pageNo == 1) {
                                hospitalList.clear()
                                displayItems.clear()
                            }
                            hospitalList.addAll(this)
                            displayItems.addAll(this)
                            // A short page marks the end of the data. With PAGE_SIZE 15 and 40
                            // hospitals, pages 1 and 2 bring 15 each and keep load-more on. Page 3
                            // brings 10, which appends the prompt row and turns load-more off.
                            if (size < PAGE_SIZE) {
                                displayItems.add(noHospitalTips) //数据已加载完毕,提示医院联系
                            }
                            adapter?.setItems(displayItems)
                            adapter?.notifyDataSetChanged()
                            findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled =
                                size >= PAGE_SIZE//无更多数据时关闭
                            // Returning here keeps the load-more setting just made; falling
                            // through would turn it off.
                            return
                        }
                    }
                    // Reached when data is null or empty, for example page 3 of exactly 30
                    // hospitals; load-more stops and no prompt row is appended.
                    findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
                } else {
                    // A rejected reply shows the server message when there is one, and the list is
                    // left as it was.
                    if (t != null &&!TextUtils.isEmpty(t.msg )) {
                        ToastUtils.showText(t.msg)
                    }
                    findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
                }
            }
        }, false, true)


        // Errors show their message when it is non-empty, and otherwise a generic failure text,
        // including when the error itself is null.
        reportHospitalObserver = ProgressResultObserver<Result<Any>>(this, object : ResultCallback2<Result<Any>> {
            override fun onError(t: ResponeThrowable?) {
                t?.let {
                    if (!TextUtils.isEmpty(t.message)) {
                        ToastUtils.showTip(t.message)
                    } else {
                        ToastUtils.showTip("提交失败")
                    }
                }
                ?: ToastUtils.showTip("提交失败")

            }

            // Success needs a non-null reply marked OK. A rejected reply shows its own message, or
            // the generic failure text when it has none.
            override fun onSuccess(t: Result<Any>?) {
                if (t != null && t.isResponseOk()) {
                        ToastUtils.showTip( "提交成功，工作人员处理后系统会通知您，请耐心等待")
                }
                else{
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        ToastUtils.showTip(t.msg)
                    }else{
                        ToastUtils.showTip( "提交失败")
                    }
                }
            }
        }, false, true)

        findViewById<RecyclerView>(R.id.swipe_target).layoutManager = LinearLayoutManager(this)


        // Tapping a hospital ends the screen. The bean is serialised to JSON with the
        // application's Gson, placed in the "result" extra of this activity's own intent and
        // returned with RESULT_OK.
        adapter!!.register(HospitalListBean::class.java, HospitalListAdapter(object : ItemClickListener2<HospitalListBean> {
            override fun onItemClick(forecast: HospitalListBean, position: Int) {
                intent.putExtra("result", MyApplication.getInstance().getGson().toJson(forecast))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }))

        // The prompt row is the only Spanned item, so this binder handles it. A tap opens the same
        // input dialog as notFindHospitalNotice, and only non-empty text confirmed with code 1 is
        // submitted.
        adapter?.register(
            Spanned::class.java, SpannedTextAdapter(object : ItemClickListener2<Spanned>{
                override fun onItemClick(forecast: Spanned, position: Int) {
                    DialogFactory.showInputDialog(this@HospitalListActivity, true, "医院信息完善", "请输入您的医院名称～",
                        "", resources.getString(R.string.commit), true, 50
                    ) { submitString, code ->
                        if (code == 1) {
                            if (!TextUtils.isEmpty(submitString)) {
                                submitReport(submitString)
                            }
                        }
                    }
                }
            } )
        )

        findViewById<RecyclerView>(R.id.swipe_target).adapter = adapter
        val decoration = SpacingDecoration(0, 2, 40, 40)
        findViewById<RecyclerView>(R.id.swipe_target).addItemDecoration(decoration)
        // This activity serves as both the refresh listener and the load-more listener; they reset
        // or advance pageNo respectively.
        findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnLoadMoreListener(this)
    }

    private fun onBackClick(v: View) {
        finish()
    }


    /**
     * 选择城市
     */
    private fun onCityClick(v: View) {
        // The chosen city comes back in onActivityResult under REQUEST_SELECT_CITY.
        ActivityNavigator.startForResult(this, CityListActivity::class.java, REQUEST_SELECT_CITY, arrayOf())
    }

    /**
     * Created in startLocation and released in onDestroy; it stays null when location is never
     * started.
     */
    var mLocationClient: AMapLocationClient? = null


    /**
     * Coordinates of the last fix. The value 0.0 also means no fix yet: it identifies the first
     * fix in the location listener and keeps a zero coordinate out of the query.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * City chosen in CityListActivity; when non-empty it replaces the coordinates in every query.
     */
    private var cityId = ""
    /**
     * Text of the last search; empty means no name filter. loadHospitals clears it after a
     * fallback.
     */
    private var searchKeyword = ""

    /**
     * 列表适配器
     */
    private var adapter: MultiTypeAdapter? = null

    /**
     * Rebuilt by loadHospitals before each request, so the prompt row appended by the next reply
     * uses whichever wording that load chose.
     */
    private lateinit var noHospitalTips: Spanned

    /**
     * 请求权限码
     */
    private val requestCode = 102

    /**
     * Only coarse location is requested.
     */
    private val locationPermissions = arrayOf<String>(
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * 被拒绝的权限集
     */
    val deniedPermissions: MutableList<String> = ArrayList()


    /**
     * Creates a new client on each call, registers the listener, applies the option and then
     * starts updates.
     */
    private fun startLocation() {
        Log.e(getClassName(), "initClientOption")
        mLocationClient = AMapLocationClient(applicationContext)

        //声明AMapLocationClientOption对象
        var mLocationOption: AMapLocationClientOption =
            AMapLocationClientOption()

        mLocationClient?.let {
            it.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(aMapLocation: AMapLocation?) {
                    if (aMapLocation != null) {
                        if (aMapLocation.getErrorCode() == 0) {
                            // Checked before the coordinates are overwritten, so only the first
                            // successful fix counts as the first.
                            val firstFix = latitude == 0.0 && longitude == 0.0
                            latitude = aMapLocation.latitude
                            longitude = aMapLocation.longitude
                            findViewById<TextView>(R.id.right_btn2).text = aMapLocation.getCity()
                            findViewById<TextView>(R.id.right_btn2).visibility = View.VISIBLE
                            // Each successful fix stores the coordinates; only the first reloads
                            // the list, from page 1, so later fixes keep the loaded pages.
                            if (firstFix) {
                                pageNo = 1
                                loadHospitals()
                            }
                            //定位成功回调信息，设置相关消息
                            Log.e(
                                getClassName(),
                                "定位成功 " + aMapLocation.toStr(1)
                            )
                        } else {
                            //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                            Log.e(
                                "AmapError",
                                "location Error, ErrCode:"
                                        + aMapLocation.getErrorCode() + ", errInfo:"
                                        + aMapLocation.getErrorInfo()
                            )
                        }
                    }
                }
            })
        }

        // Set before the option is handed to the client through setLocationOption below.
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport)
        if (null != mLocationClient) {
            Log.e(getClassName(), "null != mLocationClient")
            //给定位客户端对象设置定位参数
            mLocationClient?.setLocationOption(mLocationOption)
            mLocationClient?.stopLocation()
            mLocationClient?.startLocation()
        } else {
            Log.e(getClassName(), "null == mLocationClient")
        }
    }


    /**
     * 加载数据
     */
    private fun loadHospitals() {
        // Every query carries pageSize and pageNo; hospitalName, cityId or lat and lng are added
        // below.
        var params = MapUtils.of("pageSize" to PAGE_SIZE, "pageNo" to pageNo)

        // This branch handles the fallback after a search without results. The search field is
        // emptied and folded back into its hint, and noResultShown is reset so the fallback cannot
        // repeat.
        if (noResultShown) { //显示无结果,提示句变化
            findViewById<EditText>(R.id.searchEdit).setText("")
            findViewById<EditText>(R.id.searchEdit).visibility = View.GONE
            findViewById<TextView>(R.id.searchHint).visibility = View.VISIBLE
            noResultShown = false
            if (!TextUtils.isEmpty(searchKeyword)) {
                // With a keyword, the prompt opens with the no_hospital_find_note4 wording instead
                // of note1, and notFindHospitalNotice is shown.
                noHospitalTips = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(
                        String.format(
                            "%s<font color=#44d29f>%s</font>%s",
                            resources.getString(R.string.no_hospital_find_note4),
                            resources.getString(R.string.no_hospital_find_note2),
                            resources.getString(R.string.no_hospital_find_note3)), Html.FROM_HTML_MODE_COMPACT)
                }else{
                    Html.fromHtml(
                        String.format(
                        "%s<font color=#44d29f>%s</font>%s",
                        resources.getString(R.string.no_hospital_find_note4),
                        resources.getString(R.string.no_hospital_find_note2),
                        resources.getString(R.string.no_hospital_find_note3))
                    )
                }
                findViewById<TextView>(R.id.notFindHospitalNotice).text = noHospitalTips
                findViewById<TextView>(R.id.notFindHospitalNotice).visibility = View.VISIBLE
            } else {
                // Without a keyword, the default note1 prompt is rebuilt and the notice stays
                // hidden.
                noHospitalTips = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(
                        String.format(
                            "%s<font color=#44d29f>%s</font>%s",
                            resources.getString(R.string.no_hospital_find_note1),
                            resources.getString(R.string.no_hospital_find_note2),
                            resources.getString(R.string.no_hospital_find_note3)),Html.FROM_HTML_MODE_COMPACT)
                }else{
                    Html.fromHtml(
                        String.format(
                            "%s<font color=#44d29f>%s</font>%s",
                            resources.getString(R.string.no_hospital_find_note1),
                            resources.getString(R.string.no_hospital_find_note2),
                            resources.getString(R.string.no_hospital_find_note3)))
                }
                findViewById<TextView>(R.id.notFindHospitalNotice).text = noHospitalTips
                findViewById<TextView>(R.id.notFindHospitalNotice).visibility = View.GONE
            }

            // Clearing the keyword turns this load into an unfiltered one, so the hospitalName
            // parameter is left out below.
            searchKeyword = ""
        } else {
            // Normal loads rebuild the default prompt and hide the notice, which also removes a
            // notice left over from an earlier fallback.
            noHospitalTips = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(

                    String.format(
                        "%s<font color=#44d29f>%s</font>%s",
                        resources.getString(R.string.no_hospital_find_note1),
                        resources.getString(R.string.no_hospital_find_note2),
                        resources.getString(R.string.no_hospital_find_note3)),Html.FROM_HTML_MODE_COMPACT)
            }else{
                Html.fromHtml(

                    String.format(
                        "%s<font color=#44d29f>%s</font>%s",
                        resources.getString(R.string.no_hospital_find_note1),
                        resources.getString(R.string.no_hospital_find_note2),
                        resources.getString(R.string.no_hospital_find_note3)))
            }
            findViewById<TextView>(R.id.notFindHospitalNotice).text = noHospitalTips
            findViewById<TextView>(R.id.notFindHospitalNotice).visibility = View.GONE
        }

        // The header shows whether a name filter is active for this load.
        if (!TextUtils.isEmpty(searchKeyword)) {
            findViewById<TextView>(R.id.listNotice).text = "搜索医院列表"
        } else {
            findViewById<TextView>(R.id.listNotice).text = "所有医院"

        }


        if (!TextUtils.isEmpty(searchKeyword)) {
            params.put("hospitalName",  searchKeyword)
        }


        // A chosen city takes precedence: coordinates are sent only when cityId is empty, and each
        // coordinate only when it is not 0.0. For example, with an empty cityId and a fix at
        // latitude 30.5, longitude 114.3, both lat and lng are added.
        if (!TextUtils.isEmpty(cityId)) {
            params.put("cityId", cityId)
        } else {
            if (latitude != 0.0)
                params.put("lat", latitude)
            if (longitude != 0.0)
                params.put("lng", longitude)
        }

        // The reply goes to hospitalObserver, which reads pageNo when it arrives.
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.findHospitals(params), hospitalObserver
        )
    }


    /**
     * Hospitals loaded so far; the list is cleared on every accepted first page and extended by
     * later pages.
     */
    private val hospitalList: ArrayList<HospitalListBean> = ArrayList()
    /**
     * Set when a keyword search on page 1 yields no data or an error; loadHospitals consumes the
     * flag and resets it.
     */
    private var noResultShown = false


    /**
     * Without a stored user token, the login screen opens and nothing is sent; otherwise the token
     * and the entered name go to addReportHospital.
     */
    fun submitReport(name: String) {
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            startActivity(Intent(this, LogInActivity::class.java))
        } else {
            val params = MapUtils.of("token" to AppUtils.getUserToken(), "hospitalName" to name)
            ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().apiService.addReportHospital(params), reportHospitalObserver
            )
        }
    }

    /**
     * If the request fails, the error callback lowers pageNo again.
     */
    override fun onLoadMore() {
        pageNo++
        loadHospitals()
    }


    /**
     * Other editor actions are ignored, but returning true at the end still consumes them. On
     * search, the keyword is read from the field, and the field folds into its hint label, which
     * shows the keyword or the default hint when the keyword is empty.
     */
    private fun onSearchEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchKeyword = findViewById<EditText>(R.id.searchEdit).text.toString()
            if (TextUtils.isEmpty(searchKeyword)) {
                findViewById<EditText>(R.id.searchEdit).visibility = View.GONE
                findViewById<TextView>(R.id.searchHint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.searchHint).text = resources.getString(R.string.searchHospitalHint)
            } else {
                getInputMethodManager().hideSoftInputFromWindow(findViewById<EditText>(R.id.searchEdit).windowToken, 0)
                findViewById<EditText>(R.id.searchEdit).visibility = View.GONE
                findViewById<TextView>(R.id.searchHint).visibility = View.VISIBLE
                findViewById<TextView>(R.id.searchHint).text = searchKeyword
            }
            // Searching always starts at page 1, so the reply replaces the list.
            pageNo = 1
            loadHospitals()
        }


        return true
    }


    /**
     * Only a RESULT_OK reply from the city picker is handled. A missing cityId becomes empty,
     * which brings back the coordinate-based query.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == REQUEST_SELECT_CITY && resultCode == Activity.RESULT_OK) {

            val cityName = intent?.getStringExtra("cityName")
            cityId = intent?.getStringExtra("cityId") ?: ""
            findViewById<TextView>(R.id.right_btn2).text = cityName
            pageNo = 1
            loadHospitals()
        }
    }

    /**
     * Tapping the search area opens the field only while the hint is showing. Tapping
     * notFindHospitalNotice opens the report dialog, which submits only non-empty text confirmed
     * with code 1.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<RelativeLayout>(R.id.searchRel)) {
            if (findViewById<TextView>(R.id.searchHint).visibility == View.VISIBLE) {
                findViewById<EditText>(R.id.searchEdit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.searchHint).visibility = View.GONE
                findViewById<EditText>(R.id.searchEdit).requestFocus()
                getInputMethodManager().showSoftInput(findViewById<EditText>(R.id.searchEdit), 2)
            }
        } else if (v == findViewById<TextView>(R.id.notFindHospitalNotice)) {
            DialogFactory.showInputDialog(this, true, "医院信息完善", "请输入您的医院名称～",
                "", resources.getString(R.string.commit), true, 50
            ) { submitString,code->
                if (code == 1) {
                    if (!TextUtils.isEmpty(submitString)) {
                        submitReport(submitString)
                    }
                }
            }
        }
    }


    /**
     * Releases the location client before the base class teardown; the client is null when
     * location never started.
     */
    override fun onDestroy() {
        mLocationClient?.onDestroy()
        super.onDestroy()
    }

    /**
     * Pull-to-refresh reloads page 1 with the current keyword, city and coordinates.
     */
    override fun onRefresh() {
        pageNo = 1
        loadHospitals()
    }

    /**
     * Only replies to requestCode 102 are handled.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray
    ) {
        if (requestCode == this.requestCode) {
            var isPermisstionDenied = false
            // The flag ends up holding the rationale answer for the last denied permission; with
            // the single requested permission, that is the answer for that permission.
            for (i in grantResults.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isPermisstionDenied =
                        ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])
                }
            }
            // Location starts when every permission was granted, and also when a denial left the
            // flag false.
            if (isPermisstionDenied) {
                Log.d("main", "授权失败")
            } else {
                startLocation()
            }
        }
    }

    companion object {
        /**
         * Request code for CityListActivity, checked in onActivityResult.
         */
        private const val REQUEST_SELECT_CITY = 103
    }

    /**
     * Only the base behaviour runs here; the location client is not stopped here, only destroyed
     * in onDestroy.
     */
    override fun onStop() {
        super.onStop()

    }
}
