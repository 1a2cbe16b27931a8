package com.hx.hxcloud.activitys.video

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.GlideApp
import com.hx.hxcloud.R
import com.hx.hxcloud.SampleApplicationLike
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.adapter.VideoItem1Adapter
import com.hx.hxcloud.adapter.multitype.plan.RecommentItemViewBinder
import com.hx.hxcloud.bean.LogoFileBean
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ui.video.VideoInfoConstract
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.widget.PictureProgressBar
import kotlin.Pair
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import org.jetbrains.anko.internals.AnkoInternals

class VideoInfoFragment : BaseFragment(), View.OnClickListener, VideoInfoConstract.VideoInfoView {

    lateinit var mRecommendAdapter: MultiTypeAdapter
    lateinit var mLayoutManager: StaggeredGridLayoutManager
    private var mAdapter: VideoItem1Adapter? = null
    var listHourModule: List<videoModule>? = null
    private var selectVideoModule: videoModule? = null
    private var DefaultRecordTime: Double = 0.0
    private var MaxDuring: Int = 0
    private var status_1: Int? = null
    private var selectSchoolHourId: String = ""
    private var mContent: String? = null
    private var title: String? = null
    private var grade: String? = null
    private var summary: String? = null
    private var isPorBuy: Boolean = false
    private var ExamTime: String? = "0"
    private var buyTimes: String? = null
    private var logfile: LogoFileBean? = null
    private var examTimes: Int? = null
    private var coursesId: String? = null
    private var handler: Handler? = null

