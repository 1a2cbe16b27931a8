/*
 * Builds the home tab: a pull-to-zoom header with an ad banner, a scrolling ticker of unread
 * notices, a row of shortcut cards, a horizontal strip of home ads, and a stack of list sections
 * appended to listContent. The list sections load as a chain of callbacks: today's live list, then
 * the forecast, then credit hours, then on-demand videos, then news. Each request starts only from
 * the success or failure callback of the one before it, so sections always appear in that order,
 * and a failed step is skipped, not retried. setPresenter starts the chain, and replyViewCallBack
 * and onRefresh restart it after clearing listContent. isFinishReplyView is cleared when
 * replyViewCallBack starts and set again only when the news request ends, so it blocks overlapping
 * reloads through that entry point, while login is judged throughout by whether
 * CommonUtil.getToken() is empty.
 */
package com.hx.hxcloud.activitys.home

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.BaseActivity
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.SampleApplicationLike
import com.hx.hxcloud.activitys.lists.CreditManageActivity
import com.hx.hxcloud.activitys.news.NewsDetailActivity
import com.hx.hxcloud.activitys.plans.PlanHomeActivity
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.union.UnionListActivity
import com.hx.hxcloud.activitys.video.LiveHomeActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.activitys.web.NoticeWebActivity
import com.hx.hxcloud.adapter.BannerImg2Adapter
import com.hx.hxcloud.adapter.NewsAdapter
import com.hx.hxcloud.adapter.multitype.credit.ClassClaimBinder
import com.hx.hxcloud.adapter.multitype.special.Home1VideoItemBinder
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.ADbean
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.NewsItemBean
import com.hx.hxcloud.bean.NoticeListBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.http.ui.home.Home1Constract
import com.hx.hxcloud.http.ui.home.Home1PresenterImp
import com.hx.hxcloud.interf.ChangeHomeSelect
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.interf.OnItemClicks2
import com.hx.hxcloud.interf.OnItemClicks6
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonTool
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper
import app.util.StatusBarUtils
import com.hx.hxcloud.utils.ToastUtil
import com.hx.hxcloud.widget.DividerDecoration
import com.hx.hxcloud.widget.VerticalTextview
import com.hx.hxcloud.widget.banner.Banner
import com.hx.hxcloud.widget.banner.BannerAdapter
import share.ShareView
import com.hx.hxcloud.widget.translucent.TranslucentScrollView

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_home1.*

import me.drakeet.multitype.MultiTypeAdapter

import org.jetbrains.anko.startActivity

class HomeFragment1 : BaseFragment(), TranslucentScrollView.TranslucentChangedListener,ShareView, View.OnClickListener, Home1Constract.Home1View {

    /**
     * Last alpha passed to onTranslucentChanged; it starts at 0, so the first call with an alpha
     * above 100 counts as crossing the threshold.
     */
    private var transAlpha = 0

    /**
     * Holds only notices with a non-empty subject, in the same order as the ticker's text list, so
     * a ticker click position indexes straight into it.
     */
    private var noticeList = ArrayList<NoticeListBean>()
    var disposable: Disposable? = null
    /**
     * Vertical separator shared by every list section's RecyclerView; it is built in initAdapters,
     * so initAdapters must run before any add...View call.
     */
    lateinit var divider:DividerItemDecoration

    var mPresenter: Home1PresenterImp? = null

    /**
     * Feeds the horizontal freeList strip; it starts with the empty adList and gets its items only
     * from fillADData.
     */
    lateinit var mAdAdapter: BannerImg2Adapter
    lateinit var mNewsAdapter:NewsAdapter
    lateinit var mCreditAdapter:MultiTypeAdapter
    private var adList:List<ADbean> = emptyList()

