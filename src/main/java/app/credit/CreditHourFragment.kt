/*
 * Shows a paged, filterable list of credit courses and lets the user delete courses or expand a
 * course into its school hours. Choices from three popups (subject, course grade, calendar date)
 * and a finished-only switch are kept in fields. Each change resets to page 1 through reload or
 * onRefresh, which call requestCourses to build the query and fill courseList from the response. A
 * scroll listener fetches further pages through nextPage while hasMore is set and no load is
 * running, and a request sequence number lets only the newest response touch the list. A
 * SchoolHourPresenterImpl supplies subjects and a course's school hours through the SchoolHourView
 * callbacks, and view lookups go through a per-id cache that is cleared when the view is
 * destroyed.
 */
package app.credit

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.internals.AnkoInternals

import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditHourResult
import com.hx.hxcloud.bean.CreditSchoolHourBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result

import app.util.AppUtils
import app.util.DialogFactory
import app.util.ToastUtils

import app.adapter.HobbyAdapter
import app.adapter.StringListAdapter

import credit.adapter.CreditHourItemAdapter
import credit.adapter.CreditSchoolHourAdapter

import app.lazy.Logger

import app.net2.ApiClient
import app.net2.ProgressResultObserver

import app.base2.BaseActivity
import app.base2.CachedFragment

import app.credit.course.SchoolHourPresenter
import app.credit.course.SchoolHourPresenterImpl
import app.credit.course.SchoolHourView

import me.drakeet.multitype.MultiTypeAdapter

import app.callback.ResultCallback2

import listener.ConfirmCallback
import listener.CreditHourCallback
import app.listener.DateSelectListener
import app.listener.ItemClickListener
import app.listener.ItemClickListener2

/**
 * Implements View.OnClickListener for its filter and delete controls, and SchoolHourView so the
 * presenter can push subjects and school hours back into it.
 */
