/*
 * Shows the user's credit-hour course records as a paged RecyclerView list, fetching ten records
 * per request from findCreditCourses and collecting them in one list that the adapter displays. A
 * load starts with refresh, which stores the parent activity, resets to page 1 and requests it;
 * after that, scrolling to the last row while idle requests the next page. pageNo, hasMore and
 * isLoadingMore are shared between the scroll listener and the network callbacks, so that a page
 * is not requested twice and no request is made after the last page. Each row is bound by one of
 * two binders chosen per item, and row clicks open practice, exam notice, exam result or video
 * screens.
 */
package app.credit

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import credit.adapter.CreditExamRecordAdapter
import credit.adapter.CreditHourItemAdapter
import app.base2.BaseActivity
import app.base2.CachedFragment
import app.callback.ResultCallback2
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.exam.PractiseActivity
import com.hx.hxcloud.activitys.exam.PractiseResultActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.bean.CreditExamRecordBean
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditHourResult
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import app.dialog.ConfirmDialog
import listener.ConfirmCallback
import listener.CreditHourCallback
import app.listener.ItemClickListener2
import app.lazy.Logger
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import org.jetbrains.anko.startActivity
import app.util.AppUtils
import app.util.ToastUtils
import java.math.BigDecimal

class CreditHourFragment2 : CachedFragment() {

    private var adapter: MultiTypeAdapter? = null
    private lateinit var layoutM: LinearLayoutManager
    private lateinit var mClassExamBinder: CreditExamRecordAdapter
    /**
     * Set to true by the scroll listener just before loadNextPage and cleared by both callbacks,
     * so no second page request starts while one is pending.
     */
    private var isLoadingMore = false

