/*
 * Shows the signed-in doctor's credit claim items in two cards, one for the I类学分 grade and one for
 * every other grade, above a table of claimed, under-review and claimable counts. A refresh stores
 * the host activity and fetches the whole list, and both the success and the error callback hand
 * off to initFraagmentData, which splits the items by grade and rebuilds the rows. Tapping a row's
 * button sends a claim only for items with status "0", and a successful claim refreshes the list.
 * The presenter created in initWeight returns through setPresenter, and its doctor-info callbacks
 * can resend a claim for selectBean.
 */
package com.hx.hxcloud.activitys.home

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.hx.hxcloud.BaseActivity
import com.hx.hxcloud.BaseRefeshFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import app.lazy.Logger
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditHourResult
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.http.ui.video.VideoInfoConstract
import com.hx.hxcloud.http.ui.video.VideoInfoPresenter
import com.hx.hxcloud.interf.OnItemClicks2
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.DialogUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper
import com.hx.hxcloud.utils.ToastUtil

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Fragment behind the credit claim screen; it is also the view side of the video-info presenter
 * contract, and only its doctor-info callbacks do any work.
 */
class ChildFragmentD: BaseRefeshFragment(), VideoInfoConstract.VideoInfoView {


    /**
     * Doctor profile read from SharedPreferences in initWeight and replaced by
     * updateDocInfoSuccess; its doctorId drives the detail reload in submitDocInfSuccess.
     */
    private var docInfo: docInfoBean? = null
    /**
     * Item whose claim is resent after a doctor-info update; both claim callbacks reset it to
     * null, whatever the outcome.
     */
    private var selectBean: CreditHourBean? = null

    /**
     * Last list response, or null after a failed fetch, which makes initFraagmentData show the
     * empty placeholder.
     */
    var mCreditApplyBean: CreditHourResult? = null
    /**
     * Stays null until the presenter calls setPresenter, so every use is null-guarded.
     */
    private var mPresenter: VideoInfoPresenter? = null
    /**
     * Deadline notice built once when the fragment is constructed and rendered as HTML in
     * initWeight.
     */
    var htmlTips: String

    init {

        // Compares today with the 01-15 cutoff of the current year: while today is before it, the
        // notice names this year, otherwise it names the following year's cutoff.
        if(CommonUtil.isTime1BeforeTime2(CommonUtil.getTodayTime("yyyy-MM-dd"),CommonUtil.getTodayTime("yyyy")+"-01-15","yyyy-MM-dd")){
            htmlTips="重要提醒：本年度学分申领时间截止为${CommonUtil.getTodayTime("yyyy")}年1月15日，逾期将无法申领学分。"
        }else{
            htmlTips="重要提醒：本年度学分申领时间截止为${CommonUtil.getNextYear("yyyy")}年1月15日，逾期将无法申领学分。"
        }
    }

    fun initViews(view: View?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_claimcredit
    }

    /**
     * mActivity is set before the request because the observer and the row builders take their
     * context from mActivity.
     */
    override fun refresh(parent: BaseActivity) {
        mActivity=parent
        // Each call issues a fresh request; the result replaces the rows rather than adding to
        // them.
        getCreditHourList()
    }

    /**
     * Needs the fragment's view to exist already, because getView() is force-unwrapped for every
     * lookup.
     */
    override fun initWeight(view: View) {
        val tips = getView()!!.findViewById(R.id.tips) as TextView
        tips.setText(Html.fromHtml(htmlTips))
        val row2Tr2 = getView()!!.findViewById(R.id.tab_row2_tr2) as TextView
        // The six count cells start at "0", so a failed fetch or a grade missing from statList
        // still shows zeros instead of stale layout text.
        row2Tr2.setText("0")
        val row2Tr3 = getView()!!.findViewById(R.id.tab_row2_tr3) as TextView
        row2Tr3.setText("0")
        val row2Tr4 = getView()!!.findViewById(R.id.tab_row2_tr4) as TextView
        row2Tr4.setText("0")
        val row3Tr2 = getView()!!.findViewById(R.id.tab_row3_tr2) as TextView
        row3Tr2.setText("0")
        val row3Tr3 = getView()!!.findViewById(R.id.tab_row3_tr3) as TextView
        row3Tr3.setText("0")
        val row3Tr4 = getView()!!.findViewById(R.id.tab_row3_tr4) as TextView
        row3Tr4.setText("0")
        // Keyed by "HxDocInfo"; if nothing is stored, docInfo may stay null and
        // submitDocInfSuccess then does nothing.
        docInfo = SPHelper.getObj("HxDocInfo", docInfoBean::class.java)
        // the presenter hands itself back through setPresenter
        VideoInfoPresenter(mActivity as AppCompatActivity, this)
    }