class CreditHourFragment:CachedFragment(),View.OnClickListener, SchoolHourView {
    /**
     * Created in initView and used only to delay the second scroll step in scrollToPosition2.
     */
    lateinit var handler: Handler
    override fun initView(view: View) {
        Logger.d("ChildFragment","ChildFragmentB initWeight")
        // Seeds the subject popup with two entries whose ids are both empty. Until
        // onSubjectsLoaded rebuilds the list, either choice sends no unitsIds filter.
        hobbies.clear()
        hobbies.add(HobbysBean("全部学科",""))
        hobbies.add(HobbysBean("感兴趣学科",""))
        handler = Handler()
        (findCachedView(R.id.confirmBtn) as Button?)?.text = resources.getString(R.string.delete_class)
        (findCachedView(R.id.confirmBtn) as Button?)?.setOnClickListener(this)
        // initFilters builds the popups and unitsAdapter, and setupList installs the RecyclerView
        // adapter that the date callback and indexOfDate read later.
        initFilters()
        setupList()
        // Created after initFilters, because onSubjectsLoaded calls notifyDataSetChanged on
        // unitsAdapter, which initFilters assigns.
        SchoolHourPresenterImpl(getBaseActivity(),this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_child_a
    }

    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Finds which control was clicked by comparing v with the cached views. The delete button
     * passes null, so removeCourses collects every selected course.
     */
    override fun onClick(v: View?) {
        if(v == findCachedView(R.id.confirmBtn) as Button?){
            removeCourses(null)
        }else if(v == findCachedView(R.id.img_inquire) as ImageView?){
            if(!datePopup.isShowing){
                datePopup.showAsDropDown(findCachedView(R.id.img_inquire) as ImageView?)
            }else{
                datePopup.dismiss()
            }
        }else if(v == findCachedView(R.id.relOffices) as RelativeLayout?){
            if(!officePopup.isShowing){
                // Opened from the whole relOffices row but anchored under the office label, whose
                // arrow switches to closeDrawable while the popup is open.
                officePopup.showAsDropDown(findCachedView(R.id.office) as TextView?)
                setArrowIcon(true,findCachedView(R.id.office) as TextView)
            }else{
                officePopup.dismiss()
            }
        }else if(v == findCachedView(R.id.tvClass) as TextView?){
            if(!classPopup.isShowing){
                classPopup.showAsDropDown(findCachedView(R.id.tvClass) as TextView?)
                setArrowIcon(true,findCachedView(R.id.tvClass) as TextView)
            }else{
                classPopup.dismiss()
            }
        }else if(v == findCachedView(R.id.removeDate) as ImageView?){
            (findCachedView(R.id.calendarInfo) as ConstraintLayout).visibility = View.GONE
            // An empty startDate means no startDate parameter is sent, so the refreshed first page
            // is not limited by date.
            startDate = ""
            onRefresh()
        }
    }

    fun initFilters(){
        (findCachedView(R.id.office) as TextView?)?.text = "全部学科"
        (findCachedView(R.id.tvClass) as TextView?)?.text = "全部课题"
        // Popup entries are a catch-all label plus the two project type labels from AppUtils. The
        // click handler below maps each label back to a grade value.
        val gradeList = listOf("全部课题", AppUtils.getIProjectType(), AppUtils.getIiProjectType())
        (findCachedView(R.id.office) as TextView?)?.compoundDrawablePadding = 10
        (findCachedView(R.id.tvClass) as TextView).compoundDrawablePadding = 10
        openDrawable = ContextCompat.getDrawable(getBaseActivity(),R.mipmap.arrow_down)!!
        closeDrawable = ContextCompat.getDrawable(getBaseActivity(),R.mipmap.arrow_up)!!
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first or the arrows would have empty bounds and not show.
        openDrawable.setBounds(0,0,openDrawable.minimumWidth,openDrawable.minimumHeight);
        closeDrawable.setBounds(0,0,closeDrawable.minimumWidth,closeDrawable.minimumHeight);
        (findCachedView(R.id.office) as TextView).setCompoundDrawables(null,null,openDrawable,null)
        (findCachedView(R.id.tvClass) as TextView).setCompoundDrawables(null,null,openDrawable,null)
        unitsAdapter = HobbyAdapter(getBaseActivity(), hobbies, object :
            ItemClickListener2<HobbysBean> {// 1、初始化Adapter
            override fun onItemClick(item: HobbysBean, position: Int) {
                // An empty unitsId means all subjects. The "savor" id for interested subjects
                // exists only after onSubjectsLoaded has run with a login token.
                unitsId = item.unitsId
                officePopup.dismiss()
                setArrowIcon(false,findCachedView(R.id.office) as TextView)
                (findCachedView(R.id.office) as TextView).text = item.unitsName
                reload(getBaseActivity())
            }
        })

        val gradeAdapter = StringListAdapter(getBaseActivity(), gradeList, object :
            ItemClickListener2<String> {// 1、初始化Adapter
            override fun onItemClick(item: String, position: Int) {
                // Maps the chosen label to the internal grade value, which requestCourses turns
                // into a grade parameter. The catch-all label clears the filter.
                if(item == "全部课题"){
                    grade = ""
                }else if(item == AppUtils.getIProjectType()){
                    grade = "国家级课程"
                }else if(item == AppUtils.getIiProjectType()){
                    grade = "四川省级课程"
                }
                classPopup.dismiss()
                setArrowIcon(false,findCachedView(R.id.tvClass) as TextView)
                (findCachedView(R.id.tvClass) as TextView).text = item
                reload(getBaseActivity())
            }
        })
        // The two filter popups are a third of the screen wide, and the calendar popup is full
        // width.
        classPopup = DialogFactory.createRecyclerPopup(getBaseActivity(),AppUtils.getScreenWidth(getBaseActivity())/3,0,gradeAdapter)
        officePopup = DialogFactory.createRecyclerPopup(getBaseActivity(),AppUtils.getScreenWidth(getBaseActivity())/3,0,unitsAdapter)
        // The calendar's initial day is startDate when set, otherwise today. It is taken once,
        // when the popup is built.
        datePopup = DialogFactory.createCalendarPopupWithAll(getBaseActivity(),AppUtils.getScreenWidth(getBaseActivity()),0,if(TextUtils.isEmpty(startDate)) AppUtils.formatNow("yyyy-MM-dd") else startDate,object : DateSelectListener {
            override fun onDateSelected(date: String) {
                val items = adapter?.items as List<CreditHourBean>
                // The picked date counts as inside the loaded range when isTimeOrdered holds from
                // the first item's day to it and from it to the last item's day. In that case the
                // code first tries to jump within the loaded list instead of querying.
                if(items.isNotEmpty()
                    && !TextUtils.isEmpty(items[0].startDate) && !TextUtils.isEmpty(items[items.size-1].startDate)
                    && AppUtils.isTimeOrdered(AppUtils.convertDateFormat(items[0].startDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"),date,"yyyy-MM-dd")
                    && AppUtils.isTimeOrdered(date,AppUtils.convertDateFormat(items[items.size-1].startDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"),"yyyy-MM-dd")){
                    val index = indexOfDate(date)
                    // -100 is the not-found value from indexOfDate. The day has no loaded course,
                    // so after a toast the list is reloaded starting at that day.
                    if(index == -100){
                        if(TextUtils.equals(date,AppUtils.formatNow("yyyy-MM-dd"))){
                            ToastUtils.show("今天没有课程")
                        }else{
                            ToastUtils.show("没有${AppUtils.convertDateFormat(date,"yyyy-MM-dd","MM月dd日")}的课程")
                        }
                        dateSelected = true
                        selectedDate = date
                        startDate = selectedDate
                        onRefresh()
                    }else{
                        // The day is already loaded, so the list only scrolls to its first course.
                        scrollToPosition2(index)
                    }
                    (findCachedView(R.id.currentDate) as TextView?)?.text = date
                }else{
                    Log.e("DateLog","onDateSelected selectDay = $startDate  selectStartDay = $date")
                    (findCachedView(R.id.currentDate) as TextView?)?.text = date
                    // Outside the loaded range, or when the list is empty, the list is always
                    // reloaded from the picked date.
                    dateSelected = true
                    selectedDate = date
                    startDate = selectedDate
                    onRefresh()
                }
                (findCachedView(R.id.calendarInfo) as ConstraintLayout?)?.visibility = View.VISIBLE
                datePopup.dismiss()
            }

            override fun onDateClearClick() {
                // Clearing the calendar drops the date filter and reloads page 1.
                startDate = ""
                onRefresh()
                datePopup.dismiss()
            }
        })
        (findCachedView(R.id.relOffices) as RelativeLayout).setOnClickListener(this)
        (findCachedView(R.id.tvClass) as TextView).setOnClickListener(this)
        (findCachedView(R.id.removeDate) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.sc_switch_compat) as SwitchCompat).setOnCheckedChangeListener { buttonView, isChecked ->
            finishedOnly = isChecked
            // The switch is sent as finish=1 only while it is on. Toggling it in either direction
            // reloads from page 1.
            reload(getBaseActivity())
        }
        (findCachedView(R.id.confirmBtn) as Button).setOnClickListener(this)
        (findCachedView(R.id.emptyLayout) as ConstraintLayout?)?.setOnClickListener(this)
        (findCachedView(R.id.img_inquire) as ImageView).setOnClickListener(this)

        // Any dismissal of the popup restores the openDrawable arrow on its label.
        officePopup.setOnDismissListener {
            setArrowIcon(false,findCachedView(R.id.office) as TextView)
        }

        classPopup.setOnDismissListener{
            setArrowIcon(false,findCachedView(R.id.tvClass) as TextView)
        }
    }

    private fun setupList() {
        layoutManager = LinearLayoutManager(getBaseActivity())
        (findCachedView(R.id.swipe_target) as RecyclerView).layoutManager = layoutManager

        // 4、设置 Adapter 给列表
        adapter = MultiTypeAdapter()
        // Callbacks from course rows. onChildClick opens a school hour's video page, and
        // onParentClick acts on the type code it receives.
        classStudyBinder = CreditSchoolHourAdapter(object : CreditHourCallback<CreditHourBean, CreditSchoolHourBean> {
            override fun onChildClick(patrnt: CreditHourBean, forecast: CreditSchoolHourBean) {
                // Passes the parent's teachId and the chosen schoolHourId, with an empty time.
                AnkoInternals.internalStartActivity(getBaseActivity(), VideoDetailActivity::class.java, arrayOf("id" to patrnt.teachId, "type" to "teach", "selectSchoolHourId" to forecast.schoolHourId, "time" to ""))

            }

            override fun onParentClick(forecast: CreditHourBean, type: Int) {
                when (type) {
                    -2 -> {
                        // -2 asks the presenter for the course's school hours, which return in
                        // onSchoolHoursLoaded and expand that row. It needs a login token.
                        if (!TextUtils.isEmpty(AppUtils.getUserToken()))
                            presenter?.loadModuleCourses(forecast.coursesId,forecast.moduleId,forecast.module)
                        else
                            ToastUtils.show("请重新登录")

                    }
                    -1 ->{
                        // -1 only redraws the list.
                        adapter!!.notifyDataSetChanged()
                    }

                    1 -> {
                        // 1 opens the course's video page, passing the course's startDate as time.
                        AnkoInternals.internalStartActivity(getBaseActivity(), VideoDetailActivity::class.java, arrayOf("id" to forecast.teachId, "type" to "teach", "time" to forecast.startDate))
                    }

                    0 -> {// delete
                        DialogFactory.createThreeButtonDialog(getBaseActivity(),"是否确认取消，取消后学习进度将不再保留，分值也无法恢复，请谨慎操作！", "确认", "取消",true,object : ConfirmCallback{
                            override fun onButtonClick(index:Int) {
                                // The course is removed only when the dialog reports button index
                                // 1. Any other index does nothing.
                                if(index == 1){
                                    removeCourses(forecast)
                                }
                            }
                        }).showNow()
                    }
                }
            }
        })
        // Each CreditHourBean is drawn by one of two binders, chosen per item by isMore in the
        // class linker below.
        adapter!!.register(CreditHourBean::class.java).to(classStudyBinder,CreditHourItemAdapter(object : ItemClickListener2<CreditHourBean> {
            override fun onItemClick(forecast: CreditHourBean, position: Int) {
                // 条目点击无操作
            }
        })).withClassLinker { _, t ->
            if(t.isMore)
                CreditHourItemAdapter::class.java
            else
                CreditSchoolHourAdapter::class.java
        }
        // The adapter is given courseList here and again after each response, followed by
        // notifyDataSetChanged.
        adapter!!.setItems(courseList)
        (findCachedView(R.id.swipe_target) as RecyclerView).adapter = adapter
        (findCachedView(R.id.swipe_target) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Pages are requested only while hasMore is set and no load is in flight.
                // isLoading is set before nextPage, so repeated scroll events cannot start a
                // second request.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && hasMore && !isLoading){
                    val lastPosition: Int = layoutManager.findLastVisibleItemPosition()
                    // When scrolling stops, the last item must be visible. With 10 items,
                    // lastPosition must reach 9.
                    if (lastPosition >= layoutManager.itemCount - 1) {
                        isLoading = true
                        nextPage()
                    }
                }else if(newState == RecyclerView.SCROLL_STATE_DRAGGING && hasMore && !isLoading){
                    val lastPosition: Int = layoutManager.findLastVisibleItemPosition()
                    // While dragging, loading starts earlier, within five items of the end. With
                    // 10 items, lastPosition 5 is enough.
                    if (lastPosition >= layoutManager.itemCount - 5) {
                        isLoading = true
                        nextPage()
                    }
                }
            }
        })

        (findCachedView(R.id.emptyLayout) as ConstraintLayout?)?.setOnClickListener{
            // Tapping the empty layout retries from page 1. This replaces the click listener that
            // initFilters set on the same view.
            reload(getBaseActivity())
        }
    }

    private fun nextPage() {
        // pageNo is advanced before the request, so the response handler sees a page above 1 and
        // appends instead of clearing.
        pageNo++
        isLoading = true
        requestCourses()
    }

    private fun removeCourses(item: CreditHourBean?) {
        val list = ArrayList<CreditHourBean>()
        // With null, every item marked isSelect is collected. With an item, only that one is
        // removed.
        if(item == null){
            for(it in courseList){
                if(it.isSelect){
                    list.add(it)
                }
            }
        }else{
            list.add(item)
        }
        // When nothing is chosen, only a toast is shown and no request is made.
        if(list.isEmpty())
            ToastUtils.show("请选择要移除的课程")
        else{
            // On success the delete button is hidden and page 1 reloaded. Otherwise the server
            // message, or a generic one, is shown.
            val observer = ProgressResultObserver<Result<Any>>(getBaseActivity(),object :ResultCallback2<Result<Any>>{
                override fun onError(throwable: ResponeThrowable?) {
                    if(throwable != null && !TextUtils.isEmpty(throwable.msg))
                        ToastUtils.show(throwable.msg)
                    else ToastUtils.show("移除课程失败")
                }

                override fun onSuccess(result: Result<Any>?) {
                    if(result != null && result.isResponseOk()){
                        (findCachedView(R.id.confirmBtn) as Button).visibility = View.GONE
                        reload(getBaseActivity())
                    }else if(result != null && !TextUtils.isEmpty(result.msg)){
                        ToastUtils.show(result.msg)
                    }else{
                        ToastUtils.show("移除课程失败")
                    }
                }

            },true,true)
            // Joins the course ids with commas and skips items without an id, showing a toast for
            // each. Ids a and b give "a,b,", and the last comma is cut to give "a,b".
            val builder = StringBuilder()
            for(it in list){
                if(!TextUtils.isEmpty(it.coursesId)){
                    builder.append(it.coursesId).append(",")
                }else{
                    ToastUtils.show("${it.title}的课程id不存在")
                }
            }
            // If every chosen item lacked an id, the builder is empty and no delete request is
            // sent.
            if(builder.isNotEmpty()){
                builder.setLength(builder.length-1)
                ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().deleteBizCourse(
                    AppUtils.getUserToken(),
                    builder.toString()
                ),observer)
            }
        }
    }

