/*
 * Shows a doctor's credit projects for one year as learn, exam, claim and claimed sections, plus a
 * summary table, and lets the user start a credit claim. initView reads the year, resets the table
 * and calls loadApplyData. The response is stored with setApplyBean and passed to renderStats,
 * which sorts items by status into four lists and hands them to renderSections or showEmptyState.
 * A claim tap passes a year check and an ID card dialog: a matching cached name and ID submit at
 * once, otherwise the doctor is bound through the presenter and the pending credit is submitted
 * when showDoctorInfo or onSubmitSuccess fires. A successful claim, a pull to refresh and later
 * resumes all reload the data.
 */
package app.credit

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.MainActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.bean.CreditApplyBean
import com.hx.hxcloud.bean.CreditListBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean

import app.base2.BaseActivity
import app.base2.CachedFragment
import app.doctor.BasePresenter
import app.doctor.DoctorInfoPresenter
import app.doctor.DoctorInfoView
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.ToastUtils

import navigation.ActivityNavigator

import app.listener.BooleanCallback
import app.listener.CloudClassClickListener
import app.listener.IdCardCallback

import app.callback.ResultCallback2

class CreditApplyFragment : CachedFragment(), DoctorInfoView {

    /**
     * Last response from getCreditList; set to null after a failed load, and renderStats then
     * shows the empty state.
     */
    private var applyBean: CreditApplyBean? = null
    private var docInfo: docInfoBean? = null
    private var presenter: DoctorInfoPresenter? = null
    /**
     * Last item the user tapped, set on every tap and not only on claims; showDoctorInfo and
     * onSubmitSuccess submit it once binding finishes.
     */
    private var pendingCredit: CreditListBean? = null
    /**
     * HTML used by showEmptyState only for the current year; Html.fromHtml turns the markup into
     * styled text.
     */
    private var emptyHint: String =
        "<p><strong>暂无学分信息</strong></p><p><strong> 请<font color=\"#44d29f\">先选课</font>学习</strong></p>"

    /**
     * Year whose credits are shown; sent as the year parameter of getCreditList and compared with
     * the current year for the claim cut-off and the empty-state text. Stays empty when the
     * fragment has no arguments.
     */
    private var year: String = ""
    /**
     * Filled by renderStats from item status: 1 learnable, 2 exam, 3 claimable, 5 claimed; a
     * status 4 item is added to both the exam and claim lists.
     */
    private var learnableList = ArrayList<CreditListBean>()
    private var examList = ArrayList<CreditListBean>()
    private var applyList = ArrayList<CreditListBean>()
    private var appliedList = ArrayList<CreditListBean>()

    /**
     * The position argument carries the section mode: 1 learn, 2 exam, 3 claim. The claimed section
     * passes 5, which matches no branch here.
     */
    private val itemListener = object : CloudClassClickListener<CreditListBean> {
        override fun onActionClick(forecast: CreditListBean, position: Int) {
            // Opens MainActivity with fixed openPage and openChild extras and ignores the item and
            // position, so onMoreLearnClick can pass a placeholder item.
            ActivityNavigator.startActivity(getBaseActivity(), MainActivity::class.java, arrayOf(
                    "openPage" to "2",
                    "openChild" to "1"
            ))
        }

        override fun onItemClick(forecast: CreditListBean, position: Int) {
            // Stored before branching, so a later binding callback submits whatever item was
            // tapped last.
            pendingCredit = forecast
            when (position) {
                1 -> ActivityNavigator.startActivity(getBaseActivity(), VideoDetailActivity::class.java, arrayOf(
                        "id" to forecast.teachId,
                        "type" to "teach",
                        "time" to forecast.startDate
                ))
                // Requires a non-null coursesId on exam items.
                2 -> ActivityNavigator.startActivity(getBaseActivity(), SimpleListActivity::class.java, arrayOf(
                        "style" to "examNotice",
                        "id" to forecast.moduleId,
                        "coursesId" to forecast.coursesId!!,
                        "isExamin" to true,
                        "isJustNotice" to false,
                        "examTime" to forecast.examTime
                ))
                3 -> {
                    // For a past year, when AppUtils.isTimeOrdered accepts the cut-off date that
                    // AppUtils.computeNextSelectTime derives from the year followed by today, only
                    // a notice is shown. For the current year the ID dialog always opens.
                    if (!TextUtils.equals(AppUtils.formatNow("yyyy"), year) &&
                        AppUtils.isTimeOrdered(
                            AppUtils.computeNextSelectTime(year, 0, 11, 31, "yyyy-MM-dd"),
                            AppUtils.formatNow("yyyy-MM-dd"), "yyyy-MM-dd")
                    ) {
                        DialogFactory.createTwoButtonDialog(getBaseActivity(),
                                "该学年已结束，已无法申领学分。", "ok", true,
                                null).showNow()
                    } else {
                        showIdCardDialog(forecast)
                    }
                }
            }
        }
    }

