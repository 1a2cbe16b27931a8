/*
 * Shows a searchable list of cities and returns the one the user taps to the screen that opened
 * it. Cities come from the server through loadCities, which runs when the screen opens, on
 * pull-to-refresh and on each search submit. Each reply gets a first letter per city from the
 * pinyin of its first character and is then sorted with pinyinComparator. The adapter holds the
 * same cityList instance, so after each successful load it is cleared, refilled and redrawn in
 * place.
 */
package com.hx.hxcloud.activitys.lists

import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CityBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager

import app.listener.ItemClickListener2

import app.util.StatusBarUtils
import app.util.ToastUtils

import app.adapter.CityAdapter

import app.dialog.SpacingDecoration

import java.util.Arrays
import java.util.Collections
import java.util.Locale

import kotlinx.android.synthetic.main.list_with_searchbar.*

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination

import comparator.PinyinComparator

import app.net2.ApiClient
import app.net2.ProgressResultObserver

import app.callback.ResultCallback2

import app.base2.BaseActivity

class CityListActivity : BaseActivity(), View.OnClickListener, OnRefreshListener {

    /**
     * Replaced with a new observer on every loadCities call, so it only ever refers to the latest
     * request.
     */
    lateinit var cityObserver: ProgressResultObserver<Result<List<CityBean>>>

    /**
     * Passed by reference to the adapter, so it must be changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    private val cityList = arrayListOf<CityBean>()

    private lateinit var mAdapter: CityAdapter
    /**
     * Null until initViews runs, which happens before the first load starts.
     */
    private var pinyinComparator: PinyinComparator? = null
    /**
     * An empty value means no filter: the request carries no cityName and all cities are listed.
     */
    private var searchKeyword = ""

    override fun getLayoutId() = R.layout.list_with_searchbar

    override fun initViews() {
        StatusBarUtils.setStatusBar(this, false, false)
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener(this::closeActivity)
        tv_title.text = "选择城市"
        this.initRecyclerView()

        searchHint.text = "请输入城市名称"
        listNotice.text = "所有城市"

        pinyinComparator = PinyinComparator()
        searchRel.setOnClickListener(this)
        searchEdit.setOnEditorActionListener(this::onSearchAction)

        this.loadCities()

    }

    private fun initRecyclerView() {
        swipe_target.layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // A tap puts cityId and cityName into the intent that started this screen, sets RESULT_OK
        // and closes, so the caller reads the choice from the activity result.
        this.mAdapter = CityAdapter(this, cityList, object : ItemClickListener2<CityBean> {
            override fun onItemClick(forecast: CityBean, position: Int) {
                val intent = this@CityListActivity.intent
                intent.putExtra("cityId", forecast.cityId)
                intent.putExtra("cityName", forecast.cityName)
                this@CityListActivity.setResult(RESULT_OK, intent)
                this@CityListActivity.finish()
            }
        })

        swipe_target.adapter = mAdapter
        val spacingDecoration = SpacingDecoration(0, 2, 40, 40)
        swipe_target.addItemDecoration(spacingDecoration)

        mRefresh.setOnRefreshListener(this)
        // Only pull-to-refresh is used, since each request returns the whole list.
        mRefresh.setLoadMoreEnabled(false)
    }