    /**
     * Renders mCreditApplyBean: a null result, a null list and an empty list all fall through to
     * showEmptyView.
     */
    fun initFraagmentData(){
        if(mCreditApplyBean!=null){
            if(mCreditApplyBean!!.list!=null){
                if(mCreditApplyBean!!.list.size>0){
                    val countryClaims = ArrayList<CreditHourBean>()
                    val provinceClaims = ArrayList<CreditHourBean>()
                    for (bean in mCreditApplyBean!!.list) {
                        // Only the exact grade string "I类学分" goes to the first card; every other
                        // grade, null included, lands in the second card.
                        if(TextUtils.equals("I类学分",bean.grade)){
                            countryClaims.add(bean)
                        }else{
                            provinceClaims.add(bean)
                        }
                    }
                    // Both builders run on every refresh, so a card with no items gets hidden
                    // rather than keeping old rows.
                    showCountryClaimDetail(countryClaims)
                    showProvinceClaimDetail(provinceClaims)
                }else{
                    showEmptyView()
                }
            }else{
                showEmptyView()
            }

            // statList is read even when the item list is empty, so the counts can still update
            // behind the empty placeholder.
            if(mCreditApplyBean!!.statList!=null){
                for (bean in mCreditApplyBean!!.statList) {
                    // Each stat entry overwrites the whole row for its grade; if several non-I
                    // grades arrive, the last one in statList decides row 3.
                    if(TextUtils.equals("I类学分",bean.grade)){
                        view!!.findViewById<TextView>(R.id.tab_row2_tr2)?.setText(bean.claimed.toInt().toString() )
                        view!!.findViewById<TextView>(R.id.tab_row2_tr3)?.setText(bean.underReview.toInt().toString())
                        view!!.findViewById<TextView>(R.id.tab_row2_tr4)?.setText(bean.canClaim.toInt().toString())
                    }else{
                        view!!.findViewById<TextView>(R.id.tab_row3_tr2)?.setText(bean.claimed.toInt().toString() )
                        view!!.findViewById<TextView>(R.id.tab_row3_tr3)?.setText(bean.underReview.toInt().toString())
                        view!!.findViewById<TextView>(R.id.tab_row3_tr4)?.setText(bean.canClaim.toInt().toString())
                    }
                }
            }

        }else{
            showEmptyView()
        }
    }