    private var newsList:List<NewsItemBean> = emptyList()
    private lateinit var adInfoList:List<ADbean>
    /**
     * The host activity seen as ChangeHomeSelect; used to switch home tabs from the credit
     * section's more link and from card1_itemc.
     */
    private lateinit var mChangeHomeSelect:ChangeHomeSelect
    override fun getLayoutId(): Int {
        return R.layout.fragment_home1
    }
    //动态注册
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement ChangeHomeSelect, or this cast throws ClassCastException at
        // attach time.
        mChangeHomeSelect = context as ChangeHomeSelect
    }
    //动态注册，安卓6.0以上的版本不在这里赋值
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The deprecated Activity overload assigns the field only below API 23; from API 23 on,
        // the Context overload above is relied on to set it.
        if (Build.VERSION.SDK_INT < 23) {
            mChangeHomeSelect = activity as ChangeHomeSelect
        }

    }
    fun initViews(view: View?) {
    }

    /**
     * Order matters here: initAdapters must run before freeList.adapter = mAdAdapter, and the ad
     * requests at the end fill views that are configured earlier in this method.
     */
    override fun initWeight(view: View) {
        //设置透明状态栏

        StatusBarUtils.setImage(mActivity)

        // bindActions receives true only when a token exists, that is, when the user is logged in.
        actionbar.bindActions(!TextUtils.isEmpty(CommonUtil.getToken()),this)
        // Sizes the header at full screen width and half as tall; for example, a 1080 px wide
        // screen gives a 1080 by 540 header.
        fram_img.setLayoutParams(LinearLayout.LayoutParams(CommonUtil.getSreenMetrics(mActivity).widthPixels, CommonUtil.getSreenMetrics(mActivity).widthPixels / 2))
        actionbar.reset()
        actionbar.setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))

        // The scroll view reports its fade alpha back through onTranslucentChanged, which restyles
        // the action bar and the status bar.
        mScrollView.setTranslucentChangedListener(this)

        //渐变的View
        mScrollView.setTransView(actionbar)
        //渐变的颜色
        mScrollView.setTransColor(ContextCompat.getColor(mActivity, R.color.white))

        //设置缩放View
        mScrollView.setPullZoomView(fram_img)

        //循环公告，设置字体颜色、停留时间和动画时间
            VerticalTv.setTextStyle(12f,12,ContextCompat.getColor(mActivity, R.color.tc_content))
            VerticalTv.setTextStillTime(3000)
            VerticalTv.setAnimTime(200)

        VerticalTv.setOnItemClickListener(object:VerticalTextview.ItemClickListener{
            override fun onItemClick(position: Int) {
                // Guards against a ticker position that is beyond the current list, since
                // getNoticeList can rebuild noticeList while the ticker is still showing older
                // text.
                if(noticeList!=null&&noticeList.size>position){
                    // Opening a notice counts it as read locally: the unread count in the stored
                    // doc info drops by one and never goes below zero.
                    val docInfo:docInfoBean = SPHelper.getObj("HxDocInfo",docInfoBean::class.java)
                    if(docInfo.msgCount>0){
                        docInfo.msgCount = docInfo.msgCount -1
                        SPHelper.putObj("HxDocInfo",docInfo)
                    }
                    // When this is the only notice, opening it leaves none unread, so the dot and
                    // the notice card are hidden at once instead of waiting for the next reload.
                    if(noticeList.size==1){
                        dotNewMessage.visibility = View.GONE
                        cardvNotice.visibility = View.GONE
                    }
                    // The notice id and subject come from the same index as the clicked ticker
                    // line; allianceId is passed empty.
                    mActivity.startActivity<NoticeWebActivity>(
                            "noticeId" to noticeList[position].noticeId,
                            "allianceId" to "",
                            "title" to noticeList[position].subject
                    )
                }
            }

        })

        //菜单
        card1_items.setOnClickListener(this)
        card1_itema.setOnClickListener(this)
        card1_itemb.setOnClickListener(this)
        card1_itemc.setOnClickListener(this)
        card1_itemd.setOnClickListener(this)
        img_message.setOnClickListener(this)

        adInfoList = ArrayList<ADbean>()
        initAdapters()

        val freeManager = LinearLayoutManager(mActivity)
        freeManager.orientation = LinearLayoutManager.HORIZONTAL
        freeList.layoutManager = freeManager

        // This local divider shadows the divider field: the ad strip uses a transparent spacing
        // decoration, while the list sections use the field.
        val divider = DividerDecoration(Color.TRANSPARENT, 10, 10, 10)
        divider.setDrawLastItem(false)
        divider.setDrawHeaderFooter(false)
        freeList.addItemDecoration(divider)
        freeList.adapter = mAdAdapter
        // The instance built here is not stored by this line; mPresenter is set only in
        // setPresenter, and until then every mPresenter?. call in this class is skipped.
        Home1PresenterImp(mActivity, this)
        // Both ad requests run once per view creation; replyViewCallBack repeats only the homeAd
        // request.
        checkIsHaveAd()
        checkIsHaveHomeAd()

    }

    /**
     * Notices are reloaded on every resume, so the dot and the ticker are refreshed each time the
     * tab comes back.
     */
    override fun onResume() {
        super.onResume()
        getNoticeList()
    }

     override fun onPause() {
        super.onPause()
        // Stops the ticker while the fragment is paused; getNoticeList starts it again when it
        // finds notices.
        VerticalTv.stop()
    }

    private fun initAdapters(){
        divider = DividerItemDecoration(mActivity,DividerItemDecoration.VERTICAL)
        var drawable = ContextCompat.getDrawable(mActivity,R.color.separation_color)
        // The drawable comes from a color resource; the !! throws if it resolves to null.
        divider.setDrawable(drawable!!)
        // Strip clicks hand the ad's link to CommonTool, the same path the banner clicks take.
        mAdAdapter = BannerImg2Adapter(mActivity, adList, object : OnItemClicks<ADbean> {
            override fun invoke(forecast: ADbean, position: Int) {
                CommonTool.getInstance().marqueeListClickCallback(mActivity,forecast.link)
            }
        })
        mNewsAdapter = NewsAdapter(mActivity,newsList.toMutableList(), object : OnItemClicks<NewsItemBean> {
            override fun invoke(forecast: NewsItemBean, position: Int) {
                mActivity.startActivity<NewsDetailActivity>("literatureId" to forecast.literatureId)
            }
        })
        mCreditAdapter = MultiTypeAdapter()
        // All credit items map to one binder: select opens the class as a "teach" video with its
        // start date, and the delete callback does nothing here.
        mCreditAdapter.register(CreditHourBean::class.java)
                .to(ClassClaimBinder(object : OnItemClicks2<CreditHourBean> {
                    override fun select(forecast: CreditHourBean, position: Int) {
                        mActivity.startActivity<VideoDetailActivity>("id" to forecast.teachId,"type" to "teach","time" to forecast.startDate)
                    }

                    override fun delete(forecast: CreditHourBean, position: Int) {
                    }

                })).withClassLinker{position, bean -> ClassClaimBinder::class.java  }

    }

    /**
     * Restyles the status bar only when alpha crosses 100, not on every scroll step: going from
     * 120 to 90 calls setStatusBar with true as the last argument, going from 90 to 120 calls it
     * with false, and going from 90 to 80 calls nothing.
     */
    override fun onTranslucentChanged(alpha: Int) {
        actionbar.onScroll(alpha)
        if(alpha<=100&&transAlpha>100){
            StatusBarUtils.setStatusBar(mActivity,false,true);

        }  else if(alpha>100&&transAlpha<=100) {
            StatusBarUtils.setStatusBar(mActivity,false,false);
        }
        transAlpha = alpha
    }

    /**
     * True when no reload started by replyViewCallBack is still in flight; only the news request's
     * callbacks set it back to true.
     */
    var isFinishReplyView = true

    /**
     * A second call while the chain is still running is ignored; otherwise it reloads the homeAd
     * strip, the list sections and the notices.
     */
    fun replyViewCallBack(){
        if(isFinishReplyView){
            isFinishReplyView = false
            checkIsHaveHomeAd()
            getListData()
        }
    }

    override fun onRightClick() {
        mActivity.startActivity<LogInActivity>()
    }

    override fun onSearch(text: String?) {
        mActivity.startActivity<SearchActivity>()
    }

    /**
     * Clears the old sections before restarting the chain, so the reloaded sections do not stack
     * under stale ones.
     */
    private fun getListData(){
        listContent?.removeAllViews()

        mPresenter?.getTodayList(getParams(1))
        getNoticeList()
    }

    /**
     * Unlike replyViewCallBack, this neither checks nor clears isFinishReplyView and does not
     * reload the ad strip; the dotNewMessage null check skips the notice reload when the views are
     * not bound.
     */
    fun onRefresh(){
        if(dotNewMessage!=null)
            getNoticeList()
        listContent?.removeAllViews()
        mPresenter?.getTodayList(getParams(1))
    }

    /**
     * Inflates a new section on each call, but its RecyclerView always uses the single shared
     * mCreditAdapter; the more link switches the host to home tab 2.
     */
    fun addCreditView(list:List<CreditHourBean>){
        val credit = LayoutInflater.from(mActivity).inflate(R.layout.item_list_home_layout,null,false)
        val moreView = credit.findViewById<TextView>(R.id.item_list_more)
        val liveTitle = credit.findViewById<TextView>(R.id.item_list_title)
        val liveRecycle = credit.findViewById<RecyclerView>(R.id.item_list_content)
        val liveImg = credit.findViewById<ImageView>(R.id.item_list_img)
        liveImg.visibility = View.VISIBLE
        liveImg.setImageResource(R.mipmap.btn_adult_img_gray)
        liveTitle.text = "学分专区"
        moreView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mChangeHomeSelect.changgeHomeTable(2)
            }
        })
        liveRecycle.addItemDecoration(divider)
        liveRecycle.layoutManager = LinearLayoutManager(mActivity)
        liveRecycle.adapter = mCreditAdapter
        mCreditAdapter.setItems(list)
        listContent?.addView(credit)
    }

    /**
     * Inflates a new section with the shared mNewsAdapter, which receives a mutable copy of the
     * list; the more link opens the full list of today's news.
     */
    fun addNewsView(list:List<NewsItemBean>){
        val newsView = LayoutInflater.from(mActivity).inflate(R.layout.item_list_home_layout,null,false)
        val moreView = newsView.findViewById<TextView>(R.id.item_list_more)
        val liveTitle = newsView.findViewById<TextView>(R.id.item_list_title)
        val liveRecycle = newsView.findViewById<RecyclerView>(R.id.item_list_content)
        val liveImg = newsView.findViewById<ImageView>(R.id.item_list_img)
        liveImg.visibility = View.VISIBLE
        liveImg.setImageResource(R.mipmap.btn_news_img)
        liveTitle.text = "新闻资讯"
        moreView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mActivity.startActivity<SimpleListActivity>("style" to "news","type" to "today")
            }
        })
        liveRecycle.addItemDecoration(divider)
        liveRecycle.layoutManager = LinearLayoutManager(mActivity)
        liveRecycle.adapter = mNewsAdapter
        mNewsAdapter.setData(list.toMutableList())
        listContent?.addView(newsView)
    }

    /**
     * Each video section gets its own MultiTypeAdapter, because several video sections (types 1, 2
     * and 7) can be on screen at once; type picks the icon and title and is passed on to the more
     * list.
     */
    fun addVideoView(list:List<CloudAndTeachClassBean>,type:String){
        val videoView = LayoutInflater.from(mActivity).inflate(R.layout.item_list_home_layout,null,false)
        val moreView = videoView.findViewById<TextView>(R.id.item_list_more)
        val liveTitle = videoView.findViewById<TextView>(R.id.item_list_title)
        val liveRecycle = videoView.findViewById<RecyclerView>(R.id.item_list_content)
        val liveImg = videoView.findViewById<ImageView>(R.id.item_list_img)
        liveImg.visibility = View.VISIBLE
        liveImg.setImageResource(getImg(type))
        liveTitle.text = getName(type)

        moreView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mActivity.startActivity<SimpleListActivity>("style" to "newVideo","type" to type)
            }
        })
        liveRecycle.addItemDecoration(divider)
        liveRecycle.layoutManager = LinearLayoutManager(mActivity)

        val mLiveAdapter = MultiTypeAdapter()

        // Item clicks go through VideoItemLisenner, which holds only the activity.
        mLiveAdapter.register(CloudAndTeachClassBean::class.java)
                .to(Home1VideoItemBinder(false,VideoItemLisenner(mActivity)))
                .withClassLinker { _, plan ->
                    Home1VideoItemBinder::class.java
                }

        liveRecycle.adapter = mLiveAdapter
        mLiveAdapter.setItems(list)
        listContent?.addView(videoView)
    }

    /**
     * Maps section type codes to icons; codes 1 and 6 share the gray video icon, and unknown codes
     * fall back to it too.
     */
    private fun getImg(type: String):Int{
        when(type){
            "1"->{
                return R.mipmap.btn_video_gray
            }
            "2"->{
                return R.mipmap.btn_trailer_gray
            }
            "6"->{
                return R.mipmap.btn_video_gray

            }
            "7"->{
                return R.mipmap.btn_cloud_img_gray
            }
            "8"->{
                return R.mipmap.btn_highlight

            }
            "9"->{
                return R.mipmap.btn_adult_education
            }
            "10"->{
                return R.mipmap.btn_news_information
            }
            else->{
                return R.mipmap.btn_video_gray
            }
        }
    }

    /**
     * Titles for the same type codes; an unknown code gets the same title as code 8.
     */
    private fun getName(type: String):String{
        when(type){
            "1"->{
                return "今日直播"
            }
            "2"->{
                return "直播预告"
            }
            "6"->{
                return "正在直播"

            }
            "7"->{
                return "视频点播"
            }
            "8"->{
                return "精彩回顾"

            }
            "9"->{
                return "学分专区"
            }
            "10"->{
                return "新闻"
            }
            else->{
                return "精彩回顾"
            }
        }
    }

    /**
     * Fills the top banner. It returns early when the synthetic mBanner is null, as it is once the
     * view is gone, so a late response changes nothing.
     */
    private fun fillLunBoData(datas: List<ADbean>?) {
        if(mBanner==null)return
        //隐藏图片
        if (datas == null || datas!!.isEmpty()) {
            mBanner?.visibility = View.GONE
            return
        }
        mBanner?.visibility = View.VISIBLE
        //填充图片内容
            val bannerAdapter = object : BannerAdapter<ADbean>(datas) {
                override fun bindTitle(tv: TextView, bannerModel: ADbean) {
                    tv.visibility = View.GONE

                }
                // The image URL is PRO_HOST followed by the ad's photo path, drawn with a corner
                // radius of 5.
                override fun bindImage(imageView: ImageView, bannerModel: ADbean) {
                    //设置圆角
                    BitmapUtil.displayRoundeImgforBanner(imageView.context, HttpManager.PRO_HOST + bannerModel.photo, imageView, 5)
                }
            }
            mBanner?.let { bt->
                bt.setBannerAdapter(bannerAdapter)
            }
            mBanner?.notifyDataHasChanged()
            mBanner?.setOnBannerItemClickListener(object: Banner.OnBannerItemClickListener {
                override fun onItemClick(position:Int) {
                    // The click position indexes the same datas list that was given to the banner
                    // adapter.
                    CommonTool.getInstance().marqueeListClickCallback(mActivity,datas[position]!!.link)
                }

            })
    }

    /**
     * Fills the home ad strip through mAdAdapter and hides its card when nothing comes back; each
     * call replaces the adapter data with a mutable copy.
     */
    private fun fillADData(datas: List<ADbean>?){
        //隐藏图片
        if (datas == null || datas.isEmpty()) {
            cardv_2?.visibility = View.GONE

            return
        }

        cardv_2?.visibility = View.VISIBLE
        mAdAdapter.setData(datas.toMutableList())

    }

    /**
     * Disposes any held subscription before the superclass stop runs.
     */
    override fun onStop() {
        disposable?.dispose()
        super.onStop()
    }
    /**
     * Card b, card d and the message icon need a login, so without a token they open LogInActivity
     * and stop there; cards s, a and c also work when logged out.
     */
    override fun onClick(v: View?) {
        if(v==card1_items){
            mActivity.startActivity<UnionListActivity>()
        }else if(v==card1_itema){
            mActivity.startActivity<LiveHomeActivity>()
        }else if(v==card1_itemb){
            if(TextUtils.isEmpty(CommonUtil.getToken())){
                mActivity.startActivity<LogInActivity>()
                return
            }
            mActivity.startActivity<CreditManageActivity>()
        }else if(v==card1_itemc){
            // Switches the host to home tab 3 instead of opening a new screen.
            mChangeHomeSelect.changgeHomeTable(3)
        }else if(v==card1_itemd){
            if(TextUtils.isEmpty(CommonUtil.getToken())){
                mActivity.startActivity<LogInActivity>()
                return
            }
            mActivity.startActivity<PlanHomeActivity>("style" to "practise")
        }else if(v==img_message){
            if(TextUtils.isEmpty(CommonUtil.getToken())){
                mActivity.startActivity<LogInActivity>()
                return
            }
            mActivity.startActivity<SimpleListActivity>("style" to "notice","unionId" to "")
        }
    }

    /**
     * A static nested class that holds only the activity, so it keeps no reference to the fragment
     * or to its views.
     */
    class VideoItemLisenner(val act:BaseActivity): OnItemClicks6<CloudAndTeachClassBean> {
        /**
         * The delete callback opens the full video list for the item's own type.
         */
        override fun delete(forecast: CloudAndTeachClassBean, position: Int) {
            act.startActivity<SimpleListActivity>("style" to "newVideo","type" to forecast.type)
        }

        /**
         * Routes by module: "lesson" opens the special home with moduleId, "schoolHour" opens the
         * hour detail, and any other module opens the video detail with the module passed as its
         * type.
         */
        override fun invoke(forecast: CloudAndTeachClassBean, position: Int) {
            when(forecast.module){
                "lesson"->{
                    act.startActivity<SpecialHomeActivity>("moduleId" to forecast.moduleId)
                }
                "schoolHour"->{
                    act.startActivity<VideoHourDetailActivity>("schoolHourId" to forecast.moduleId)
                }
                else->{
                    act.startActivity<VideoDetailActivity>("id" to forecast.moduleId,"type" to forecast.module,"time" to forecast.startDate)
                }
            }
        }
    }

    /**
     * These callbacks of the view contract are left empty, so any such results are dropped.
     */
    override fun getNearstVideosListSuccess(list: List<CloudAndTeachClassBean>) {
    }

    override fun getNearstVideosListFaild(msg: String) {
    }

    override fun getReviewListSuccess(list: List<CloudAndTeachClassBean>) {
    }

    override fun getReviewListFaild(msg: String) {
    }