    /**
     * @param date yyyy-MM-dd
     * */
    private fun indexOfDate(date:String?):Int{
        // Returns the position of the first item whose startDate, cut from date-time to day,
        // equals date, or -100 when none does.
        val data = adapter?.items as List<CreditHourBean>
        var isFound = false
        var position = 0
        for(it in data){
            if(date == AppUtils.convertDateFormat(it.startDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")){
                isFound = true
                break
            }else{
                position++
            }
        }
        return if(!isFound) -100 else position
    }

    private fun scrollToPosition2(index: Int) {
        // Picks a scroll method by where index lies relative to the visible range.
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val lastPosition = layoutManager.findLastVisibleItemPosition()
        if (index <= firstPosition) { // 如果跳转位置firstItem 之前(已经显示在列表中)，则使用 recyclerView.scrollToPosition 跳转
            (findCachedView(R.id.swipe_target) as RecyclerView).scrollToPosition(index)
        }else if (index <= lastPosition) { //如果跳转位置firstItem ，lastItem 之间(显示在当前屏幕)，则使用smoothScrollBy
            // getChildAt counts from the first visible child, so index - firstPosition picks the
            // target. With firstPosition 3 and index 5 it is child 2, and scrolling by its top
            // brings it to the top edge.
            val top: Int = (findCachedView(R.id.swipe_target) as RecyclerView).getChildAt(index - firstPosition).top
            (findCachedView(R.id.swipe_target) as RecyclerView).smoothScrollBy(0, top)
        } else {//如果要跳转的位置在lastItem 之后，则先调用recyclerView.scrollToPosition(index)，延时后再用smoothScrollBy调整
            Log.v("ScrollLog","滑动到第$index 项的位置")
                (findCachedView(R.id.swipe_target) as RecyclerView).scrollToPosition(index)
            // scrollToPosition takes effect only at the next layout, so the 50 ms delay lets the
            // visible range settle. The last visible child, where the target is expected to land,
            // is then scrolled to the top. If that child is null, nothing more happens.
            handler.postDelayed({
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                Log.v("ScrollLog"," rightclick:$index first:$first last:$last")
                if((findCachedView(R.id.swipe_target) as RecyclerView).getChildAt(last-first)!=null) {
                    val top: Int = (findCachedView(R.id.swipe_target) as RecyclerView).getChildAt(last - first).top
                    (findCachedView(R.id.swipe_target) as RecyclerView).smoothScrollBy(0, top)
                }
            },50)
        }
    }

    private fun requestCourses(){
        // Each call takes a new sequence number, and any callback whose number is no longer
        // current returns at once. If a reload runs while page 2 is pending (seq 2, then 3), page
        // 2's late response is dropped.
        val seq = ++requestSeq
        val observer = ProgressResultObserver<Result<CreditHourResult>>(getBaseActivity(), object :
            ResultCallback2<Result<CreditHourResult>> {
            override fun onError(throwable: ResponeThrowable?) {
                if(seq != requestSeq) return
                isLoading = false
                // On a network error the first page is emptied and the empty layout shown. On a
                // later page the loaded items stay and a closing CreditHourBean("2", true) entry
                // is appended. Paging stops in both cases.
                if(pageNo == 1) {
                    courseList.clear()
                    (findCachedView(R.id.emptyLayout) as ConstraintLayout?)?.visibility = View.VISIBLE

                }else
                    courseList.add(CreditHourBean("2",true))
                hasMore = false
                if(throwable != null && !TextUtils.isEmpty(throwable.msg)){
                    ToastUtils.show(throwable.msg)
                    (findCachedView(R.id.empty_tv) as TextView?)?.text = throwable.msg
                }else {
                    ToastUtils.show("获取数据错误")
                    (findCachedView(R.id.empty_tv) as TextView?)?.text = "获取数据错误"
                }
                adapter?.setItems(courseList)
                adapter?.notifyDataSetChanged()
            }

            override fun onSuccess(result: Result<CreditHourResult>?) {
                if(seq != requestSeq) return
                isLoading = false
                if(result != null && result.isResponseOk()){
                    if(pageNo == 1)
                        courseList.clear()
                    // A first page with no data shows the empty layout with emptyHtml and stops
                    // paging.
                    if(pageNo == 1 && (result.data == null || result.data.list.size == 0)) {//首加载、空状态
                        (findCachedView(R.id.emptyLayout) as ConstraintLayout?)?.visibility = View.VISIBLE
                        (findCachedView(R.id.empty_tv) as TextView?)?.text = Html.fromHtml(emptyHtml)
                        hasMore = false
                    }else if(result.data==null || result.data.list.size < pageSize){//最后一页
                        (findCachedView(R.id.emptyLayout) as ConstraintLayout?)?.visibility = View.GONE
                        // A page shorter than pageSize is the last one. With pageSize 10, a page
                        // of 7 stops paging and gets the closing entry.
                        hasMore = false
                        result.data?.list?.let { courseList.addAll(it) }
                        courseList.add(CreditHourBean("2",true))
                    }else{
                        // A full page leaves hasMore true, so scrolling can fetch the next page.
                        courseList.addAll(result.data.list)
                        (findCachedView(R.id.emptyLayout) as ConstraintLayout?)?.visibility = View.GONE
                    }
                }else{
                    // For a failure reported by the server, page 1 shows the message in the empty
                    // layout. Later pages show it as a toast and append the closing entry.
                    if(pageNo == 1) courseList.clear()
                    if(result != null && !TextUtils.isEmpty(result.msg)) {
                        if(pageNo == 1) {
                            (findCachedView(R.id.emptyLayout) as ConstraintLayout?)?.visibility = View.VISIBLE
                            (findCachedView(R.id.empty_tv) as TextView?)?.text = result.msg
                        }else {
                            ToastUtils.show(result.msg)
                            courseList.add(CreditHourBean("2",true))
                        }
                    }else{
                        if(pageNo == 1) {
                            (findCachedView(R.id.emptyLayout) as ConstraintLayout?)?.visibility = View.VISIBLE
                            (findCachedView(R.id.empty_tv) as TextView?)?.text = Html.fromHtml(emptyHtml)
                        }else {
                            ToastUtils.show("获取数据错误")
                            courseList.add(CreditHourBean("2",true))
                        }
                    }
                    hasMore = false
                }
                // Every item is collapsed after each response, so school hours expanded earlier
                // close whenever a page arrives.
                for(i in 0..courseList.size-1){
                    courseList[i].isExpansion = false
                }
                adapter?.setItems(courseList)
                adapter?.notifyDataSetChanged()
            }
        }, false, true)
        // Fixed paging and sort values, type 2 and the token are always sent. Filters are added
        // only when they are set.
        val params = mutableMapOf<String, Any>(
            "pageSize" to pageSize,
            "pageNo" to pageNo,
            "sort" to sort,
            "type" to 2,
            "token" to AppUtils.getUserToken()
        ).apply {
            if(!TextUtils.isEmpty(grade)){
                // Any non-empty grade other than the national-level value is sent as the II-class
                // grade.
                if(TextUtils.equals(grade,"国家级课程"))
                    put("grade","I类学分")
                else
                    put("grade","II类学分")
            }
            if(!TextUtils.isEmpty(unitsId)){
                // Carries the chosen subject's id, including "savor" for the interested-subjects
                // entry.
                put("unitsIds",unitsId)
            }
            if(!TextUtils.isEmpty(startDate))
                put("startDate",startDate)
            if(finishedOnly)
                put("finish","1")

        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().findCreditCourses(params), observer)
    }

    /**
     * Rebuilds the subject list in this order: the all-subjects entry, the interested entry (id
     * "savor") only when there is a login token, then each unit except the one named "默认".
     */
    override fun onSubjectsLoaded(data: List<CommUnitsBean>) {
        hobbies.clear()
        hobbies.add(HobbysBean("全部学科",""))
        if(!TextUtils.isEmpty(AppUtils.getUserToken())){
            hobbies.add(HobbysBean("感兴趣学科","savor"))
        }
        if(!data.isEmpty()){
            for(item in data){
                if(item.unitsName == "默认"){
                    continue
                }
                hobbies.add(HobbysBean(item.unitsName,item.unitsId))
            }
        }
        // hobbies was changed in place, so only a notify is needed for the popup to show the new
        // entries.
        unitsAdapter.notifyDataSetChanged()
    }

    override fun onSchoolHoursLoaded(data: List<CreditSchoolHourBean>) {
        var courseId:String? = null
        // Takes the first non-empty coursesId in data. If every one is empty, the last item's value
        // is kept, and an empty list leaves courseId null.
        for (item in data) {
            Log.d(getTagName(),item.coursesId)
            courseId = item.coursesId
            if(!TextUtils.isEmpty(courseId)) {
                break
            }
        }
        // Gives the school hours to the first loaded course whose coursesId equals courseId and
        // marks it expanded. return@loop leaves both loops at that match. When nothing matches, no
        // item changes, but the list is still redrawn.
        run loop@{
            (adapter?.items as MutableList<CreditHourBean>).run {
                if (this.isNotEmpty()) {
                    for (item in this) {
                        if (TextUtils.equals(item.coursesId, courseId)) {
                            item.schoolHourList = data
                            item.isExpansion = true
                            return@loop
                        }
                    }
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        Logger.d("ChildFragment","ChildFragmentA onAttach(activity: Activity) ")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Logger.d("ChildFragment","ChildFragmentA onAttach(context: Context) ")
    }

    override fun onDetach() {
        Logger.d("ChildFragment","ChildFragmentA onDetach")
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        Logger.d("ChildFragment","ChildFragmentB onResume")
    }

    override fun onDestroyView() {
        Logger.d("ChildFragment","ChildFragmentB onDestroyView")
        super.onDestroyView()
        // Clearing the cache after the view is destroyed stops findCachedView from returning views
        // of the old hierarchy.
        clearViews()
    }

    fun findCachedView(id: Int): View?{
        // Looks each id up once and caches the hit. Misses are not stored, so a view that does not
        // exist yet is searched for again on the next call.
        var view = viewCache[id]
        if(view == null){
            view = this.view?.findViewById(id)
            if(view != null){
                viewCache[id] = view
            }
        }
        return view
    }
    fun reload(parent:BaseActivity): Unit {
        // Does the same reset as onRefresh (page 1, hasMore true, isLoading true) but first passes
        // the given activity to setActivity.
        setActivity(parent)
        this.pageNo = 1
        this.isLoading = true
        this.hasMore = true
        requestCourses()
    }

    private fun setArrowIcon(isOpen:Boolean,textView:TextView){
        // isOpen true shows closeDrawable and false shows openDrawable. Both rely on the bounds
        // set in initFilters.
        if(isOpen)
            textView.setCompoundDrawables(null,null,closeDrawable,null)
        else
            textView.setCompoundDrawables(null,null,openDrawable,null)
    }

    fun onRefresh(): Unit {
        // Resets paging so requestCourses clears courseList and starts from page 1 with the
        // current filters.
        this.hasMore = true
        this.pageNo = 1
        this.isLoading = true
        requestCourses()
    }

    override fun onSubjectsError(msg: String) {
        Toast.makeText(getBaseActivity(),msg,Toast.LENGTH_SHORT).show()
    }

    override fun onSchoolHoursError(msg: String) {
        Toast.makeText(getBaseActivity(),msg,Toast.LENGTH_SHORT).show()
    }

    override fun setPresenter(t: SchoolHourPresenter?) {
        // Keeps the presenter only when it is non-null and asks it at once for subjects. The
        // results return in onSubjectsLoaded or onSubjectsError.
        t?.run {
            presenter = t as SchoolHourPresenterImpl
            t.loadSubjects()
        }
    }

    /**
     * Set before each request and cleared in the current request's callbacks. While it is set,
     * scroll-driven paging is blocked.
     */
    private var isLoading: Boolean = false
    /**
     * Incremented for each course request. Only callbacks carrying the latest value are applied.
     */
    private var requestSeq = 0
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Created in setupList and null before that. The safe calls in the callbacks allow for this.
     */
    private var adapter: MultiTypeAdapter? = null
    private lateinit var classStudyBinder: CreditSchoolHourAdapter
    /**
     * Set in setPresenter. The -2 row action needs it to load school hours.
     */
    private var presenter: SchoolHourPresenterImpl? = null
    private var finishedOnly = false // 仅看我⓶完成的课时
    private var dateSelected = false
    /**
     * A day in yyyy-MM-dd form, or empty for no date filter. It is sent as startDate and seeds the
     * calendar.
     */
    private var startDate = ""
    /**
     * Starts as today and is set to each picked date that triggers a reload.
     */
    private var selectedDate: String = AppUtils.formatNow("yyyy-MM-dd")
    private lateinit var closeDrawable:Drawable
    private lateinit var openDrawable:Drawable
    private lateinit var datePopup: PopupWindow
    private lateinit var classPopup:PopupWindow
    private lateinit var officePopup:PopupWindow
    private lateinit var unitsAdapter: HobbyAdapter//学科选择
    /**
     * Entries of the subject popup, passed to unitsAdapter in initFilters and rebuilt by
     * onSubjectsLoaded.
     */
    private val hobbies = ArrayList<HobbysBean>()
    val emptyHtml = "<p><strong>暂无可学习项目</strong></p>"
    /**
     * Cleared when a page is short, empty or failed. reload and onRefresh set it again.
     */
    private var hasMore = true
    var viewCache = mutableMapOf<Int,View>()
    /**
     * The list given to the adapter. Page 1 clears it, and later pages append to it.
     */
    private val courseList = ArrayList<CreditHourBean>()
    private var sortType = "normal"
    /**
     * Pages start at 1, and page 1 means clear-and-replace in requestCourses.
     */
    private var pageNo = 1
    /**
     * Also the threshold for paging: a page shorter than this ends it.
     */
    private var pageSize = 10
    /**
     * Empty for all subjects. Otherwise it is sent as unitsIds.
     */
    var unitsId = ""
    var grade = ""//只有"","国家级课程","四川省级课程"三种值
    /**
     * Sent as the sort parameter with every course request.
     */
    private var sort = "recommend"
}