    /**
     * Prefills the dialog with the cached doctor name and ID. Input is checked in order: empty
     * name, then an empty or non-18-character ID, then AppUtils.validateIdCardAsync; a
     * 17-character entry gets a toast and never reaches the validator.
     */
    private fun showIdCardDialog(credit: CreditListBean) {
        DialogFactory.showIdCardDialog(
            getBaseActivity(), true, "信息确认",
            docInfo?.doctorName, docInfo?.identity,
            "请输入姓名", "请输入身份证号",
            resources.getString(R.string.identcardinfo),
            object : IdCardCallback {
                override fun onConfirm(name: String, idCard: String, button: Int) {
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showToast("请输入姓名")
                    } else if (TextUtils.isEmpty(idCard) || idCard.length != 18) {
                        ToastUtils.showToast("请输入正确的身份证号")
                    } else {
                        AppUtils.validateIdCardAsync(idCard, object : BooleanCallback {
                            override fun onResult(valid: Boolean) {
                                if (valid) {
                                    // Known name and id card: apply directly, otherwise bind them first
                                    if (name == docInfo?.doctorName && idCard == docInfo?.identity) {
                                        submitApply(credit.coursesId)
                                        return
                                    }
                                    // New or different details are bound first; the claim is
                                    // submitted later by the presenter callbacks using
                                    // pendingCredit.
                                    presenter?.bindDoctor(
                                        name, idCard, docInfo?.doctorId
                                    )
                                } else {
                                    ToastUtils.showToast("请输入正确的身份证号")
                                }
                            }
                        })
                    }
                }
            }
        )
    }

    /**
     * Adds one row per item to container. mode picks the button label and is passed back to
     * itemListener when the button is tapped; mode 5 hides the button.
     */
    private fun addItemViews(list: ArrayList<CreditListBean>, mode: Int,
                             container: LinearLayout) {
        for (item in list) {
            val itemView = LayoutInflater.from(getBaseActivity())
                .inflate(R.layout.item_credit_apply, null, false)
            val titleTv = itemView.findViewById<TextView>(R.id.title_tv)
            val nameTv = itemView.findViewById<TextView>(R.id.name_tv)
            val btnTv = itemView.findViewById<TextView>(R.id.btn)
            titleTv.text = item.title
            when {
                !TextUtils.isEmpty(item.doctorName) -> {
                    nameTv.text = "负责人："
                    nameTv.append(item.doctorName)
                    nameTv.append("      ")
                    if (TextUtils.equals(item.grade, "I类学分")) {
                        nameTv.append(AppUtils.getIProjectType())
                    } else if (TextUtils.equals(item.grade, "II类学分")) {
                        nameTv.append(AppUtils.getIiProjectType())
                    }
                }
                TextUtils.equals(item.grade, "I类学分") -> nameTv.text = AppUtils.getIProjectType()
                TextUtils.equals(item.grade, "II类学分") -> nameTv.text = AppUtils.getIiProjectType()
            }
            // Appended after either branch; when neither branch matched, the suffix follows
            // whatever text the layout already had.
            if (!TextUtils.isEmpty(item.credit)) {
                nameTv.append(":" + item.credit + "分")
            }
            btnTv.setOnClickListener { _ -> itemListener.onItemClick(item, mode) }
            btnTv.setVisibility(View.VISIBLE)
            when (mode) {
                1 -> btnTv.setText("去学习")
                2 -> btnTv.setText("去考试")
                3 -> btnTv.setText("去申领")
                5 -> btnTv.setVisibility(View.GONE)
            }
            // Tapping the row instead of the button always uses mode 1, so every row, including
            // exam and claimed ones, opens the video detail.
            itemView.setOnClickListener { _ -> itemListener.onItemClick(item, 1) }
            container.addView(itemView)
        }
    }

    /**
     * Posts the claim for one course. Failures show the server message, or a fallback text when
     * the message is missing. Success shows a confirmation and reloads, so the sections and counts
     * are rebuilt.
     */
    private fun submitApply(coursesId: String) {
        val observer = ProgressResultObserver<Result<Any>>(
            getBaseActivity(),
            object : ResultCallback2<Result<Any>> {
                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable == null || TextUtils.isEmpty(throwable.msg)) {
                        ToastUtils.showToast("申领失败")
                    } else {
                        ToastUtils.showToast(throwable.msg)
                    }
                }

                override fun onSuccess(result: Result<Any>?) {
                    if (result == null || !result.isResponseOk()) {
                        if (result == null || TextUtils.isEmpty(result.msg)) {
                            ToastUtils.showToast("申领失败")
                        } else {
                            ToastUtils.showToast(result.msg)
                        }
                    } else {
                        DialogFactory.createTwoButtonDialog(getBaseActivity(),
                                "您的申领请求已提交", "ok", true, null).showNow()
                        reloadData(getBaseActivity())
                    }
                }
            }, true, true)
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().getApiService().claimCreditSave(
                AppUtils.getUserToken(), coursesId
            ), observer)
    }

    /**
     * Fetches the credit list for the user token and year. Both callbacks stop the pull-to-refresh
     * spinner while the view still exists. An error clears applyBean, so renderStats falls back to
     * the empty state.
     */
    private fun loadApplyData() {
        val observer = ProgressResultObserver<Result<CreditApplyBean>>(
            getBaseActivity(),
            object : ResultCallback2<Result<CreditApplyBean>> {
                override fun onError(throwable: ResponeThrowable?) {
                    val refresh = view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                    if (refresh != null) {
                        refresh.setRefreshing(false)
                    }
                    setApplyBean(null)
                    renderStats()
                }

                override fun onSuccess(result: Result<CreditApplyBean>?) {
                    val refresh = view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                    if (refresh != null) {
                        refresh.setRefreshing(false)
                    }
                    // Assumes a non-null result; its data may still be null, and renderStats
                    // treats that as empty.
                    setApplyBean(result!!.data)
                    renderStats()
                }
            }, false, true)
        val params = mapOf(
            "token" to AppUtils.getUserToken(),
            "year" to year
        )
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().getApiService().getCreditList(params), observer)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_credits_get
    }

    private fun onReloadOnRefresh() {
        reloadData(getBaseActivity())
    }

    /**
     * Clears earlier sections first. Each non-empty list then adds one titled card, in the fixed
     * order learn, exam, claim, claimed, with its item count in the title. Empty lists add
     * nothing.
     */
    @SuppressLint("SetTextI18n")
    private fun renderSections() {
        view?.findViewById<LinearLayout>(R.id.ContentViewCountry)?.removeAllViews()

        if (!learnableList.isEmpty()) {
            val sectionView = LayoutInflater.from(getBaseActivity())
                .inflate(R.layout.item_credit_title, null, false)
            val titleTv = sectionView.findViewById<TextView>(R.id.title)
            val moreTv = sectionView.findViewById<TextView>(R.id.more)
            val container = sectionView.findViewById<LinearLayout>(R.id.card)
            titleTv.text = "可学习项目（" + learnableList.size + "）"
            moreTv.setVisibility(View.VISIBLE)
            moreTv.text = "去选课>>"
            // Only the learn section shows the more link, which leads to course selection through
            // onActionClick.
            moreTv.setOnClickListener { onMoreLearnClick() }
            addItemViews(learnableList, 1, container)
            view?.findViewById<LinearLayout>(R.id.ContentViewCountry)?.addView(sectionView)
        }

        if (!examList.isEmpty()) {
            val sectionView = LayoutInflater.from(getBaseActivity())
                .inflate(R.layout.item_credit_title, null, false)
            val titleTv = sectionView.findViewById<TextView>(R.id.title)
            val moreTv = sectionView.findViewById<TextView>(R.id.more)
            val container = sectionView.findViewById<LinearLayout>(R.id.card)
            titleTv.text = "可考试项目（" + examList.size + "）"
            moreTv.setVisibility(View.GONE)
            addItemViews(examList, 2, container)
            view?.findViewById<LinearLayout>(R.id.ContentViewCountry)?.addView(sectionView)
        }

        // A status 4 item appears both here and in the exam section, so the title counts can add
        // up to more than the number of items.
        if (!applyList.isEmpty()) {
            val sectionView = LayoutInflater.from(getBaseActivity())
                .inflate(R.layout.item_credit_title, null, false)
            val titleTv = sectionView.findViewById<TextView>(R.id.title)
            val moreTv = sectionView.findViewById<TextView>(R.id.more)
            val container = sectionView.findViewById<LinearLayout>(R.id.card)
            titleTv.text = "可申领项目（" + applyList.size + "）"
            moreTv.setVisibility(View.GONE)
            addItemViews(applyList, 3, container)
            view?.findViewById<LinearLayout>(R.id.ContentViewCountry)?.addView(sectionView)
        }

        if (!appliedList.isEmpty()) {
            val sectionView = LayoutInflater.from(getBaseActivity())
                .inflate(R.layout.item_credit_title, null, false)
            val titleTv = sectionView.findViewById<TextView>(R.id.title)
            val moreTv = sectionView.findViewById<TextView>(R.id.more)
            val container = sectionView.findViewById<LinearLayout>(R.id.card)
            titleTv.text = "已申领项目（" + appliedList.size + "）"
            moreTv.setVisibility(View.GONE)
            addItemViews(appliedList, 5, container)
            view?.findViewById<LinearLayout>(R.id.ContentViewCountry)?.addView(sectionView)
        }
    }

    private fun onMoreLearnClick() {
        itemListener.onActionClick(CreditListBean(1), 1)
    }

    private fun onEmptyTipClick() {
        ActivityNavigator.startActivity(getBaseActivity(), MainActivity::class.java, arrayOf(
                "openPage" to "2",
                "openChild" to "1"
        ))
    }

    private fun onEmptyIconClick() {
        ActivityNavigator.startActivity(getBaseActivity(), MainActivity::class.java, arrayOf(
                "openPage" to "2",
                "openChild" to "1"
        ))
    }

    override fun initView(view: View) {
        if (arguments != null) {
            // getString falls back to the current year only when the key is missing; with no
            // arguments at all, year stays empty.
            year = arguments!!.getString("year", AppUtils.formatNow("yyyy"))
        }

        // The table starts at zero; renderStats overwrites only the rows for grades present in
        // statList.
        requireView().findViewById<TextView>(R.id.tab_row2_tr2).text = "0"
        requireView().findViewById<TextView>(R.id.tab_row2_tr3).text = "0"
        requireView().findViewById<TextView>(R.id.tab_row2_tr4).text = "0"
        requireView().findViewById<TextView>(R.id.tab_row3_tr2).text = "0"
        requireView().findViewById<TextView>(R.id.tab_row3_tr3).text = "0"
        requireView().findViewById<TextView>(R.id.tab_row3_tr4).text = "0"

        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
            .setOnRefreshListener { onReloadOnRefresh() }

        // The instance is not kept here; the presenter field is set only through setPresenter.
        DoctorInfoPresenter(getBaseActivity(), this)
        // Cached doctor info is read before loading so the ID dialog can prefill and compare the
        // name and ID.
        docInfo = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
        loadApplyData()
    }

    /**
     * Turns applyBean into the four lists and the table. The lists are cleared and refilled only
     * when the item list is non-empty; a null bean or an empty list shows the empty state instead.
     * Items with a status outside 1 to 5 are dropped.
     */
    fun renderStats() {
        if (applyBean != null) {
            if (applyBean!!.list != null) {
                if (applyBean!!.list.size > 0) {
                    learnableList.clear()
                    examList.clear()
                    applyList.clear()
                    appliedList.clear()
                    for (item in applyBean!!.list) {
                        // Status 4 items can be both examined and claimed
                        when (item.status_1) {
                            1 -> learnableList.add(item)
                            2 -> examList.add(item)
                            3 -> applyList.add(item)
                            4 -> { examList.add(item); applyList.add(item) }
                            5 -> appliedList.add(item)
                        }
                    }
                    renderSections()
                } else {
                    showEmptyState()
                }
            } else {
                showEmptyState()
            }

            if (applyBean!!.statList != null) {
                for (stat in applyBean!!.statList) {
                    if (TextUtils.equals("I类学分", stat.grade)) {
                        val claimedTv = view?.findViewById<TextView>(R.id.tab_row2_tr2)
                        if (claimedTv != null) claimedTv.text = stat.claimed.toInt().toString()
                        val underReviewTv = view?.findViewById<TextView>(R.id.tab_row2_tr3)
                        if (underReviewTv != null) underReviewTv.text = stat.underReview.toInt().toString()
                        val canClaimTv = view?.findViewById<TextView>(R.id.tab_row2_tr4)
                        if (canClaimTv != null) canClaimTv.text = stat.canClaim.toInt().toString()
                    } else {
                        val claimedTv = view?.findViewById<TextView>(R.id.tab_row3_tr2)
                        if (claimedTv != null) claimedTv.text = stat.claimed.toInt().toString()
                        val underReviewTv = view?.findViewById<TextView>(R.id.tab_row3_tr3)
                        if (underReviewTv != null) underReviewTv.text = stat.underReview.toInt().toString()
                        val canClaimTv = view?.findViewById<TextView>(R.id.tab_row3_tr4)
                        if (canClaimTv != null) canClaimTv.text = stat.canClaim.toInt().toString()
                    }
                }
            }
        } else {
            showEmptyState()
        }
    }

    /**
     * Shared entry for refresh, resume and successful claims. The activity is set before
     * loadApplyData because the observer is built from getBaseActivity.
     */
    fun reloadData(parent: BaseActivity) {
        setActivity(parent)
        loadApplyData()
    }

    fun setApplyBean(applyBean: CreditApplyBean?) {
        this.applyBean = applyBean
    }

    override fun setPresenter(basePresenter: BasePresenter?) {
        // Ignores null; a non-null presenter is cast to DoctorInfoPresenter, so any other type
        // throws ClassCastException.
        if (basePresenter != null) presenter = basePresenter as DoctorInfoPresenter
    }

    /**
     * Updates the cached docInfo used in later name and ID comparisons. If an item was tapped, its
     * course is submitted; this requires a non-null coursesId.
     */
    override fun showDoctorInfo(doc: docInfoBean) {
        docInfo = doc
        pendingCredit?.let { submitApply(it.coursesId!!) }
    }

    override fun showDoctorError(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Replaces the content of both containers with one freshly inflated empty view. For the
     * current year the HTML hint is shown, and both the text and the icon open course selection.
     * For other years a plain notice is shown, and neither the text nor the icon is clickable.
     */
    fun showEmptyState() {
        view?.findViewById<LinearLayout>(R.id.ContentViewCountry)?.removeAllViews()
        view?.findViewById<LinearLayout>(R.id.ContentViewProvince)?.removeAllViews()
        val emptyView = LayoutInflater.from(getBaseActivity())
            .inflate(R.layout.layout_study_store_empty, null, false)
        val emptyTv = emptyView.findViewById<TextView>(R.id.empty_tip)
        val iconView = emptyView.findViewById<ImageView>(R.id.empty_icon)
        iconView.setImageDrawable(
            ContextCompat.getDrawable(getBaseActivity(), R.drawable.default_img)
        )
        if (TextUtils.equals(AppUtils.formatNow("yyyy"), year)) {
            // Html.fromHtml with flags exists from API 24 (N); older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                emptyTv.text = Html.fromHtml(emptyHint, Html.FROM_HTML_MODE_COMPACT)
            } else {
                emptyTv.text = Html.fromHtml(emptyHint)
            }
            emptyTv.setOnClickListener { _ -> onEmptyTipClick() }
            iconView.setOnClickListener { _ -> onEmptyIconClick() }
        } else {
            emptyTv.text = "本年度没有可申领的学分"
            emptyTv.setOnClickListener(null)
            iconView.setOnClickListener(null)
        }
        view?.findViewById<LinearLayout>(R.id.ContentViewCountry)?.addView(emptyView)
    }

    override fun showSubmitError(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * With cached doctor info, the doctor is reloaded first and showDoctorInfo then submits
     * pendingCredit; without it, the pending credit is submitted at once.
     */
    override fun onSubmitSuccess() {
        val doc = docInfo
        if (doc != null) {
            presenter?.loadDoctorInfo(doc.doctorId)
        } else {
            pendingCredit?.let { submitApply(it.coursesId!!) }
        }
    }

    /**
     * Left empty: this screen shows no hour lists or recommendations.
     */
    override fun showHourListError(msg: String?) {}

    override fun showRecommendHours(videos: List<VideoHourDetailBean>) {}

    override fun onNoRecommendHours() {}

    override fun showRecommendError(msg: String?) {}

    override fun clearViews() {
        cachedViews.clear()
    }

    /**
     * Counts onResume calls for the check below.
     */
    private var resumeCount = 0

    override fun onResume() {
        super.onResume()
        // The first resume is skipped because initView already loads the data
        if (resumeCount > 0 && getAttachedActivity() != null) {
            reloadData(getBaseActivity())
        }
        resumeCount++
    }

    companion object Factory {
        /**
         * The bundle becomes the fragment's arguments, where initView reads the year key.
         */
        fun newInstance(bundle: Bundle): CreditApplyFragment {
            val fragment = CreditApplyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