    /**
     * 国家级申领详情
     */
    private fun showCountryClaimDetail(countryClaim: List<CreditHourBean>) {
        // Clearing first keeps repeated refreshes from stacking duplicate rows under the header.
        view!!.findViewById<LinearLayout>(R.id.ContentViewCountry)?.removeAllViews()
        if(countryClaim.isEmpty()){

            view!!.findViewById<CardView>(R.id.cardv_1)?.setVisibility(View.GONE)
        }else{
            view!!.findViewById<CardView>(R.id.cardv_1)?.setVisibility(View.VISIBLE)
            // The header is created in code and added before the items, so it always sits at the
            // top of the card.
            val header=TextView(mActivity)
            header.setText("可申领一类学分项目")
            header.setTextSize(15f)
            header.setPadding(20,5,10,5)
            header.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color))
            view!!.findViewById<LinearLayout>(R.id.ContentViewCountry)?.addView(header)
            for (bean in countryClaim) {
                // Inflated with a null parent, so the item layout's root layout parameters are not
                // applied when the row is added.
                val itemView=LayoutInflater.from(mActivity).inflate(R.layout.item_class_claim_child,null,false)
                val name=itemView.findViewById<TextView>(R.id.item_child_name)
                val time=itemView.findViewById<TextView>(R.id.item_child_time)
                val btn=itemView.findViewById<TextView>(R.id.item_child_btn)
                name.setText(bean.title)
                name.append("-")
                // Row label is title, a dash, the I-class type text, then ":<credit>分" when credit
                // is present; title "A", type "T", credit "2" gives "A-T:2分".
                name.append(CommonUtil.getIProType())
                if(!TextUtils.isEmpty(bean.credit)){
                    name.append(":${bean.credit}分")
                }
                // A null claimStatus, or a value other than "0" to "3", leaves the button text,
                // colour and time visibility as the layout defines them.
                bean.claimStatus?.let {
                    when(it){
                        "0"->{
                            time.visibility=View.GONE
                            btn.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color))
                            btn.setText("可申领")
                        }
                        "1"->{
                            time.visibility=View.GONE
                            btn.setTextColor(ContextCompat.getColor(mActivity, R.color.tc_hint))
                            btn.setText("审核中")
                        }
                        "2"->{
                            // Approved and rejected items show the claim time, cut from seconds to
                            // minutes precision, so "08:30:15" becomes "08:30".
                            if(!TextUtils.isEmpty(bean.claimDate)){
                                time.visibility=View.VISIBLE
                                time.setText(CommonUtil.ExchangeTimeformat(bean.claimDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm"))
                            }else{
                                time.visibility=View.GONE
                            }
                            btn.setTextColor(ContextCompat.getColor(mActivity, R.color.tc_hint))
                            btn.setText("已申领")
                        }
                        "3"->{
                            if(!TextUtils.isEmpty(bean.claimDate)){
                                time.visibility=View.VISIBLE
                                time.setText(CommonUtil.ExchangeTimeformat(bean.claimDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm"))
                            }else{
                                time.visibility=View.GONE
                            }
                            btn.setTextColor(ContextCompat.getColor(mActivity, R.color.tc_hint))
                            btn.setText("已拒绝")
                        }
                    }
                }

                // The button is wired for every status; clickLisener.delete ignores any item whose
                // status is not "0".
                btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        clickLisener.delete(bean, 0)
                    }
                })