    /**
     * Page number starting at 1; the callbacks read it when the response arrives to decide whether
     * to replace the list (page 1) or append to it.
     */
    private var pageNo = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_classexam
    }

    override fun initView(view: View) {
        // The shared layout has a confirm button that this list does not use, so it is hidden.
        requireView().findViewById<Button>(R.id.confirmBtn).visibility = View.GONE
        initList()
    }


    override fun onResume() {
        super.onResume()
        Logger.debug("ChildFragment", "ChildFragmentC onResume")
    }

    /**
     * The same list instance is handed to the adapter on every update; page 1 clears it and later
     * pages append to it.
     */
    private var creditHours = ArrayList<CreditHourBean>()
    /**
     * The scroll listener loads another page only while this is true; failures and pages shorter
     * than ten set it to false until the next refresh.
     */
    private var hasMore: Boolean = true

    /**
     * The activity must be set first because the observer and the screens opened from rows all use
     * getBaseActivity().
     */
    fun refresh(parent: BaseActivity) {
        setActivity(parent)
        this.pageNo = 1
        loadCreditHours()
        hasMore = true
    }

    /**
     * pageNo is advanced before the request and is not reset on failure, but the failure sets
     * hasMore to false, so no further page loads until refresh.
     */
    fun loadNextPage() {
        this.pageNo = pageNo + 1
        loadCreditHours()
    }

    private fun loadCreditHours() {

        val observer = ProgressResultObserver<Result<CreditHourResult>>(getBaseActivity(), object : ResultCallback2<Result<CreditHourResult>> {
            override fun onSuccess(result: Result<CreditHourResult>?) {
                isLoadingMore = false
                // Failure path: on page 1 the list is cleared and the empty layout shows the
                // server message, or a fallback text; on later pages the message is toasted and
                // CreditHourBean("2", true) is appended after the rows already shown.
                if (result == null || !result.isResponseOk) {
                    if (pageNo == 1) creditHours.clear()
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        if (pageNo == 1) {
                            view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.empty_tv)?.text = result.msg
                        } else {
                            ToastUtils.show(result.msg)
                            creditHours.add(CreditHourBean("2", true))
                        }
                    } else {
                        if (pageNo == 1) {
                            view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.empty_tv)?.text = "获取数据错误"
                        } else {
                            ToastUtils.show("获取数据错误")
                            creditHours.add(CreditHourBean("2", true))
                        }
                    }
                    hasMore = false
                } else {
                    // Success path. For example, page 1 with 0 records shows emptyHtml; a page
                    // with 7 records appends them plus the CreditHourBean("2", true) item and
                    // stops paging; a page with 10 records appends them and leaves hasMore true.
                    if (pageNo == 1) {
                        creditHours.clear()
                    }
                    // An empty page 1 leaves hasMore true, but the scroll listener still cannot
                    // load more because the adapter has fewer than ten items.
                    if (pageNo == 1 && (result.data == null || result.data.list.size == 0)) {
                        view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.empty_tv)?.text = Html.fromHtml(emptyHtml)
                    } else if (result.data == null || result.data.list.size < 10) {
                        view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.GONE
                        hasMore = false
                        result.data?.list?.let { creditHours.addAll(it) }
                        creditHours.add(CreditHourBean("2", true))
                    } else {
                        creditHours.addAll(result.data.list)
                        view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.GONE
                    }
                }
                // notifyDataSetChanged rebinds every row, because the list may have been cleared
                // as well as extended.
                adapter?.setItems(creditHours)
                adapter?.notifyDataSetChanged()
            }

            // Network or parse errors follow the same split as the failure path: page 1 clears the
            // list and shows the empty layout, while later pages keep their rows and append the
            // end item.
            override fun onError(e: ResponeThrowable?) {
                isLoadingMore = false
                if (pageNo == 1) {
                    creditHours.clear()
                    view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
                } else {
                    creditHours.add(CreditHourBean("2", true))
                }
                hasMore = false
                // The message also goes into empty_tv on later pages, where the empty layout is
                // not made visible by this callback.
                if (e != null && !TextUtils.isEmpty(e.msg)) {
                    ToastUtils.show(e.msg)
                    view?.findViewById<TextView>(R.id.empty_tv)?.let {
                        it.text = e.msg
                    }
                } else {
                    ToastUtils.show("获取数据错误")
                    view?.findViewById<TextView>(R.id.empty_tv)?.let {
                        it.text = Html.fromHtml(emptyHtml)
                    }
                }
                adapter?.setItems(creditHours)
                adapter?.notifyDataSetChanged()
            }
        }, false, true)

        // pageSize 10 is tied to the "size < 10" short-page check and the "totalCount > 9" scroll
        // check, so changing one means changing all three.
        val params = mapOf(
                "pageSize" to 10,
                "pageNo" to pageNo,
                "type" to 3,
                "token" to AppUtils.getUserToken()
        )
        // subscribe2 runs the request built by apiService and delivers its result to the observer
        // above.
        ApiClient.getInstance()
                .subscribe2(ApiClient.getInstance().apiService
                        .findCreditCourses(params), observer)
    }


    /**
     * Called from initView, so requireView() has a view; it builds the adapter, the binders and
     * the scroll paging.
     */
    private fun initList() {
        layoutM = LinearLayoutManager(getBaseActivity())
        requireView().findViewById<RecyclerView>(R.id.swipe_target)
                .layoutManager = layoutM
        adapter = MultiTypeAdapter()
        // The binder's callback handles two kinds of click: taps on a course row and taps on one
        // of its exam records.
        mClassExamBinder = CreditExamRecordAdapter(object : CreditHourCallback<CreditHourBean, CreditExamRecordBean> {

            // Opens the result screen for one exam record, passing the record id as both recordId
            // and resultRecordId.
            override fun onChildClick(patrnt: CreditHourBean, forecast: CreditExamRecordBean) {
                //考试记录
                getBaseActivity().startActivity<PractiseResultActivity>(
                        "recordId" to forecast.id,
                        "isExamin" to 1,
                        "resultRecordId" to forecast.id,
                        "isOnlyResult" to true)
            }

            override fun onParentClick(forecast: CreditHourBean, action: Int) {
                // Action codes -1 and -2 act only for module "teach", 0 always acts, and any other
                // code is ignored.
                when (action) {
                    //没完成跳转
                    -1 -> {
                        if (forecast.module == "teach") {
                            //课程
                            getBaseActivity().startActivity<PractiseActivity>(
                                    "recordId" to forecast.moduleId)
                        }
                    }
                    //考试
                    -2 -> {
                        if (forecast.module == "teach") {
                            // The exam notice is flagged as national level for these two grades
                            // and for AppUtils.getIProjectType().
                            val flag = TextUtils.equals("国家课题", forecast.grade)
                                    || TextUtils.equals("I类学分", forecast.grade)
                                    || TextUtils.equals(AppUtils.getIProjectType(), forecast.grade)
                            // coursesId is force-unwrapped, so a teach item without coursesId
                            // throws here.
                            getBaseActivity().startActivity<SimpleListActivity>(
                                    "style" to "examNotice",
                                    "id" to forecast.moduleId,
                                    "coursesId" to forecast.coursesId!!,
                                    "isExamin" to true,
                                    "isJustNotice" to false,
                                    "examTime" to forecast.examTime,
                                    "isNationalLevelExam" to flag)
                        }
                    }
                    //回看
                    0 -> {
                        // A status other than "0" opens the video directly; status "0" may first
                        // show the retake prompt.
                        if (forecast.status != "0") {
                            getBaseActivity().startActivity<VideoDetailActivity>(
                                    "id" to forecast.teachId,
                                    "type" to forecast.module,
                                    "time" to forecast.startDate
                            )
                        } else {
                            // all three attempts scored below 60: offer to study the course again
                            if (!TextUtils.equals("II类学分", forecast.grade) && forecast.examRecordList != null && forecast.examRecordList.size == 3) {
                                // The prompt applies only to grades other than "II类学分" with
                                // exactly three exam records; for example, scores 45, 58 and 59
                                // show the dialog, while 45, 60 and 30 open the video directly.
                                val firstScore = BigDecimal(forecast.examRecordList[0].myScore)
                                val secondScore = BigDecimal(forecast.examRecordList[1].myScore)
                                val thirdScore = BigDecimal(forecast.examRecordList[2].myScore)
                                val passScore = BigDecimal("60.0")
                                // compareTo returns 1 when 60 is greater, so the dialog appears
                                // only when all three scores are below 60. If any score is 60 or
                                // more, the course video opens.
                                if (1 == passScore.compareTo(firstScore)
                                        && 1 == passScore.compareTo(secondScore)
                                        && 1 == passScore.compareTo(thirdScore)) {
                                    // The dialog offers cancel or "选课学习"; only which == 1 opens
                                    // the video, and any other button closes it with no further
                                    // action.
                                    ConfirmDialog.newInstance(getBaseActivity(),
                                            "温馨提示",
                                            resources.getString(R.string.cancel),
                                            "选课学习",
                                            "很遗憾，您未通过该考试，请重新学习",
                                            false, true, false,
                                            object : ConfirmCallback {
                                                override fun onButtonClick(which: Int) {
                                                    if (which == 1) {
                                                        getBaseActivity().startActivity<VideoDetailActivity>(
                                                                "id" to forecast.teachId,
                                                                "type" to forecast.module,
                                                                "time" to forecast.startDate
                                                        )
                                                    }
                                                }
                                            })
                                            .show(childFragmentManager, "")
                                } else {
                                    getBaseActivity().startActivity<VideoDetailActivity>(
                                            "id" to forecast.teachId,
                                            "type" to forecast.module,
                                            "time" to forecast.startDate
                                    )
                                }
                            } else {
                                // This branch covers the II类学分 grade and record lists that are
                                // null or do not hold exactly three entries.
                                getBaseActivity().startActivity<VideoDetailActivity>(
                                        "id" to forecast.teachId,
                                        "type" to forecast.module,
                                        "time" to forecast.startDate
                                )
                            }
                        }
                    }
                }
            }
        })
        // One item class is registered to two binders; withClassLinker chooses the binder for each
        // item. The listener given to CreditHourItemAdapter has an empty body, so taps it reports
        // run no code here.
        if (adapter != null) {
            adapter!!.register(CreditHourBean::class.java)
                    .to(mClassExamBinder, CreditHourItemAdapter(object : ItemClickListener2<CreditHourBean> {
                        override fun onItemClick(forecast: CreditHourBean, action: Int) {

                        }
                    }))
                    .withClassLinker { position, item -> resolveItemClass(position, item) }
        }
        adapter?.setItems(creditHours)
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = adapter

        // Tapping the empty view reloads from page 1, which is the retry path after an empty or
        // failed first page.
        view?.findViewById<ConstraintLayout>(R.id.emptyLayout)?.setOnClickListener {
            onEmptyLayoutClick(it)
        }
        requireView().findViewById<RecyclerView>(R.id.swipe_target)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // Example: with 10 items, last visible position 9 and an idle scroll state,
                    // while hasMore is true and no load is pending, page 2 is requested. After a
                    // 7-record final page the adapter holds 8 items, which fails the "> 9" test.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val totalCount = recyclerView.adapter?.itemCount
                        val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                        val itemCount = recyclerView.childCount
                        if (totalCount != null) {
                            if (totalCount > 9 && hasMore && !isLoadingMore && RecyclerView.SCROLL_STATE_IDLE == newState
                                    && findLastVisibleItemPosition == totalCount - 1 && itemCount > 0) {
                                isLoadingMore = true
                                loadNextPage()
                            }
                        }
                    }
                })
    }

    /**
     * Shown through Html.fromHtml when page 1 is empty and when an error has no message.
     */
    val emptyHtml =
            """<p><strong>暂无可考试项目</strong></p>"""


    /**
     * Items whose isMore is true get CreditHourItemAdapter; every other item gets the exam-record
     * binder built in initList.
     */
    private fun resolveItemClass(position: Int, item: CreditHourBean): Class<out ItemViewBinder<CreditHourBean, *>> {
        return if (item.isMore) {
            CreditHourItemAdapter::class.java
        } else {
            CreditExamRecordAdapter::class.java
        }
    }


    private fun onEmptyLayoutClick(view: View) {
        refresh(getBaseActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Empties the cachedViews collection kept by CachedFragment.
     */
    override fun clearViews() {
        cachedViews.clear()
    }


}
