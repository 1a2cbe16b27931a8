/*
 * Shows a four-column grid of subjects from getCommonUnits, lets the user toggle them, and stores
 * the choice in one of three ways set by mode. With no intent extras (mode 0) the selection is
 * only written to HxPrefs before MainActivity opens. With extras, it is sent to
 * saveBatchSavorUnits: mode 1 (isFirst true) then opens MainActivity, and mode 2 (isFirst false)
 * returns the selection as JSON under "result". A stored selection is read from HxPrefs first, so
 * bindData can pre-mark matching subjects when the list arrives. Each CommUnitsBean's isselected
 * flag holds the selection, which subjects and hasSelected2 read back through the adapter.
 */
package com.hx.hxcloud.activitys.splash

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.activitys.home.MainActivity
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import app.listener.ItemClickListener2
import app.util.AppUtils
import app.util.HxPrefs
import app.util.ToastUtils
import app.adapter.CommUnitsAdapter
import java.lang.reflect.Type
import kotlinx.android.synthetic.main.activity_hobby.*
import org.jetbrains.anko.startActivity
import app.net2.ApiClient
import app.net2.ApiRequest
import callback.ResultCallback
import app.base2.BaseActivity
import com.hx.hxcloud.R

class HobbyActivity : BaseActivity(), View.OnClickListener, ItemClickListener2<CommUnitsBean> {
    /**
     * 0, 1 or 2 as set in initViews; readable from outside, but only this class writes it.
     */
    var mode = 0
        private set
    private var title = "感兴趣学科"
    private var adapterItems = ArrayList<CommUnitsBean>()
    private var hobbys = ""
    /**
     * Holds the subjects taken from the response; it is appended to and never cleared, so every
     * loadSubjectList call adds to it.
     */
    private var hobby: ArrayList<CommUnitsBean> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.activity_hobby
    }

    override fun initViews() {
        if (this@HobbyActivity.intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                // Any extras bundle moves out of mode 0; a bundle without "title" leaves the title
                // empty rather than the default.
                mode = 1
                val isFirst = bundle.getBoolean("isFirst", false)
                title = bundle.getString("title") ?: ""
                if (!isFirst) {
                    mode = 2
                    back_img.visibility = View.VISIBLE
                    back_img.setOnClickListener { finish() }
                }
            }
        }
        tv_title.text = title
        right_btn1.text = "登录"
        if (mode == 0) {
            // The login button is shown only in mode 0, though its listener is set in every mode.
            right_btn1.visibility = View.VISIBLE
        }
        right_btn1.setOnClickListener(this)
        tv_bottom.setOnClickListener(this)
        tv_bottom.text = "完成"
        tv_tips.text = "请选择你感兴趣的学科"
        // Finish stays disabled until onItemClick finds a selection; marks set by bindData do not
        // enable it.
        tv_bottom.setEnabled(false)
        m_recycle_view.layoutManager = GridLayoutManager(this, 4)
        adapter = CommUnitsAdapter(this, adapterItems, this)
        m_recycle_view.adapter = adapter
        applyStatusBar(false, false)
        // History is read before the request is sent, so hobbys is already filled when the subject
        // list comes back.
        loadHobbyHistory()
        loadSubjectList()
    }

    fun loadSubjectList() {
        val subjectObserver: ApiRequest<Result<List<CommUnitsBean>>> =
            ApiRequest<Result<List<CommUnitsBean>>>(this, object :
                ResultCallback<Result<List<CommUnitsBean>>> {
                override fun onError(throwable: ResponeThrowable?) {
                    ToastUtils.showError("获取学科列表失败")
                }

                override fun onNext(result: Result<List<CommUnitsBean>>?) {

                    if (result != null && result.isResponseOk() && result.data != null) {
                        val units = result.data
                        for (i in units.indices) {
                            // Units named "默认" are skipped and never shown in the grid.
                            if (units[i].unitsName == "默认") {
                                continue
                            }
                            hobby.add(units[i])
                        }

                        bindData(hobby)
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showError(result.msg)
                    } else {
                        ToastUtils.showError("获取学科列表失败")
                    }
                }
            }, false, true)


        // One page of up to 1000 units, so the list is fetched in a single request.
        val params = mapOf(
            "pageSize" to 1000,
            "pageNo" to 1
        )
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getCommonUnits(params), subjectObserver)
    }

    //获取历史爱好标签
    fun loadHobbyHistory() {
        // The same key that saveObserver and the mode 0 finish path write the selected subjects
        // to.
        val his_hobby = HxPrefs.getString("HxNotLoginSelectHobby")
        var history = ""
        if (!TextUtils.isEmpty(his_hobby) && !TextUtils.equals("null", "")) {
            val mapListType: Type = HobbyListTypeToken().type
            val list =
                MyApplication.getInstance().gson.fromJson<List<HobbysBean>>(his_hobby, mapListType)
            if (list.isNotEmpty()) {
                history = AppUtils.joinHobbyNames(list, 2)
            }
        }
        hobbys = history
    }

    /**
     * Built with the activity, but both callbacks read mode when they fire, after initViews has
     * set it.
     */
    private val saveObserver = ApiRequest(this, object : ResultCallback<Result<HobbysBean>> {
        override fun onError(throwable: ResponeThrowable?) {
            // On error nothing is written to HxPrefs. mode 2 returns the selection to the caller,
            // mode 1 opens MainActivity.
            if (mode == 2) {
                val intent = intent
                intent.putExtra(
                    "result",
                    MyApplication.getInstance().gson.toJson(subjects)
                )
                setResult(RESULT_OK, intent)
            } else if (mode == 1) {
                startActivity<MainActivity>()
            }
            finish()
        }

        override fun onNext(response: Result<HobbysBean>?) {
            HxPrefs.putObject("HxNotLoginSelectHobby", subjects)
            if (mode == 1) {
                startActivity<MainActivity>()
            } else if (mode == 2) {
                val intent = intent
                intent.putExtra(
                    "result",
                    MyApplication.getInstance().gson.toJson(subjects)
                )
                setResult(RESULT_OK, intent)
            }
            finish()
        }
    }, true, true)

    override fun onItemClick(forecast: CommUnitsBean, layoutPosition: Int) {
        // Any value other than 1 becomes 1, so after the first tap the flag is always 0 or 1.
        if (forecast.isselected == 1) {
            forecast.isselected = 0
        } else {
            forecast.isselected = 1
        }
        val adapter = m_recycle_view.adapter
        if (adapter != null) {
            // Only the tapped cell is redrawn; the finish button is then enabled exactly when at
            // least one item is selected.
            adapter.notifyItemChanged(layoutPosition)
        }
        tv_bottom.setEnabled(hasSelected2())
    }

    /**
     * Assigned in initViews; subjects and hasSelected2 read through it and would throw if called
     * before then.
     */
    lateinit var adapter: CommUnitsAdapter

    override fun onClick(v: View?) {
        when (v) {
            right_btn1 -> {
                startActivity<LogInActivity>()
                finish()
            }
            tv_bottom -> {
                // Mode 0 keeps the choice only on the device; the other modes go through the
                // server and saveObserver.
                if (mode == 0) {
                    HxPrefs.putObject("HxNotLoginSelectHobby", subjects)
                    startActivity<MainActivity>()
                    finish()
                } else {
                    saveHobby(subjects)
                }
            }
        }
    }

    /**
     * Recomputed on every read by filtering the adapter's items for isselected == 1, so each call
     * returns a new list.
     */
    val subjects: ArrayList<CommUnitsBean>
        get() {
            val list: ArrayList<CommUnitsBean> = ArrayList()
            val items: List<CommUnitsBean> = adapter.getItems()
            for (item in items) {
                if (item.isselected == 1) {
                    list.add(item)
                }
            }
            return list
        }

    private fun hasSelected2(): Boolean {
        val data = adapter.getItems()
        // Scans every item without stopping early; the result is true if any flag equals 1.
        var selected = false
        for (item in data) {
            if (item.isselected == 1) {
                selected = true
            }
        }
        return selected
    }

    /**
     * 保存爱好标签
     *
     */
    private fun saveHobby(list: List<CommUnitsBean>) {
        // Builds comma-joined id and name strings: ids 3 and 7 give "3,7,", and the trailing comma
        // is cut to leave "3,7". An empty list leaves both strings empty.
        val hobbyId = StringBuilder()
        val hobbys = StringBuilder()
        for (item in list) {
            hobbyId.append(item.unitsId).append(",")
            hobbys.append(item.unitsName).append(",")
        }
        if (hobbyId.isNotEmpty()) {
            hobbyId.delete(hobbyId.length - 1, hobbyId.length)
        }
        if (hobbys.isNotEmpty()) {
            hobbys.delete(hobbys.length - 1, hobbys.length)
        }
        val map = mutableMapOf(
            "token" to AppUtils.getUserToken(),
            "unitsName" to hobbys.toString(),  //爱好名称（多个用逗号分隔）
            "unitsId" to hobbyId.toString()
        )
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.saveBatchSavorUnits(map), saveObserver)
    }

    fun bindData(hobbies: ArrayList<CommUnitsBean>) {
        // With no stored history, no item is pre-marked and every subject starts unselected.
        if (!TextUtils.isEmpty(hobbys)) {
            for (bean in hobbies) {
                // hobbys holds the stored ids joined by commas; each is compared exactly.
                if (hobbys.split(",").contains(bean.unitsId)) {
                    bean.isselected = 1
                }
            }
        }
        adapter.setData(hobbies)
    }
}