                // Tapping the title or the time opens the item's video detail page instead of
                // claiming.
                name.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View) {
                        clickLisener.select(bean, 0)
                    }

                })

                time.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View) {
                        clickLisener.select(bean, 0)
                    }

                })
                view!!.findViewById<LinearLayout>(R.id.ContentViewCountry)?.addView(itemView)
            }
        }
    }

    /**
     * 省级申领详情
     */
    private fun showProvinceClaimDetail(provinceClaim: List<CreditHourBean>) {
        // Same construction as the I-class card, but it fills the second container and card and
        // uses the II-class type text.
        view!!.findViewById<LinearLayout>(R.id.ContentViewProvince)?.removeAllViews()
        if(provinceClaim.isEmpty()){
            view!!.findViewById<CardView>(R.id.cardv_2)?.setVisibility(View.GONE)
        }else{
            view!!.findViewById<CardView>(R.id.cardv_2)?.setVisibility(View.VISIBLE)
            val header=TextView(mActivity)
            header.setText("可申领二类学分项目")
            header.setTextSize(15f)
            // Left padding differs from the first card's header (25 versus 20).
            header.setPadding(25,5,10,5)
            header.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color))
            view!!.findViewById<LinearLayout>(R.id.ContentViewProvince)?.addView(header)
            for (bean in provinceClaim) {
                val itemView= LayoutInflater.from(mActivity).inflate(R.layout.item_class_claim_child,null,false)
                val name=itemView.findViewById<TextView>(R.id.item_child_name)
                val time=itemView.findViewById<TextView>(R.id.item_child_time)
                val btn=itemView.findViewById<TextView>(R.id.item_child_btn)
                name.setText(bean.title)
                name.append("-")
                name.append(CommonUtil.getIIProType())
                if(!TextUtils.isEmpty(bean.credit)){
                    name.append(":${bean.credit}分")
                }
                bean.claimStatus?.let {
                    when(it){
                        "0"->{
                            time.visibility=View.GONE
                            btn.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color))
                            btn.setText("可申领")
                        }
                        "1"->{
                            time.visibility=View.GONE
                            btn.setTextColor(ContextCompat.getColor(mActivity, R.color.tc_hint))
                            btn.setText("审核中")
                        }
                        "2"->{
                            if(!TextUtils.isEmpty(bean.claimDate)){
                                time.visibility=View.VISIBLE
                                time.setText(CommonUtil.ExchangeTimeformat(bean.claimDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm"))
                            }else{
                                time.visibility=View.GONE
                            }
                            btn.setTextColor(ContextCompat.getColor(mActivity, R.color.tc_hint))
                            btn.setText("已申领")
                        }
                        "3"->{
                            if(!TextUtils.isEmpty(bean.claimDate)){
                                time.visibility=View.VISIBLE
                                time.setText(CommonUtil.ExchangeTimeformat(bean.claimDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm"))
                            }else{
                                time.visibility=View.GONE
                            }
                            btn.setTextColor(ContextCompat.getColor(mActivity, R.color.tc_hint))
                            btn.setText("已拒绝")
                        }
                    }
                }

                btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        clickLisener.delete(bean, 0)
                    }
                })
                name.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View) {
                        clickLisener.select(bean, 0)
                    }

                })

                time.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View) {
                        clickLisener.select(bean, 0)
                    }

                })
                view!!.findViewById<LinearLayout>(R.id.ContentViewProvince)?.addView(itemView)
            }
        }
    }

    /**
     * Clears both containers but places the placeholder only in the first one; card visibility is
     * left as it was.
     */
    fun showEmptyView(){
        view!!.findViewById<LinearLayout>(R.id.ContentViewCountry)?.removeAllViews()
        view!!.findViewById<LinearLayout>(R.id.ContentViewProvince)?.removeAllViews()
        val emptyView=LayoutInflater.from(mActivity).inflate(R.layout.layout_empty,null,false)
        val empty_text=emptyView.findViewById<TextView>(R.id.empty_text)
        val empty_img=emptyView.findViewById<ImageView>(R.id.empty_img)
        // The placeholder views are looked up with safe calls, so a layout without these ids just
        // skips the text or the image.
        empty_text?.let {
            it!!.setText("暂无可申领项目")
        }
        empty_img?.let {
            empty_img!!.setImageDrawable(ContextCompat.getDrawable(mActivity,R.mipmap.icon_blank_page))
        }
        view!!.findViewById<LinearLayout>(R.id.ContentViewCountry)?.addView(emptyView)

    }

    /**
     * Row actions shared by both cards; the position argument is always passed as 0 and neither
     * handler reads it.
     */
    private val clickLisener=object : OnItemClicks2<CreditHourBean> {
        override fun select(forecast: CreditHourBean,position:Int) {
            // Opens VideoDetailActivity with extras id = teachId, type = "teach" and time =
            // startDate.
            AnkoInternals.internalStartActivity(mActivity, VideoDetailActivity::class.java,
                arrayOf<Pair<String, Any?>>("id" to forecast.teachId, "type" to "teach","time" to forecast.startDate))
        }
        override fun delete(forecast: CreditHourBean,position:Int) {
            // Guards against claiming items that are already under review, claimed or rejected.
            if(forecast.claimStatus=="0"){
                getCreditClaim(forecast.coursesId)
            }
        }
    }

    /**
     * 获取学分申领列表
     */
    private fun getCreditHourList(){
        // Both callbacks re-render: success stores the payload, and failure clears it so the empty
        // state appears.
        val observer = ProgressResultObserver(mActivity,object :ObserverResultResponseListener<Result<CreditHourResult>>{
            override fun onNext(response: Result<CreditHourResult>?) {
                // Assumes the observer never delivers a null response, since the response is
                // force-unwrapped here.
                mCreditApplyBean=response!!.data
                initFraagmentData()
            }

            override fun onError(e: ResponeThrowable?) {
                mCreditApplyBean=null
                initFraagmentData()
            }

        },false, true)
        // pageSize 10000 with pageNo 1 fetches the whole list in one page; the fragment has no
        // paging.
        val params = mapOf(
            "pageSize" to 10000,
            "pageNo" to 1,
            "type" to 4,
            "token" to CommonUtil.getToken())
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getCreditHourList(params), observer)
    }

    /**
     * Submits a claim for one course using the stored token.
     */
    private fun getCreditClaim(coursesId:String){
        val observer = ProgressResultObserver(
            mActivity,object : ObserverResultResponseListener<Result<Any>>{
                override fun onNext(response: Result<Any>?) {
                    selectBean=null
                    // Success is judged by isResponseOk, not just by a non-null body; a rejected
                    // body falls through to the server message.
                    if (response!=null && response!!.isResponseOk()) {
                        val dialog = DialogUtil.showCommonDialog1(
                            mActivity as FragmentActivity,
                            "您的申领请求已提交",
                            "ok",
                            true,
                            null
                        )
                        dialog.show()
                        // Reloading the list after the dialog opens makes the claimed row switch
                        // to its new status.
                        refresh(mActivity)
                    }else if(response!=null && !TextUtils.isEmpty(response!!.msg)){
                        // Shows the server's message when there is one, and falls back to the
                        // generic failure text otherwise.
                        ToastUtil.showShortToast(response!!.msg)

                    }else{
                        ToastUtil.showShortToast("申领失败")

                    }
                }
                override fun onError(e: ResponeThrowable?) {
                    selectBean=null
                    // Network or parse failures surface the throwable's msg when present, with the
                    // same fallback text.
                    if(e!=null && !TextUtils.isEmpty(e!!.msg)){
                        ToastUtil.showShortToast(e!!.msg)

                    }else{
                        ToastUtil.showShortToast("申领失败")
                    }
                }
            },true, true)

        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.getCreditClaim(
                CommonUtil.getToken(),coursesId
            ), observer
        )
    }

    /**
     * Reloads the doctor detail only when both the stored profile and the presenter exist.
     */
    override fun submitDocInfSuccess() {
        if(docInfo!=null && mPresenter!=null){
            mPresenter!!.getDocDetail(docInfo!!.doctorId)
        }
    }

    override fun submitDocInfFaild(msg: String) {
        ToastUtil.showShortToast(msg)
    }

    override fun saveStudyPlanSuccess() {
    }

    override fun saveStudyPlanFaild(msg: String) {
    }

    override fun getVideoHourSuccess(videos: List<VideoHourDetailBean>) {
    }

    override fun getVideoHourFaild(msg: String) {
    }

    /**
     * Stores the updated profile, then resends the pending claim if an item is waiting in
     * selectBean.
     */
    override fun updateDocInfoSuccess(doc: docInfoBean) {
        docInfo=doc
        if(selectBean!=null){
            getCreditClaim(selectBean!!.coursesId)
        }

    }

    override fun updateDocInfoFaild(msg: String) {
        ToastUtil.showShortToast(msg)
    }

    override fun setPresenter(presenter: VideoInfoConstract.Presenter?) {
        presenter?.let {
            // Keeps only a non-null presenter, cast to the concrete class, so getDocDetail and
            // stop can be called on it.
            mPresenter = presenter as VideoInfoPresenter
        }
    }

    /**
     * Stops the presenter before the fragment's own teardown.
     */
    override fun onDestroy() {
        mPresenter?.let {
            mPresenter!!.stop()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Logs each resume; nothing is reloaded here, because data loading goes through refresh.
        Logger.e("ChildFragment","ChildFragmentD onResume")
    }
}