//今日直播
    override fun getTodayListSuccess(list: List<CloudAndTeachClassBean>) {
        // Step one of the chain: an empty list adds no section, and success or failure both move
        // on to the forecast request (type 2).
        if(!list.isEmpty()){
            addVideoView(list,"1")
        }
        mPresenter?.getForecast(getParams(2))

    }

    override fun getTodayListFaild(msg: String) {
        mPresenter?.getForecast(getParams(2))

    }
//直播预告
    override fun getForecastListSuccess(list: List<CloudAndTeachClassBean>) {
        // Step two: success or failure both move on to the credit hour list.
        if(!list.isEmpty()){
            addVideoView(list,"2")
        }
        mPresenter?.getCreditHourList()
    }

    override fun getForecastListFaild(msg: String) {
        mPresenter?.getCreditHourList()
    }

    override fun getLiveingNewListSuccess(list: List<CloudAndTeachClassBean>) {
    }

    override fun getLiveingNewListFaild(msg: String) {
    }

    /**
     * Step four: success or failure both end with getNewsList, the last step.
     */
    override fun getVodListSuccess(list: List<CloudAndTeachClassBean>) {
        if(!list.isEmpty()){
            addVideoView(list,"7")
        }
        getNewsList()
    }

    override fun getVodListFaild(msg: String) {
        getNewsList()
    }

    /**
     * Step three: success or failure both move on to the on-demand videos (type 7).
     */
    override fun getCreditHourListSuccess(list: List<CreditHourBean>) {
        if(!list.isEmpty()){
            addCreditView(list)
        }
        mPresenter?.getVod(getParams(7))
    }

    override fun getCreditHourListFaild(msg: String) {
        mPresenter?.getVod(getParams(7))
    }

    override fun getRecommendListSuccess(list: List<CloudAndTeachClassBean>) {
    }

    override fun getRecommendListFaild(msg: String) {
    }

    override fun getLimitedTimeFreeSuccess(list: List<CloudAndTeachClassBean>) {
    }

    override fun getLimitedTimeFreeFaild(msg: String) {
    }

    /**
     * A null presenter is ignored, and a non-null one must be a Home1PresenterImp or the cast
     * throws; storing it also starts the section chain with today's live list.
     */
    override fun setPresenter(presenter: Home1Constract.Home1Presenter?) {
        presenter?.let {
            this@HomeFragment1.mPresenter = presenter as Home1PresenterImp
            mPresenter?.getTodayList(getParams(1))
        }
    }

    override fun onLeftClick() {
    }


    //1：今日直播 2：直播预告 7：点播
    private fun getParams(type: Int): ArrayMap<String, Any> {
        // Builds the query shared by the chained list requests: the first page of 3 recommended
        // items of the given type. token is added only when logged in, and unitsIds only when it
        // is also non-empty, so a logged-out request carries just pageNo, pageSize, recommend,
        // type, home and sort.
        val params = ArrayMap<String, Any>()
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            params["token"] = CommonUtil.getToken()
            if(!TextUtils.isEmpty(getUnitsId())){
                params["unitsIds"] = getUnitsId()
            }
        }

        params["pageNo"] = 1
        params["pageSize"] = 3
        params["recommend"] = "1"
        params["type"] = type
        params["home"] = "home"
        params["sort"] = "recommend"
        return params
    }

    /**
     * Last step of the chain: the first page of 3 home-recommended news. Both callbacks set
     * isFinishReplyView back to true, which ends the guard started in replyViewCallBack.
     */
    private fun getNewsList(){
        val params = mapOf("pageSize" to 3,"pageNo" to 1,"homeRecommend" to "1")
        HttpManager.getInstance().doHttpRequest(
                HttpManager.getInstance().getHttpService().getNewsList(params),
                ProgressResultObserver<Result<Any>>(mActivity,
                        object : ObserverResultResponseListener<Result<Any>> {
                            override fun onNext(t: Result<Any>?) {
                                t?.let { ul ->
                                    if (ul.isResponseOk && ul.data != null ) {
                                        // Any non-null data list adds the news section, even an
                                        // empty one, unlike the earlier steps, which skip empty
                                        // lists.
                                        addNewsView(ul.data as List<NewsItemBean>)
                                    } else TextUtils.isEmpty(ul.msg)
                                }
                                isFinishReplyView = true
                            }
                            override fun onError(e: ResponeThrowable?) {
                                isFinishReplyView = true
                            }
                        }, false,true))
    }

    /*
      获取是否有广告图
     */
    private fun checkIsHaveAd(){
        // Requests the "home" ads for the top banner. Only an OK response with a non-empty list
        // fills it, and any other outcome, including an error, leaves the banner as it was.
        HttpManager.getInstance().doHttpRequest(
                HttpManager.getInstance().getHttpService().getAdPics("home"),
                ProgressResultObserver<Result<Any>>(mActivity,
                        object : ObserverResultResponseListener<Result<Any>> {
                            override fun onNext(t: Result<Any>?) {
                                t?.also { ul ->
                                    if (ul.isResponseOk) {
                                        if (ul.data != null && !(ul.data as List<ADbean>).isEmpty()) {
                                            //有图片
                                            fillLunBoData(t.data as List<ADbean>)
                                        }
                                    } else TextUtils.isEmpty(ul.msg)
                                }

                            }
                            override fun onError(e: ResponeThrowable?) {
                            }
                        }, false,true))
    }
    /*
       获取是否有广告图
      */
    private fun checkIsHaveHomeAd(){
        // Requests the "homeAd" ads for the strip. The card is hidden on an error, a null
        // response, or an OK but empty list, while a failed response that has a message shows it
        // as a toast and leaves the card as it was.
        HttpManager.getInstance().doHttpRequest(
                HttpManager.getInstance().getHttpService().getAdPics("homeAd"),
                ProgressResultObserver<Result<Any>>(mActivity,
                        object : ObserverResultResponseListener<Result<Any>> {
                            override fun onNext(t: Result<Any>?) {
                                if (t != null && t.isResponseOk) {
                                    if (t.data != null && !(t.data as List<ADbean>).isEmpty()) {
                                        //有图片
                                        fillADData(t.data as List<ADbean>)
                                        return
                                    }
                                    cardv_2?.visibility = View.GONE
                                }else  if (t != null&& !TextUtils.isEmpty(t.msg))ToastUtil.showShortToast(t.msg)
                                else{
                                    cardv_2?.visibility = View.GONE
                                }

                            }
                            override fun onError(e: ResponeThrowable?) {
                                cardv_2?.visibility = View.GONE
                            }
                        }, false,true))
    }

    /**
     * Reads the saved unit list from SPHelper as JSON and joins the non-empty unitsId values with
     * commas; for example, ids "a", "" and "b" give "a,b". A null or empty parsed list gives an
     * empty string, which getParams then leaves out.
     */
    private fun getUnitsId():String{
        val unitId = StringBuilder()
        val gson = SampleApplicationLike.getInstance().gson
        var typelist = gson.fromJson<List<CommUnitsBean>>(SPHelper.getString("HxNotLoginSelectHobby"),
                object : TypeToken<List<CommUnitsBean>>() {

                }.type)
        if(typelist!=null&&!typelist.isEmpty()){
            for(hindex in typelist.indices){
                if(!TextUtils.isEmpty(typelist[hindex].unitsId)){
                    unitId.append(typelist[hindex].unitsId).append(",")
                }
            }
            if(unitId.isNotEmpty()){
                // Drops the comma that was appended after the last id.
                unitId.setLength(unitId.length-1)
            }
        }
        return unitId.toString()

    }

    /**
     * Does nothing when logged out, so the dot and the card keep their current state; otherwise it
     * asks for the first 20 notices with readState 0.
     */
    private fun getNoticeList(){
        if(TextUtils.isEmpty(CommonUtil.getToken()))return
        val params = mutableMapOf<String,Any>("readState" to 0,"pageNo" to 1,"pageSize" to 20)
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            params["token"] = CommonUtil.getToken()
        }
        HttpManager.getInstance().doHttpRequest(
                HttpManager.getInstance().getHttpService().getNoticeList(params),
                ProgressResultObserver<Result<Any>>(mActivity,
                        object : ObserverResultResponseListener<Result<Any>> {
                            override fun onNext(t: Result<Any>?) {
                                // A null or empty result hides both the dot and the notice card.
                                if (t != null && t.data != null && !(t.data as List<NoticeListBean>).isEmpty()) {
                                    //有通知消息
                                    noticeList.clear()
                                    // noticeList and tipList are rebuilt together and skip notices
                                    // with an empty subject, so they stay index-aligned for the
                                    // ticker's click handler.
                                    val tipList = ArrayList<String>()
                                    for (item in t.data as List<NoticeListBean>) {
                                        if(!TextUtils.isEmpty(item.subject)){
                                            noticeList.add(item)
                                            tipList.add(item.subject)
                                        }
                                    }
                                    // If every notice was skipped for having no subject, the dot
                                    // and the card are hidden as if none had come back.
                                    if(!noticeList.isEmpty()){
                                        dotNewMessage?.visibility = View.VISIBLE
                                        cardvNotice?.visibility = View.VISIBLE
                                        VerticalTv?.setTextList(tipList)
                                        VerticalTv?.start()
                                    }else{
                                        dotNewMessage?.visibility = View.GONE
                                        cardvNotice?.visibility = View.GONE
                                    }
                                }else{
                                    dotNewMessage?.visibility = View.GONE
                                    cardvNotice?.visibility = View.GONE
                                }
                            }
                            override fun onError(e: ResponeThrowable?) {
                                dotNewMessage?.visibility = View.GONE
                                cardvNotice?.visibility = View.GONE
                            }
                        }, false,true))
    }



}
