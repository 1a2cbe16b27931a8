/*
 * Loads a doctor's credit summary for one year and builds the credit-claim screen from it.
 * getCreditHourList fetches a CreditApplyBean, and initFraagmentData sorts its items by status_1
 * into four lists and fills the two statistics rows. showClaimDetail then inflates one section per
 * non-empty list. Taps go through ClickListener, which opens the study or exam screens or starts a
 * claim. A claim first checks the entered name and ID number against the stored docInfo. If they
 * differ, the presenter chain submitDocInf → submitDocInfSuccess → getDocDetail →
 * updateDocInfoSuccess updates the profile and then claims selectBean.
 */
package com.hx.hxcloud.activitys.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.hx.hxcloud.BaseActivity
import com.hx.hxcloud.BaseRefeshFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.CreditApplyBean
import com.hx.hxcloud.bean.CreditListBean
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.http.ui.video.VideoInfoConstract
import com.hx.hxcloud.http.ui.video.VideoInfoPresenter
import com.hx.hxcloud.interf.OnItemClicks2
import com.hx.hxcloud.interf.SimpleCallBack2
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.DialogUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper
import com.hx.hxcloud.utils.ToastUtil

import kotlin.Pair

import kotlinx.android.synthetic.main.fragment_credits_get.*
import org.jetbrains.anko.startActivity

class CreditManagerChildFragment : BaseRefeshFragment() , VideoInfoConstract.VideoInfoView{

    /**
     * Routes taps from item rows and section links to their actions, and holds a back-reference to
     * this fragment.
     */
    private var clickLisener = ClickListener(this)
    /**
     * Holds the last response payload; it is set to null on a request error, which makes
     * initFraagmentData show the empty view.
     */
    var mCreditApplyBean: CreditApplyBean?=null
    /**
     * Assigned from setPresenter when VideoInfoPresenter is built in initWeight; every use goes
     * through ?. so calls made before that are skipped.
     */
    private var mPresenter: VideoInfoPresenter?=null
    /**
     * Counts resumes so the first onResume does not fetch again, since initWeight already starts a
     * request.
     */
    var opemtimes=0
    private var docInfo:docInfoBean?=null
    /**
     * HTML notice rendered with Html.fromHtml, used by showEmptyView only when the selected year
     * is the current year.
     */
    var noDateNotice="<p><strong>暂无学分信息</strong></p>"+
            "<p><strong> 请<font color=\"#44d29f\">先选课</font>学习</strong></p>"
    /**
     * Four-digit year string compared as text with today's "yyyy"; it is sent as the year
     * parameter and sets the claim window.
     */
    private var SelectYear=""
    /**
     * Status buckets rebuilt on every response; a status 4 item is placed in both examClaim and
     * applyClaim.
     */
    var  studyClaim=ArrayList<CreditListBean>()
    var  examClaim=ArrayList<CreditListBean>()
    var  applyClaim=ArrayList<CreditListBean>()
    var  claimedList=ArrayList<CreditListBean>()
    /**
     * Item last passed to select; updateDocInfoSuccess claims its coursesId after a profile
     * update.
     */
    private var  selectBean:CreditListBean ?=null
    companion object {

        fun newInstance(bundle: Bundle): CreditManagerChildFragment {
            val mFragment = CreditManagerChildFragment()
            mFragment.arguments = bundle
            return mFragment
        }
    }

    /**
     * Stores the host activity before fetching, because the network observer and inflaters use
     * mActivity.
     */
    override fun refresh(parent: BaseActivity) {
        mActivity = parent
        getCreditHourList()
    }
    override fun onResume() {
        super.onResume()
        // Skips the first resume; later resumes reload so results from the study, exam or claim
        // screens show up.
        if(opemtimes>0&&mContext!=null)
            refresh(mActivity)
        opemtimes++
    }

    fun initViews(view: View?) {
    }

