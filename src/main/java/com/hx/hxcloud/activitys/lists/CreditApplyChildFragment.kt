/*
 * Loads one year's credit-hour records for the signed-in user and lists the claimed ones in two
 * sections, one for the "I类学分" grade and one for every other grade, with claimed totals
 * underneath. initWeight reads the year and starts getCreditHourList, and pull-to-refresh reruns
 * that same request. Both the success and the error callback store the result in mCreditApplyBean
 * and call initFraagmentData. That method either shows the placeholder through showEmptyView or
 * fills the two containers through the show methods. Tapping a row's name or time opens
 * VideoDetailActivity for that record.
 */
package com.hx.hxcloud.activitys.lists

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditHourResult
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable

import kotlinx.android.synthetic.main.fragment_credits_get.*

import org.jetbrains.anko.startActivity

class CreditApplyChildFragment : BaseFragment() {
    /**
     * Holds the year sent in the request and printed in the totals line. It stays empty until
     * initWeight reads the "year" argument. If the key is absent it falls back to the current year
     * formatted as "yyyy".
     */
    private var SelectYear = ""
    /**
     * Holds the latest response data. The error callback sets it to null, so the next render shows
     * the empty view instead of stale rows.
     */
    var mCreditApplyBean: CreditHourResult? = null
    override fun getLayoutId(): Int = R.layout.fragment_credits_get

    companion object {
        /**
         * The bundle becomes the fragment's arguments, which initWeight reads for the "year" key.
         */
        internal fun newInstance(bundle: Bundle) =
            CreditApplyChildFragment().apply {
                arguments = bundle
            }
    }