    private fun loadCities() {
        this.cityObserver = ProgressResultObserver(this, object : ResultCallback2<Result<List<CityBean>>> {

            override fun onError(e: ResponeThrowable) {
                // On error the current list is kept, and only the refresh spinner is stopped.
                if (mRefresh != null) {
                    mRefresh.setRefreshing(false)
                }
            }

            override fun onSuccess(model: Result<List<CityBean>>?) {
                if (model != null && model.isResponseOk) {
                    if (model.data != null) {
                        // The old list is replaced only when the reply is OK and has data; a
                        // failed reply with a message shows it as a toast instead.
                        cityList.clear()
                        //排序传进来的List
                        cityList.addAll(sortCityList(model.data))

                        //使用Collections的sort方法重新排序（拿到的城市名称集合）
                        Collections.sort(cityList, pinyinComparator)

                        // sortLetter is set by sortCityList before the sort, so pinyinComparator
                        // already sees the letters.
                        mAdapter.notifyDataSetChanged()
                    }
                } else if (model != null && !TextUtils.isEmpty(model.msg)) {
                    ToastUtils.show(model.msg)
                }
                // Runs for any reply, including an OK reply with no data, so the spinner never
                // stays on.
                if (mRefresh != null) {
                    mRefresh.setRefreshing(false)
                }
            }
        }, false, true)
        if (!TextUtils.isEmpty(searchKeyword)) {
            listNotice.text = "搜索城市列表"
        } else {
            listNotice.text = "所有城市"
        }
        val apiParams = mutableMapOf<String, String>()
        if (!TextUtils.isEmpty(searchKeyword)) {
            apiParams["cityName"] = searchKeyword
        }

        // The keyword is not cleared here, so a later pull-to-refresh repeats the same search.
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.findCityList(apiParams),
                this.cityObserver)
    }

    private fun onSearchAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Other editor actions are ignored but still consumed, because the method always returns
        // true.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchKeyword = searchEdit.text.toString()
            // An empty submit puts the default hint back, and the reload then lists all cities.
            if (TextUtils.isEmpty(searchKeyword)) {
                searchEdit.visibility = View.GONE
                searchHint.visibility = View.VISIBLE
                searchHint.text = resources.getString(R.string.select_city_hint)
            } else {
                getInputMethodManager().hideSoftInputFromWindow(searchEdit.windowToken, 0)
                searchEdit.visibility = View.GONE
                searchHint.visibility = View.VISIBLE
                searchHint.text = searchKeyword
            }
            this.loadCities()
        }
        return true
    }

    /**
     * 输入数据转成名字拼音排序的数据集合
     * @param list 名字集合
     * @return 返回名字地拼音数据集合
     */
    private fun sortCityList(list: List<CityBean>): List<CityBean> {
        val size = list.size
        for (i in 0 until size) {
            val defaultFormat = HanyuPinyinOutputFormat()
            //UPPERCASE：大写字母 LOWERCASE：小写字母
            defaultFormat.caseType = HanyuPinyinCaseType.UPPERCASE
            //WITHOUT_TONE、WITH_TONE_NUMBER、WITH_TONE_MARK、WITH_V
            defaultFormat.toneType = HanyuPinyinToneType.WITH_TONE_NUMBER

            //汉字转拼音
            try {
                // Only the first character of the name is converted; a character with no pinyin
                // gives null and is marked "#".
                val convert = PinyinHelper.toHanyuPinyinStringArray(list[i].cityName[0], defaultFormat)

                val firstLetter = if (convert != null) {
                    val pinyin = Arrays.toString(convert)
                    Log.v("link", pinyin)
                    // Arrays.toString wraps the readings in brackets, so index 1 holds the first
                    // letter of the first reading, for example "[BEI3]" gives "B".
                    pinyin.substring(1, 2).toUpperCase(Locale.CANADA)
                } else {
                    "#"
                }

                val pattern = Regex("[A-Z]")
                // Anything other than a single letter A to Z is marked "#".
                if (pattern.matches(firstLetter)) {
                    list[i].sortLetter = firstLetter.toUpperCase(Locale.CANADA)
                } else {
                    list[i].sortLetter = "#"
                }
            } catch (badHanyuPinyinOutputFormatCombination: BadHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace()
            }

        }
        return list
    }

    override fun onClick(v: View?) {
        if (v === searchRel) {
            // Switches from the hint label to the edit field only while the hint is showing; a
            // second tap does nothing.
            if (searchHint.visibility == View.VISIBLE) {
                searchEdit.visibility = View.VISIBLE
                searchHint.visibility = View.GONE
                searchEdit.requestFocus()
                getInputMethodManager().showSoftInput(searchEdit, 2)
            }
        }
    }

    override fun onRefresh() {
        // Reloads using the current searchKeyword.
        loadCities()
    }

    private fun closeActivity(view: View) {
        this.finish()
    }
}