    override fun initWeight(view: View) {
        if(arguments!=null){
            // The two-argument getString falls back to the current year when the argument is
            // missing.
            SelectYear=arguments!!.getString("year",CommonUtil.getTodayTime("yyyy"))
        }
        // Zeroes both statistics rows until a response arrives.
        tab_row2_tr2.text="0"
        tab_row2_tr3.text="0"
        tab_row2_tr4.text="0"
        tab_row3_tr2.text="0"
        tab_row3_tr3.text="0"
        tab_row3_tr4.text="0"
        mRefresh.setLoadMoreEnabled(false)
        mRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                refresh(mActivity)
            }
        })
        // the presenter registers itself through setPresenter
        VideoInfoPresenter(mActivity, this)
        // Cached doctor profile used to prefill the claim dialog and to check what is entered; it
        // may be null.
        docInfo=(SPHelper.getObj("HxDocInfo", docInfoBean::class.java))
        getCreditHourList()
    }

    fun initFraagmentData(){
        if(mCreditApplyBean!=null){
            // An empty item list shows the empty view, but the statistics rows below are still
            // filled from statList.
            if(mCreditApplyBean!!.list!=null&&mCreditApplyBean!!.list!!.size>0){
                this.studyClaim.clear()
                this.examClaim.clear()
                this.applyClaim.clear()
                this.claimedList.clear()
                // status 4 items can be both examined and claimed
                mCreditApplyBean!!.list!!.forEach {
                    // Statuses outside 1–5 are dropped. For statuses [1, 4, 5], each of
                    // studyClaim, examClaim, applyClaim and claimedList ends up with one item.
                    when(it.status_1){
                        1->{
                            this.studyClaim.add(it)
                        }
                        2->{
                            this.examClaim.add(it)
                        }
                        3->{
                            this.applyClaim.add(it)
                        }
                        4->{
                            this.examClaim.add(it)
                            this.applyClaim.add(it)
                        }
                        5->{
                            this.claimedList.add(it)
                        }
                    }
                }
                showClaimDetail()
            }else{
                showEmptyView()
            }
            if(mCreditApplyBean!!.statList!=null){
                mCreditApplyBean!!.statList!!.forEach {
                    // A grade equal to "I类学分" fills row 2 and any other grade fills row 3. Values
                    // pass through toInt() before display, and a later entry for the same row
                    // overwrites an earlier one.
                    if(TextUtils.equals("I类学分",it.grade)){
                        tab_row2_tr2?.text=it.claimed.toInt().toString()
                        tab_row2_tr3?.text=it.underReview.toInt().toString()
                        tab_row2_tr4?.text=it.canClaim.toInt().toString()
                    }else{
                        tab_row3_tr2?.text=it.claimed.toInt().toString()
                        tab_row3_tr3?.text=it.underReview.toInt().toString()
                        tab_row3_tr4?.text=it.canClaim.toInt().toString()
                    }
                }
            }
        }else{
            showEmptyView()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showClaimDetail(){
        // Clears earlier sections, then adds them in the fixed order study, exam, apply, claimed,
        // leaving out any empty bucket.
        ContentViewCountry?.removeAllViews()
        if(!this.studyClaim.isEmpty()){
            val claimGXView=LayoutInflater.from(mActivity).inflate(R.layout.layout_claim_vg,null,false)
            val titleTV=claimGXView.findViewById<TextView>(R.id.title_tv)
            val moreTV=claimGXView.findViewById<TextView>(R.id.more_tv)
            val contentLin=claimGXView.findViewById<LinearLayout>(R.id.contentLin)
            titleTV.text="可学习项目（"+this.studyClaim.size+"）"
            moreTV.visibility=View.VISIBLE
            moreTV.text="去选课>>"
            moreTV.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The placeholder bean is ignored by delete, which only opens MainActivity on
                    // its course page.
                    clickLisener.delete(CreditListBean(1),1)
                }
            })
            addItemView(this.studyClaim,1,contentLin)
            ContentViewCountry?.addView(claimGXView)
        }
        if(!this.examClaim.isEmpty()){
            val claimGXView=LayoutInflater.from(mActivity).inflate(R.layout.layout_claim_vg,null,false)
            val titleTV=claimGXView.findViewById<TextView>(R.id.title_tv)
            val moreTV=claimGXView.findViewById<TextView>(R.id.more_tv)
            val contentLin=claimGXView.findViewById<LinearLayout>(R.id.contentLin)
            titleTV.text="可考试项目（"+this.examClaim.size+"）"
            moreTV.visibility=View.GONE
            addItemView(this.examClaim,2,contentLin)
            ContentViewCountry?.addView(claimGXView)
        }
        if(!this.applyClaim.isEmpty()){
            val claimGXView=LayoutInflater.from(mActivity).inflate(R.layout.layout_claim_vg,null,false)
            val titleTV=claimGXView.findViewById<TextView>(R.id.title_tv)
            val moreTV=claimGXView.findViewById<TextView>(R.id.more_tv)
            val contentLin=claimGXView.findViewById<LinearLayout>(R.id.contentLin)
            titleTV.text="可申领项目（"+this.applyClaim.size+"）"
            moreTV.visibility=View.GONE
            addItemView(this.applyClaim,3,contentLin)
            ContentViewCountry?.addView(claimGXView)
        }
        if(!this.claimedList.isEmpty()){
            val claimGXView=LayoutInflater.from(mActivity).inflate(R.layout.layout_claim_vg,null,false)
            val titleTV=claimGXView.findViewById<TextView>(R.id.title_tv)
            val moreTV=claimGXView.findViewById<TextView>(R.id.more_tv)
            val contentLin=claimGXView.findViewById<LinearLayout>(R.id.contentLin)
            titleTV.text="已申领项目（"+this.claimedList.size+"）"
            moreTV.visibility=View.GONE
            addItemView(this.claimedList,5,contentLin)
            ContentViewCountry?.addView(claimGXView)
        }
    }

    /**
     * Inflates one row per item into conLin. state sets the button label: 1 study, 2 exam, 3
     * apply. State 5 hides the button. The button passes state to select, while a tap on the row
     * itself always passes 1 and so opens the video detail.
     */
    private fun addItemView(list:ArrayList<CreditListBean>,state:Int,conLin:LinearLayout?){
        list.forEach {
            val itemView=LayoutInflater.from(mActivity).inflate(R.layout.layout_claim_item,null,false)
            val ItemTitleTV=itemView.findViewById<TextView>(R.id.ItemTitleTV)
            val centerTitleTV=itemView.findViewById<TextView>(R.id.centerTitleTV)
            val claimTV=itemView.findViewById<TextView>(R.id.claimTV)
            ItemTitleTV.setText(it.title)
            // Builds the subtitle. With doctorName "X", grade "I类学分" and credit "2" the text
            // becomes "负责人：X      " plus CommonUtil.getIProType() plus ":2分". With no doctorName
            // and any other grade, the layout's own text stays and only the credit suffix is
            // appended.
            if(!TextUtils.isEmpty(it.doctorName)){
                centerTitleTV.text="负责人："
                centerTitleTV.append(it.doctorName)
                centerTitleTV.append("      ")
                if(TextUtils.equals(it.grade, "I类学分")){
                    centerTitleTV.append(CommonUtil.getIProType())
                }else if(TextUtils.equals(it.grade, "II类学分")){
                    centerTitleTV.append(CommonUtil.getIIProType())
                }
            }else{
                if(TextUtils.equals(it.grade, "I类学分")){
                    centerTitleTV.text=CommonUtil.getIProType()
                }else if(TextUtils.equals(it.grade, "II类学分")){
                    centerTitleTV.text=CommonUtil.getIIProType()
                }
            }
            if(!TextUtils.isEmpty(it.credit)){
                centerTitleTV.append(":"+it.credit+"分")
            }
            claimTV.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    clickLisener.select(it,state)
                }
            })
            claimTV.visibility=View.VISIBLE
            when(state){
                1->{
                    claimTV.text="去学习"
                }
                2->{
                    claimTV.text="去考试"
                }
                3->{
                    claimTV.text="去申领"
                }
                5->{
                    claimTV.visibility=View.GONE
                }
            }
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    clickLisener.select(it,1)
                }
            })
            conLin?.addView(itemView)
        }
    }

    /**
     * Clears both containers but puts the empty layout only into ContentViewCountry.
     */
    fun showEmptyView(){
        ContentViewCountry?.removeAllViews()
        ContentViewProvince?.removeAllViews()
        val layout=LayoutInflater.from(mActivity).inflate(R.layout.layout_empty,null,false)
        val tip_content=layout.findViewById<TextView>(R.id.empty_text)
        val imgview=layout.findViewById<ImageView>(R.id.empty_img)
        imgview.setImageDrawable(ContextCompat.getDrawable(mActivity, R.mipmap.icon_blank_page))
        // In the current year the notice and image open MainActivity on its course page. For other
        // years a plain message is shown and the listeners are cleared, so views left from an
        // earlier call cannot still navigate.
        if(TextUtils.equals(CommonUtil.getTodayTime("yyyy"),this.SelectYear)){
            tip_content.text= Html.fromHtml(noDateNotice)
            tip_content.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    mActivity.startActivity<MainActivity>("openPage" to "2","openChild" to "1")
                }
            })
            imgview.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    mActivity.startActivity<MainActivity>("openPage" to "2","openChild" to "1")
                }
            })
        }else{
            tip_content.text="本年度没有可申领的学分"
            tip_content.setOnClickListener(null)
            imgview.setOnClickListener(null)
        }
        ContentViewCountry?.addView(layout)
    }

    /**
     * Posts the token and SelectYear. Both callbacks stop the refresh spinner and then rebuild the
     * screen; on error the bean is nulled first, so the empty view appears.
     */
    private fun getCreditHourList(){
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.getCreditInfo(mutableMapOf<String, Any>(
                Pair("token",CommonUtil.getToken()),
                Pair("year",SelectYear))),ProgressResultObserver<Result<CreditApplyBean>>(mActivity,object :
                ObserverResultResponseListener<Result<CreditApplyBean>>{
                override fun onNext(mData: Result<CreditApplyBean>?) {
                    mRefresh?.setRefreshing(false)
                    mCreditApplyBean=mData!!.data
                    initFraagmentData()
                }
                override fun onError(mError: ResponeThrowable?) {
                    mRefresh?.setRefreshing(false)
                    mCreditApplyBean=null
                    initFraagmentData()
                }
            },false,true))

    }
    /**
     * Submits a claim for one course. On success a dialog is shown and the list is reloaded, so
     * the item moves to the claimed section. Otherwise the server message is toasted, falling back
     * to a generic failure text.
     */
    internal fun getCreditClaim(coursesid: String){
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.getCreditClaim(CommonUtil.getToken(),coursesid),ProgressResultObserver<Result<Any>>(mActivity,object :
                ObserverResultResponseListener<Result<Any>>{
                override fun onNext(mData: Result<Any>?) {
                    if(mData!=null&&mData.isResponseOk){
                        DialogUtil.showCommonDialog1(mActivity as FragmentActivity,"您的申领请求已提交","ok",true,null).show()
                        refresh(mActivity)
                    }else if(mData!=null&&!TextUtils.isEmpty(mData.msg)){
                        ToastUtil.showShortToast(mData.msg)
                    }else{
                        ToastUtil.showShortToast("申领失败")
                    }
                }
                override fun onError(mError: ResponeThrowable?) {
                    if(!TextUtils.isEmpty(mError?.msg)){
                        ToastUtil.showShortToast(mError?.msg)
                    }else{
                        ToastUtil.showShortToast("申领失败")
                    }
                }
            },true,true))
    }

    /**
     * select receives a state code rather than a list position: 1 study, 2 exam, 3 claim. delete
     * serves as the "choose a course" link.
     */
    class ClickListener(val fragment: CreditManagerChildFragment): OnItemClicks2<CreditListBean> {
        override fun select(forecast: CreditListBean, position: Int) {
            fragment.selectBean=forecast
            when(position){
                1->{
                    // Opens the teaching video by teachId with its start date.
                    fragment.mActivity.startActivity<VideoDetailActivity>("id" to forecast.teachId,"type" to "teach","time" to forecast.startDate)
                }
                2->{
                    // Opens the exam notice list for the module; coursesId must not be null here.
                    fragment.mActivity.startActivity<SimpleListActivity>("style" to "examNotice","id" to forecast.moduleId,"coursesId" to forecast.coursesId!!,"isExamin" to true,"isJustNotice" to false,"examTime" to forecast.examTime)
                }
                3->{
                    // a past year can still be claimed until the cut-off date computed from it
                    if(TextUtils.equals(CommonUtil.getTodayTime("yyyy"),fragment.SelectYear)||
                        !CommonUtil.isTime1BeforeTime2(CommonUtil.getNextYearMount(fragment.SelectYear,1,1,15,"yyyy-MM-dd"),CommonUtil.getTodayTime("yyyy-MM-dd"),"yyyy-MM-dd")){
                        // Prefills the dialog with the cached name and ID number; the result goes
                        // to SelectCallBack together with this item.
                        DialogUtil.showEdit1Dialog2(fragment.mActivity as FragmentActivity,true,"信息确认",fragment.docInfo?.doctorName,fragment.docInfo?.identity,"请输入姓名","请输入身份证号",fragment.resources.getString(R.string.confirm1),SelectCallBack(this,forecast))
                    }else {
                        DialogUtil.showCommonDialog1(
                            fragment.mActivity as FragmentActivity,
                            "该学年已结束，已无法申领学分。",
                            "ok",
                            true,
                            null
                        ).show()
                    }
                }
            }
        }
        /**
         * Both arguments are ignored; the same navigation as the empty-view notice is used.
         */
        override fun delete(forecast: CreditListBean, position: Int) {
            fragment.mActivity.startActivity<MainActivity>("openPage" to "2","openChild" to "1")
        }
        /**
         * Checks the dialog input in order: name present, then ID present with exactly 18
         * characters. If the values differ from the cached profile, the profile is submitted first
         * and the claim happens later in updateDocInfoSuccess. If they match, the claim is sent at
         * once. With no cached profile, the comparison always counts as a difference.
         */
        class SelectCallBack(private val listener: ClickListener, private val forecast: CreditListBean):SimpleCallBack2{
            override fun backResult(result1: String, result2: String, type: Int) {
                if(TextUtils.isEmpty(result1)){
                    ToastUtil.showShortToast("请输入姓名")
                }else if(TextUtils.isEmpty(result2)||result2.length!=18){
                    ToastUtil.showShortToast("请输入正确的身份证号")
                }else if(result1!=listener.fragment.docInfo?.doctorName||result2!=listener.fragment.docInfo?.identity){
                    listener.fragment.mPresenter?.submitDocInf(result1,result2,listener.fragment.docInfo?.doctorId)
                }else{
                    listener.fragment.getCreditClaim(forecast.coursesId!!)
                }
            }
        }
    }

    /**
     * Final step of the profile-update chain: keeps the fresh profile for later comparisons, then
     * claims the item stored by select.
     */
    override fun updateDocInfoSuccess(doc: docInfoBean) {
        docInfo=doc
        if(selectBean!=null)
            getCreditClaim(selectBean!!.coursesId!!)
    }
    override fun updateDocInfoFaild(msg: String) {
        ToastUtil.showShortToast(msg)
    }

    /**
     * Fetches the updated profile so updateDocInfoSuccess can continue the claim; nothing follows
     * when docInfo is null.
     */
    override fun submitDocInfSuccess() {
        if(docInfo!=null)
            mPresenter?.getDocDetail(docInfo!!.doctorId)
    }

    override fun submitDocInfFaild(msg: String) {
        ToastUtil.showShortToast(msg)
    }



    /**
     * The cast assumes the presenter is a VideoInfoPresenter, which initWeight creates.
     */
    override fun setPresenter(presenter: VideoInfoConstract.Presenter?) {
        if(presenter!=null){
            mPresenter=presenter as VideoInfoPresenter
        }
    }

    override fun getLayoutId():Int{
        return  R.layout.fragment_credits_get
    }
    /**
     * The video-hour and study-plan callbacks of VideoInfoView have no effect on this screen.
     */
    override fun getVideoHourSuccess(videos: List<VideoHourDetailBean>) {

    }
    override fun getVideoHourFaild(msg: String) {
    }
    override fun saveStudyPlanSuccess() {
    }
    override fun saveStudyPlanFaild(msg: String) {
    }
}