    override fun initWeight(view: View) {
        if (arguments != null) {
            SelectYear = arguments!!.getString("year", CommonUtil.getTodayTime("yyyy"))
        }
        // The tab bar is hidden. Load-more is off because the request asks for every record in a
        // single page.
        tabViewLayout.visibility = View.GONE
        mRefresh.setLoadMoreEnabled(false)
        mRefresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                getCreditHourList()
            }
        })

        // Runs the first load. Later loads come only from pull-to-refresh.
        getCreditHourList()
    }

    /**
     * 初始化fragment数据
     */
    fun initFraagmentData() {
        // A null result, a null list and an empty list all end here. Returning early also skips
        // the totals, and showEmptyView has already cleared them.
        if (mCreditApplyBean == null || mCreditApplyBean!!.list == null || mCreditApplyBean!!.list.size <= 0) {
            showEmptyView()
            return
        }
        val countryClaim = ArrayList<CreditHourBean>()
        val provinceClaim = ArrayList<CreditHourBean>()
        // Only claim statuses "1", "2" and "3" are kept; "0" or any other value is dropped. For
        // example, a status "2" record with grade "I类学分" goes to countryClaim, and a status "3"
        // record with any other grade goes to provinceClaim.
        for (item in mCreditApplyBean!!.list) {
            if (TextUtils.equals("1", item.claimStatus) || TextUtils.equals(
                    "2",
                    item.claimStatus
                )
                || TextUtils.equals("3", item.claimStatus)
            ) {
                if (TextUtils.equals("I类学分", item.grade)) {
                    countryClaim.add(item)
                } else {
                    provinceClaim.add(item)
                }
            }
        }
        //都为空
        if (countryClaim.isEmpty() && provinceClaim.isEmpty()) {
            showEmptyView()
            return
        }
        // Each show method is called only when its list is non-empty, and it clears only its own
        // container. An empty list clears its container here.
        if (!countryClaim.isEmpty()) {
            showCountryClaimDetail(countryClaim)
        } else {
            ContentViewCountry.removeAllViews()
        }
        if (!provinceClaim.isEmpty()) {
            showProvinceClaimDetail(provinceClaim)
        } else {
            ContentViewProvince.removeAllViews()
        }
        //统计
        if (mCreditApplyBean!!.statList != null) {
            var gradeOneClaimed = 0
            var gradeTwoClaimed = 0
            // A grade equal to "I类学分" sets the first total, and any other grade sets the second. A
            // later entry of the same kind replaces the earlier value instead of adding to it. A
            // kind with no entry stays at 0.
            for (state in mCreditApplyBean!!.statList) {
                if (TextUtils.equals("I类学分", state.grade)) {
                    gradeOneClaimed = state.claimed.toInt()
                } else {
                    gradeTwoClaimed = state.claimed.toInt()
                }
            }
            tips.setTextSize(13f)
            // For example, gradeOneClaimed = 12 and gradeTwoClaimed = 5 render as "…年在本平台申领一类学分共12分；二类学分共5分。", with the
            // numbers in green.
            tips.setText(
                Html.fromHtml(
                    "<br><br><font color='#323232'>总计：<br><br>" +
                            SelectYear + "年在本平台申领一类学分共</font><font color='#44d29f'>" + gradeOneClaimed + "</font><font color='#323232'>分；二类学分" +
                            "共</font><font color='#44d29f'>" + gradeTwoClaimed + "</font><font color='#323232'>分。</font>"
                )
            )
        }
    }

    /**
     * Clears the container and adds a header. It then adds one row per record, each inflated from
     * item_class_claim_child. Rows are inflated without a parent, so addView gives them the
     * container's default layout params.
     */
    private fun showCountryClaimDetail(countryClaim: List<CreditHourBean>) {
        ContentViewCountry.removeAllViews()
        if (countryClaim.isEmpty()) return
        val top = TextView(mActivity)//标题
        top.text = "已申领一类学分项目"
        top.textSize = 15f
        top.setPadding(25, 5, 10, 5);
        top.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color))
        ContentViewCountry.addView(top)

        for (item in countryClaim) {
            val view = LayoutInflater.from(mActivity)
                .inflate(R.layout.item_class_claim_child, null, false)
            val item_child_name = view.findViewById<TextView>(R.id.item_child_name)
            val item_child_time = view.findViewById<TextView>(R.id.item_child_time)
            val item_child_btn = view.findViewById<TextView>(R.id.item_child_btn)

            // The name reads title, "-", the value of CommonUtil.getIProType(), then ":<credit>分"
            // only when credit is non-empty. For example, title "A" with credit "2" ends in ":2分".
            item_child_name.text = item.title
            item_child_name.append("-")
            item_child_name.append(CommonUtil.getIProType())
            if (!TextUtils.isEmpty(item.credit)) {
                item_child_name.append(":" + item.credit + "分")
            }
            // Each status sets the button's color and text. Statuses "2" and "3" show the claim
            // time only when claimDate is non-empty, reformatted from "yyyy-MM-dd HH:mm:ss" to
            // "yyyy-MM-dd HH:mm", which drops the seconds. A status matching no branch leaves the
            // row as the layout defines it.
            when (item.claimStatus) {
                "0" -> {//未申领
                    item_child_time.visibility = View.GONE
                    item_child_btn.setTextColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.theme_color
                        )
                    )
                    item_child_btn.text = "可申领"
                }
                "1" -> {//审核中
                    item_child_time.visibility = View.GONE
                    item_child_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.tc_hint))
                    item_child_btn.text = "审核中"
                }
                "2" -> {//审核成功
                    if (!TextUtils.isEmpty(item.claimDate)) {
                        item_child_time.visibility = View.VISIBLE
                        item_child_time.text =
                            CommonUtil.ExchangeTimeformat(item.claimDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                    } else {
                        item_child_time.visibility = View.GONE
                    }
                    item_child_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.tc_hint))
                    item_child_btn.text = "已成功"
                }
                "3" -> {//审核拒绝
                    if (!TextUtils.isEmpty(item.claimDate)) {
                        item_child_time.visibility = View.VISIBLE
                        item_child_time.text =
                            CommonUtil.ExchangeTimeformat(item.claimDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                    } else {
                        item_child_time.visibility = View.GONE
                    }
                    item_child_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.tc_hint))
                    item_child_btn.text = "已拒绝"
                }
            }

            // Only the name and time views get click handlers; the button has none. The position
            // argument is always 0, and the handler does not use it.
            item_child_name.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    clickLisener.invoke(item, 0)
                }
            })
            item_child_time.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    clickLisener.invoke(item, 0)
                }
            })

            ContentViewCountry.addView(view)
        }
    }

    /**
     * Works the same way as showCountryClaimDetail, but with the second-grade header,
     * CommonUtil.getIIProType() in the name and the province container.
     */
    private fun showProvinceClaimDetail(provinceClaim: List<CreditHourBean>) {
        ContentViewProvince.removeAllViews()
        if (provinceClaim.isEmpty()) return

        val top = TextView(mActivity)//标题
        top.text = "已申领二类学分项目"
        top.textSize = 15f
        top.setPadding(25, 5, 10, 5);
        top.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color))
        ContentViewProvince.addView(top)

        for (item in provinceClaim) {
            val view = LayoutInflater.from(mActivity)
                .inflate(R.layout.item_class_claim_child, null, false)
            val item_child_name = view.findViewById<TextView>(R.id.item_child_name)
            val item_child_time = view.findViewById<TextView>(R.id.item_child_time)
            val item_child_btn = view.findViewById<TextView>(R.id.item_child_btn)

            item_child_name.text = item.title
            item_child_name.append("-")
            item_child_name.append(CommonUtil.getIIProType())
            if (!TextUtils.isEmpty(item.credit)) {
                item_child_name.append(":" + item.credit + "分")
            }
            // Uses the same status mapping as the first-grade rows, so a change to one branch has
            // to be repeated in both methods to keep the sections consistent.
            when (item.claimStatus) {
                "0" -> {//未申领
                    item_child_time.visibility = View.GONE
                    item_child_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color))
                    item_child_btn.text = "可申领"
                }
                "1" -> {//审核中
                    item_child_time.visibility = View.GONE
                    item_child_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.tc_hint))
                    item_child_btn.text = "审核中"
                }

                "2" -> {//审核成功
                    if (!TextUtils.isEmpty(item.claimDate)) {
                        item_child_time.visibility = View.VISIBLE
                        item_child_time.text =
                            CommonUtil.ExchangeTimeformat(item.claimDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                    } else {
                        item_child_time.visibility = View.GONE
                    }
                    item_child_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.tc_hint))
                    item_child_btn.text = "已成功"
                }
                "3" -> {//审核拒绝
                    if (!TextUtils.isEmpty(item.claimDate)) {
                        item_child_time.visibility = View.VISIBLE
                        item_child_time.text =
                            CommonUtil.ExchangeTimeformat(item.claimDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                    } else {
                        item_child_time.visibility = View.GONE
                    }
                    item_child_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.tc_hint))
                    item_child_btn.text = "已拒绝"
                }
            }

            // As in the first-grade rows, only the name and time are clickable, and both open the
            // same detail screen.
            item_child_name.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    clickLisener.invoke(item, 0)
                }
            })
            item_child_time.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    clickLisener.invoke(item, 0)
                }
            })

            ContentViewProvince.addView(view)
        }
    }

    /**
     * Both containers and the totals are cleared, but the placeholder is added to the first container only.
     */
    private fun showEmptyView() {
        ContentViewCountry.removeAllViews()
        ContentViewProvince.removeAllViews()
        tips.text = ""
        // The placeholder is inflated anew on each call. Because both containers are cleared
        // first, repeated calls never stack placeholders.
        val emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty,null,false)
        val tv_tips = emptyView.findViewById<TextView>(R.id.tv_tips)
        tv_tips.text = "暂无申领记录"
        ContentViewCountry.addView(emptyView)
    }

    /**
     * 获取课程学时
     */
    private fun getCreditHourList() {
        // Both callbacks stop the refresh spinner before re-rendering, so a failed refresh does
        // not leave the spinner running.
        val linstener: ProgressResultObserver<Result<CreditHourResult>> =
            ProgressResultObserver(
                mActivity,
                object : ObserverResultResponseListener<Result<CreditHourResult>> {
                    override fun onNext(t: Result<CreditHourResult>?) {
                        mRefresh.setRefreshing(false)
                        // The non-null assertion throws if the result object itself is null. A
                        // result whose data is null leads to the empty view.
                        mCreditApplyBean = t!!.data
                        initFraagmentData()
                    }

                    override fun onError(e: ResponeThrowable?) {
                        mRefresh.setRefreshing(false)
                        // Clearing the stored data makes initFraagmentData fall through to
                        // showEmptyView, so an error replaces any rows already on screen.
                        mCreditApplyBean = null
                        initFraagmentData()
                    }
                }, false, true
            )
        // Page 1 with pageSize 10000 fetches every record at once, which is why load-more is
        // disabled. The year and the token from CommonUtil go with each request.
        val map = mapOf(
            "pageSize" to 10000,
            "pageNo" to 1,
            "type" to 4,
            "year" to SelectYear,
            "token" to CommonUtil.getToken()
        )
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getCreditHourList(map), linstener)
    }

    /**
     * Opens VideoDetailActivity with the record's teachId as "id", "teach" as "type" and startDate
     * as "time". The property is initialized when the fragment is constructed, so it is set before
     * any row can be tapped.
     */
    private var clickLisener = object : OnItemClicks<CreditHourBean> {
        override fun invoke(item: CreditHourBean, position: Int) {
            mActivity.startActivity<VideoDetailActivity>("id" to item.teachId, "type" to "teach", "time" to item.startDate)
        }

    }
}