    fun RefreshData(content: String, schoolHourId: String, buyTimes: String?, coursesId: String?, status_1: Int?, examTimes: Int?, isPorBuy: Boolean, examTime: String?) {
        mContent = content
        if (!TextUtils.isEmpty(mContent)) {
            // Empty content leaves the previous listHourModule in place instead of clearing it.
            listHourModule = SampleApplicationLike.getInstance().gson.fromJson<List<videoModule>>(mContent, object : TypeToken<List<videoModule>>() {}.type)

        }
        // A null buyTimes is stored as "0". The other nullable arguments below keep their earlier
        // values when null.
        if (buyTimes == null) {
            this.buyTimes = "0"
        } else {
            this.buyTimes = buyTimes
        }

        if (coursesId != null) {
            this.coursesId = coursesId
        }

        if (status_1 != null) {
            this.status_1 = status_1
        }

        if (examTimes != null) {
            this.examTimes = examTimes
        }

        if (examTime != null) {
            ExamTime = examTime
        }
        this.isPorBuy = isPorBuy
        this.selectSchoolHourId = schoolHourId
        if (mAdapter != null && this.listHourModule != null) {
            for (module in this.listHourModule!!) {
                module.isSelect = false
                if (TextUtils.equals(module.schoolHourId, selectSchoolHourId)) {
                    module.isSelect = true
                    break
                }
            }
            mAdapter!!.setData(this.listHourModule!!)
        } else if (this.listHourModule == null) {
            this.listHourModule = ArrayList<videoModule>()
            mAdapter!!.setData(this.listHourModule!!)
        }
        for ((index, module) in listHourModule!!.withIndex()) {
            if (TextUtils.equals(module.schoolHourId, selectSchoolHourId)) {
                // initClassDetail is posted to the handler rather than called directly. With no
                // handler it is skipped, but the scroll still happens.
                if (handler != null)
                    handler!!.post(object : Runnable {
                        override fun run() {
                            initClassDetail(listHourModule!![index])
                        }
                    })
                // getView() is null before the view exists or after it is destroyed, and then no
                // scroll happens.
                val list = getView()?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)
                list?.scrollToPosition(index)
                break
            }
        }

    }

    fun scollToSelectItem() {
        // A list of one item needs no scroll.
        if (!TextUtils.isEmpty(selectSchoolHourId) && listHourModule != null && listHourModule!!.size > 1) {
            for ((index, module) in listHourModule!!.withIndex()) {
                if (TextUtils.equals(module.schoolHourId, selectSchoolHourId)) {
                    // There is no break, so when several entries share the id, the last match
                    // decides the position.
                    view!!.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV).scrollToPosition(index)
                }
            }
        }
    }

    /**
     * 刷新该课程截止最后一次的观看进度
     */
    @SuppressLint("SetTextI18n")
    fun RefreshScordInfo(moudleId: String, prossess: Int) {
        Log.d("VideoInfoFragment", "RefreshScordInfo MaxDuring=" + MaxDuring + " prossess = " + prossess + " DefaultRecordTime = " + DefaultRecordTime)
        if (selectVideoModule != null && TextUtils.equals(selectVideoModule?.moduleId, moudleId)) {
            if (status_1 != null && status_1!! == 2) {
                // Units are mixed: DefaultRecordTime is multiplied by 1000 to compare with
                // prossess and MaxDuring. Example: MaxDuring=600000, DefaultRecordTime=300,
                // prossess=450000 gives a threshold of 300000, so this branch runs and persent =
                // |600000-450000|*100/300000 = 50.
                if (prossess > MaxDuring - DefaultRecordTime * 1000) {
                    // An Int divided by a Double gives a Double, so persent is truncated only by
                    // toInt() when it is shown.
                    val persent = Math.abs(MaxDuring - prossess) * 100 / (DefaultRecordTime * 1000)
                    Log.d("ccc", "persent = $persent")
                    view?.findViewById<TextView>(R.id.item_TvPercent)?.text = "${persent.toInt()}%"
                    view?.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.progress = persent.toInt()
                } else {
                    Log.d("ccc", "persent = 100%")
                    view?.findViewById<TextView>(R.id.item_TvPercent)?.text = "100%"
                    view?.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.progress = 100
                    if ((status_1 ?: 0) > 2) {
                        Log.d("ccc", "status_1 = ${status_1}")
                        return
                    }
                    if (TextUtils.equals(grade, "国家课程") || TextUtils.equals(grade, "I类学分") || TextUtils.equals(grade, CommonUtil.getIProType())) {
                        if (listHourModule != null) {
                            for (module in listHourModule!!) {
                                if (module.schoolHourId == selectVideoModule?.schoolHourId) {
                                    continue
                                }
                                // A watchTime that is not an integer string makes toInt() throw
                                // NumberFormatException.
                                if (TextUtils.isEmpty(module.watchTime) || module.watchTime?.toInt()!! < DefaultRecordTime) {
                                    break
                                }
                            }
                        }
                    } else if (TextUtils.equals(grade, "省级课程") || TextUtils.equals(grade, "II类学分") || TextUtils.equals(grade, CommonUtil.getIIProType())) {
                        if (listHourModule != null) {
                            // Every hour other than the selected one must have a watchTime of at
                            // least DefaultRecordTime. The selected hour is skipped because
                            // prossess has just crossed its threshold. If the list holds only the
                            // selected hour, or is empty, flag stays true.
                            var flag = true
                            for (module in listHourModule!!) {
                                if (module.schoolHourId == selectVideoModule?.schoolHourId) {
                                    continue
                                }
                                if (!TextUtils.isEmpty(module.watchTime)) {
                                    val watchTime = module.watchTime
                                    val aDouble = watchTime?.toInt()
                                    if (aDouble!! < DefaultRecordTime) {
                                        flag = false
                                        break
                                    }
                                } else {
                                    flag = false
                                    break
                                }
                            }
                            if (flag) {
                                // Sets status_1 to 4 so that later calls fail the status_1 == 2
                                // check and skip this block.
                                status_1 = 4
                                view?.findViewById<TextView>(R.id.projctState1tV)?.text = "可申领"
                            }
                        }
                    }
                }
            }
        }
        // Runs whether or not moudleId matched the selected module.
        refreshList()
    }

    private fun initViews() {
        view?.findViewById<TextView>(R.id.VideoInfoName)?.text = title
        view?.findViewById<TextView>(R.id.VideoInfoSynopsis)?.text = summary
        // A one-row horizontal grid, so the lesson list scrolls sideways.
        mLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        view?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)?.layoutManager = mLayoutManager
        // listHourModule must already be set, for example by RefreshData, or this throws.
        mAdapter = VideoItem1Adapter(mActivity, listHourModule!!, "white", object : OnItemClicks<videoModule> {
            override fun invoke(forecast: videoModule, position: Int) {
                selectSchoolHourId = forecast.schoolHourId
                initClassDetail(forecast)
                videoSelectCallback.videoSelectFormFragment(forecast)
            }
        })
        view?.findViewById<TextView>(R.id.projctAddStudy)?.text = "加入学习"
        view?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)?.adapter = mAdapter
        view?.findViewById<ImageView>(R.id.VideoInfoChangeOrientation)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.projctAddStudy)?.setOnClickListener(this)
        if (logfile != null && logfile?.miniImageUrl != null) {
            BitmapUtil.displayCircleImg(mActivity, HttpManager.PRO_HOST + logfile?.miniImageUrl, view?.findViewById<ImageView>(R.id.VideoInfoDocImg))
        } else {
            // Clearing cancels any pending Glide load into this view, so a late load cannot
            // replace the fallback banner.
            GlideApp.with(mActivity as FragmentActivity).clear(view?.findViewById<ImageView>(R.id.VideoInfoDocImg))
            BitmapUtil.displayCircleByResource(mActivity, R.mipmap.banner, view?.findViewById<ImageView>(R.id.VideoInfoDocImg))
        }
        scollToSelectItem()
    }

    /**
     * 初始化课程推荐列表
     */
    fun initRecycleView() {
        val decoration = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)
        // The drawable comes from a color resource, and !! throws if it resolves to null.
        decoration.setDrawable(ContextCompat.getDrawable(mActivity, R.color.separation_color)!!)
        Log.d(TAG, "initRecycleView")
        view?.findViewById<RecyclerView>(R.id.VideoInfoRelatedListV)?.layoutManager = LinearLayoutManager(mActivity)
        view?.findViewById<TextView>(R.id.projctAddStudy)?.text = "加入学习"
        mRecommendAdapter = MultiTypeAdapter()
        mRecommendAdapter.register(VideoHourDetailBean::class.java).to(RecommentItemViewBinder(object : OnItemClicks<VideoHourDetailBean> {
            override fun invoke(forecast: VideoHourDetailBean, position: Int) {
                val module = forecast.module
                if (module != null) {
                    // Routes by module type. "lesson" opens SpecialHomeActivity with moduleId,
                    // "schoolHour" opens VideoHourDetailActivity with moduleId passed as
                    // schoolHourId, and every other value, null included, opens
                    // VideoDetailActivity with id, type and time.
                    when (module) {
                        "lesson" -> {
                            AnkoInternals.internalStartActivity(mActivity as Context, SpecialHomeActivity::class.java, arrayOf(Pair<String, String>("moduleId", forecast.moduleId)))
                        }
                        "schoolHour" -> {
                            AnkoInternals.internalStartActivity(mActivity as Context, VideoHourDetailActivity::class.java, arrayOf(Pair<String, String?>("schoolHourId", forecast.moduleId)))
                        }
                        else -> {
                            AnkoInternals.internalStartActivity(mActivity as Context, VideoDetailActivity::class.java, arrayOf(Pair("id", forecast.moduleId), Pair("type", forecast.module), Pair("time", forecast.startDate)))
                        }
                    }
                } else {
                    AnkoInternals.internalStartActivity(mActivity as Context, VideoDetailActivity::class.java, arrayOf(Pair("id", forecast.moduleId), Pair("type", forecast.module), Pair("time", forecast.startDate)))
                }
            }
        })).withClassLinker(object : ClassLinker<VideoHourDetailBean> {
            // Only one binder is registered for VideoHourDetailBean, so every position maps to it.
            override fun index(position: Int, plan: VideoHourDetailBean): Class<out ItemViewBinder<VideoHourDetailBean, *>> {
                return RecommentItemViewBinder::class.java
            }
        })
        view?.findViewById<RecyclerView>(R.id.VideoInfoRelatedListV)?.addItemDecoration(decoration)
        view?.findViewById<RecyclerView>(R.id.VideoInfoRelatedListV)?.adapter = mRecommendAdapter

    }



}
