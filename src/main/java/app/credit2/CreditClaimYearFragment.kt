/*
 * Loads one year's credit claim records and shows them as two lists with a totals line. initView
 * reads the year argument, wires pull-to-refresh and starts loadCreditRecords. Each response or
 * error goes through setCreditResult into creditResult, then into updateSummary. That method keeps
 * only records with claim status 1, 2 or 3 and splits them by grade into showCountryItems and
 * showProvinceItems, falling back to showEmptyView when nothing is left. It then writes the
 * claimed totals from statList into the tips text. Tapping a row's title or time opens
 * VideoDetailActivity for that record.
 */
package app.credit2

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditHourResult
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import app.base2.BaseFragment
import app.callback.ResultCallback2
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import org.jetbrains.anko.startActivity

class CreditClaimYearFragment : BaseFragment() {
    companion object {
        fun newInstance(bundle: Bundle): CreditClaimYearFragment {
            val fragment = CreditClaimYearFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The data of the last response, or null after an error; updateSummary reads only this.
     */
    private var creditResult: CreditHourResult? = null
    /**
     * Empty until initView reads the arguments, and sent unchanged as the "year" request
     * parameter.
     */
    private var year: String = ""

    /**
     * Only stores the value; the views change when updateSummary is called afterwards.
     */
    fun setCreditResult(result: CreditHourResult?) {
        creditResult = result
    }

    override fun initView(view: View) {
        if (arguments != null) {
            // The default of the current year applies only when the bundle exists but lacks
            // "year".
            year = arguments!!.getString("year", AppUtils.formatNow("yyyy"))
        }

        // The layout's tab area is hidden because this fragment shows a single year.
        view.findViewById<ConstraintLayout>(R.id.tabViewLayout).visibility = View.GONE
        view.findViewById<SwipeToLoadLayout>(R.id.mRefresh).apply {
            // Load-more is off because one request with pageSize 10000 asks for every record at
            // once.
            isLoadMoreEnabled = false
            setOnRefreshListener { loadCreditRecords() }
        }
        loadCreditRecords()
    }

    private fun loadCreditRecords() {
        // Both callbacks stop the refresh spinner first, so a pull-to-refresh never stays spinning
        // whichever way the request ends.
        val observer = ProgressResultObserver<CreditHourResult>(getBaseActivity(), object : ResultCallback2<Result<CreditHourResult>?> {
            override fun onError(responeThrowable: ResponeThrowable) {
                view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                // Clearing the result on error makes updateSummary show the empty view instead of
                // the previous records.
                setCreditResult(null)
                updateSummary()
            }

            override fun onSuccess(result: Result<CreditHourResult>?) {
                view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                setCreditResult(result!!.data)
                updateSummary()
            }
        }, false, true)

        // Page 1 with a page size of 10000 fetches the year's records in one call; pull-to-refresh
        // sends the same map again.
        val params = mapOf(
            "pageSize" to 10000,
            "pageNo" to 1,
            "type" to 4,
            "year" to year,
            "token" to AppUtils.getUserToken()
        )
        // The request starts here, and its outcome arrives only through the observer built above.
        ApiClient.getInstance()
            .subscribe2(ApiClient.getInstance().apiService.findCreditCourses(params), observer)
    }

    fun updateSummary() {
        // A null result, a null list and an empty list all end in the empty view.
        if (creditResult?.list == null || creditResult!!.list.size <= 0) {
            showEmptyView()
            return
        }

        // Only records with claim status 1, 2 or 3 are listed, split by credit grade
        val classOneCredits = ArrayList<CreditHourBean>()
        val classTwoCredits = ArrayList<CreditHourBean>()
        // Records with claim status 0 or any other value are dropped here. Of the rest, only an
        // exact match on the grade literal goes to classOneCredits; every other grade goes to
        // classTwoCredits.
        for (credit in creditResult!!.list) {
            if (TextUtils.equals("1", credit.claimStatus) ||
                TextUtils.equals("2", credit.claimStatus) ||
                TextUtils.equals("3", credit.claimStatus)) {
                if (TextUtils.equals("I\u7c7b\u5b66\u5206", credit.grade)) {
                    classOneCredits.add(credit)
                } else {
                    classTwoCredits.add(credit)
                }
            }
        }

        // Records can all be dropped by the status filter, so an empty view is still needed after
        // filtering.
        if (classOneCredits.isEmpty() && classTwoCredits.isEmpty()) {
            showEmptyView()
            return
        }

        // Each container is filled or cleared on its own, so a group that disappears on refresh
        // leaves no old rows behind.
        if (classOneCredits.isNotEmpty()) {
            showCountryItems(classOneCredits)
        } else {
            view!!.findViewById<LinearLayout>(R.id.ContentViewCountry).removeAllViews()
        }

        if (classTwoCredits.isNotEmpty()) {
            showProvinceItems(classTwoCredits)
        } else {
            view!!.findViewById<LinearLayout>(R.id.ContentViewProvince).removeAllViews()
        }

        // Without statList the tips text is left as it was.
        if (creditResult!!.statList != null) {
            var classOneClaimed = 0
            var classTwoClaimed = 0
            for (stat in creditResult!!.statList) {
                if (TextUtils.equals("I\u7c7b\u5b66\u5206", stat.grade)) {
                    // For example, a statList with a matching-grade entry claimed "5" and one
                    // other entry claimed "3" sets the totals to 5 and 3.
                    classOneClaimed = stat.claimed.toInt()
                } else {
                    // Each stat whose grade is not the literal overwrites classTwoClaimed, so the last
                    // one in the list wins.
                    classTwoClaimed = stat.claimed.toInt()
                }
            }

            // Html.fromHtml turns the font tags into colored spans, with the year and both totals
            // placed in the green parts.
            view!!.findViewById<TextView>(R.id.tips).apply {
                textSize = 13f
                text = Html.fromHtml(
                    "<br><br><font color='#323232'>总计：<br><br>$year" +
                    "年在本平台申领一类学分共</font><font color='#44d29f'>$classOneClaimed</font><font color='#323232'>分；" +
                    "二类学分共</font><font color='#44d29f'>$classTwoClaimed</font><font color='#323232'>分。</font>"
                )
            }
        }
    }

    /**
     * Rebuilds ContentViewCountry: a header TextView first, then one inflated row per record in
     * list order.
     */
    private fun showCountryItems(list: List<CreditHourBean>) {
        view!!.findViewById<LinearLayout>(R.id.ContentViewCountry).removeAllViews()

        if (!list.isEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.ContentViewCountry).addView(
                TextView(getBaseActivity()).apply {
                    text = "已申领一类学分项目"
                    textSize = 15f
                    setPadding(25, 5, 10, 5)
                    setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_323232))
                }
            )

            for (forecast in list) {
                // Inflating with a null parent means the row gets default LinearLayout parameters
                // when added below.
                val contentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_credit_item_detail, null, false)
                val titleTv = contentView.findViewById<TextView>(R.id.forecastTitle)
                val timeTv = contentView.findViewById<TextView>(R.id.examTime)
                val statusTv = contentView.findViewById<TextView>(R.id.forecastType)

                // The title is built as record title, "-", the project type from AppUtils, and
                // then ":" credit plus the unit only when credit is non-empty; title "A" with
                // credit "2" gives "A-<type>:2" followed by the unit.
                titleTv.text = forecast.title
                titleTv.append("-")
                titleTv.append(AppUtils.getIProjectType())

                if (!TextUtils.isEmpty(forecast.credit)) {
                    titleTv.append(":" + forecast.credit + "分")
                }

                // The status picks the label and color. The time row appears only for statuses 2
                // and 3 with a non-empty claimDate, reformatted from seconds to minutes precision.
                // Any other status leaves the inflated defaults.
                when (forecast.claimStatus) {
                    "0" -> {
                        timeTv.visibility = View.GONE
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_323232))
                        statusTv.text = "可申领"
                    }
                    "1" -> {
                        timeTv.visibility = View.GONE
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color44d29f))
                        statusTv.text = "审核中"
                    }
                    "2" -> {
                        if (!TextUtils.isEmpty(forecast.claimDate)) {
                            timeTv.visibility = View.VISIBLE
                            timeTv.text = AppUtils.convertDateFormat(forecast.claimDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                        } else {
                            timeTv.visibility = View.GONE
                        }
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color44d29f))
                        statusTv.text = "已成功"
                    }
                    "3" -> {
                        if (!TextUtils.isEmpty(forecast.claimDate)) {
                            timeTv.visibility = View.VISIBLE
                            timeTv.text = AppUtils.convertDateFormat(forecast.claimDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                        } else {
                            timeTv.visibility = View.GONE
                        }
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color44d29f))
                        statusTv.text = "已拒绝"
                    }
                }

                // Only the title and time react to taps, and the position passed is always 0.
                titleTv.setOnClickListener { itemClickListener.onItemClick(forecast, 0) }
                timeTv.setOnClickListener { itemClickListener.onItemClick(forecast, 0) }

                view!!.findViewById<LinearLayout>(R.id.ContentViewCountry).addView(contentView)
            }
        }
    }

    /**
     * Same row building as showCountryItems, but it fills ContentViewProvince and uses its own
     * header text and AppUtils.getIiProjectType().
     */
    private fun showProvinceItems(list: List<CreditHourBean>) {
        view!!.findViewById<LinearLayout>(R.id.ContentViewProvince).removeAllViews()

        if (!list.isEmpty()) {
            view!!.findViewById<LinearLayout>(R.id.ContentViewProvince).addView(
                TextView(getBaseActivity()).apply {
                    text = "已申领二类学分项目"
                    textSize = 15f
                    setPadding(25, 5, 10, 5)
                    setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_323232))
                }
            )

            for (forecast in list) {
                val contentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_credit_item_detail, null, false)
                val titleTv = contentView.findViewById<TextView>(R.id.forecastTitle)
                val timeTv = contentView.findViewById<TextView>(R.id.examTime)
                val statusTv = contentView.findViewById<TextView>(R.id.forecastType)

                titleTv.text = forecast.title
                titleTv.append("-")
                // The project type comes from AppUtils.getIiProjectType(), while the country list
                // uses getIProjectType().
                titleTv.append(AppUtils.getIiProjectType())

                if (!TextUtils.isEmpty(forecast.credit)) {
                    titleTv.append(":" + forecast.credit + "分")
                }

                when (forecast.claimStatus) {
                    "0" -> {
                        timeTv.visibility = View.GONE
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_323232))
                        statusTv.text = "可申领"
                    }
                    "1" -> {
                        timeTv.visibility = View.GONE
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color44d29f))
                        statusTv.text = "审核中"
                    }
                    "2" -> {
                        if (!TextUtils.isEmpty(forecast.claimDate)) {
                            timeTv.visibility = View.VISIBLE
                            timeTv.text = AppUtils.convertDateFormat(forecast.claimDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                        } else {
                            timeTv.visibility = View.GONE
                        }
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color44d29f))
                        statusTv.text = "已成功"
                    }
                    "3" -> {
                        if (!TextUtils.isEmpty(forecast.claimDate)) {
                            timeTv.visibility = View.VISIBLE
                            timeTv.text = AppUtils.convertDateFormat(forecast.claimDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                        } else {
                            timeTv.visibility = View.GONE
                        }
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color44d29f))
                        statusTv.text = "已拒绝"
                    }
                }

                titleTv.setOnClickListener { itemClickListener.onItemClick(forecast, 0) }
                timeTv.setOnClickListener { itemClickListener.onItemClick(forecast, 0) }

                view!!.findViewById<LinearLayout>(R.id.ContentViewProvince).addView(contentView)
            }
        }
    }

    /**
     * Both containers and the totals text are cleared, and the empty notice goes into
     * ContentViewCountry only.
     */
    private fun showEmptyView() {
        view!!.findViewById<TextView>(R.id.tips).text = ""
        view!!.findViewById<LinearLayout>(R.id.ContentViewCountry).removeAllViews()
        view!!.findViewById<LinearLayout>(R.id.ContentViewProvince).removeAllViews()
        // A fresh empty layout is inflated on each call, and the containers were just cleared, so
        // only one notice is ever shown.
        val emptyView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_empty_info2, null, false)
        emptyView.findViewById<TextView>(R.id.txt_title).text = "暂无申领记录"
        view!!.findViewById<LinearLayout>(R.id.ContentViewCountry).addView(emptyView)
    }

    /**
     * A property initializer, so it exists before any row is built. It opens VideoDetailActivity
     * with the record's teachId, the fixed type "teach" and the record's startDate as extras.
     */
    private val itemClickListener = object : ItemClickListener2<CreditHourBean> {
        override fun onItemClick(forecast: CreditHourBean, position: Int) {
            getBaseActivity().startActivity<VideoDetailActivity>(
                "id" to forecast.teachId,
                "type" to "teach",
                "time" to forecast.startDate
            )
        }
    }

    /**
     * The layout supplies the refresh view, the tab area, both containers and the tips text that
     * this class looks up.
     */
    override fun getLayoutId(): Int = R.layout.fragment_credits_get

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
