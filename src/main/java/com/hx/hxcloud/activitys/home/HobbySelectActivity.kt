/*
 * Lets the user manage a set of chosen subjects: chosen ones appear as tappable tags, and the rest
 * of the catalogue appears as a letter-indexed list. On start, loadHobbies fetches the chosen set
 * (when a token exists) before loadUnitList fetches the catalogue, because the catalogue is
 * filtered against selectedHobbies. Tapping a list row runs addHobby, which moves the subject from
 * allHobbies to selectedHobbies once the server accepts it. In edit mode, tapping a tag runs
 * unselectHobby, which moves it back locally and sends a delete request. The close button, the
 * back key and a tag tap outside edit mode all end the screen, passing REFRESH_MODEL and
 * REFRESH_ID back through setResult.
 */
package com.hx.hxcloud.activitys.home

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CommUnitsAdapter2
import app.base2.BaseActivity
import app.callback.ResultCallback2
import app.list.ListEntry
import app.list.SectionComparator
import app.listener.ItemClickListener2
import navigation.ActivityNavigator
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.HxPrefs
import app.util.PinyinUtils
import app.util.StatusBarUtils
import app.util.ToastUtils
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.widget.WarpLinearLayout
import com.hx.hxcloud.widget.decoration.AZSideBarView
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

//兴趣学科试图
class HobbySelectActivity : BaseActivity(), View.OnClickListener {
    /**
     * Chosen subjects shown as tags; filled by loadHobbies, grown by addHobby and shrunk by
     * unselectHobby.
     */
    private var selectedHobbies = ArrayList<HobbysBean>()
    /**
     * Catalogue subjects not yet chosen; it backs the list, and items move between it and
     * selectedHobbies as they are added or removed.
     */
    private var allHobbies = ArrayList<CommUnitsBean>()
    /**
     * Value returned as REFRESH_MODEL. It starts at -1 and becomes 0 after an add, a remove or the
     * close button; onTagClicked turns -1 into 1 and 0 into 2.
     */
    private var refreshMode = -1
    /**
     * When true, tags show the delete icon and a tap removes the subject instead of returning it
     * to the caller.
     */
    private var editMode = false
    private var deleteDrawable: Drawable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_hobby_select
    }

    /**
     * The order matters: initList creates the adapter that the side bar and the load callbacks
     * use, so loadHobbies runs last.
     */
    override fun initViews() {
        //状态栏高度
        val statusBarView = findViewById<View>(R.id.v_statusbar)
        // Sizes the placeholder view to the status bar height so the content starts below the bar.
        val layoutParams = statusBarView.layoutParams
        layoutParams.height = StatusBarUtils.getStatusBarHeight(this)
        statusBarView.layoutParams = layoutParams
        StatusBarUtils.setStatusBarStyle(this, false, false)
        findViewById<ImageView>(R.id.close_img).setOnClickListener(this)
        findViewById<TextView>(R.id.EditTv).setOnClickListener(this)
        initDeleteDrawable()
        initList()
        initSideBar()

        loadHobbies()// 加载已选列表
    }

    /***
     * 删除按钮
     */
    private fun initDeleteDrawable() {
        deleteDrawable = ContextCompat.getDrawable(this, R.drawable.icon_hj)
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // once here from the icon's minimum size.
        deleteDrawable!!.setBounds(
            0,
            0,
            deleteDrawable!!.minimumWidth,
            deleteDrawable!!.minimumHeight
        )
    }

    /***
     * 侧边字母栏
     */
    private fun initSideBar() {
        val sideBarView =
            findViewById<AZSideBarView>(R.id.bar_list)
        // Each letter the side bar reports is passed to scrollToLetter, which jumps the list to
        // that section.
        sideBarView.setOnLetterChangeListener { letters: String ->
            scrollToLetter(letters)
        }
    }

    private fun scrollToLetter(letter: String) {
        val position = adapter!!.indexOfKey(letter)
        Log.d("eee", "position=$position")
        // A -1 result means the list has no section for that letter, so the list is left where it
        // is.
        if (position == -1) return
        val recycler =
            findViewById<RecyclerView>(R.id.recycler_list)
        val lm = recycler.layoutManager
        if (lm is LinearLayoutManager) {
            Log.d("ccc", "scrollToPositionWithOffset=$position")
            // An offset of 0 pins the section's first row to the top of the list, whereas
            // scrollToPosition only scrolls until the row is visible.
            lm.scrollToPositionWithOffset(position, 0)
        } else {
            Log.d("ccc", "scrollToPosition=$position")
            lm!!.scrollToPosition(position)
        }
    }


    /**
     * 全部列表
     */
    private var adapter: CommUnitsAdapter2? = null
    /**
     * Sets up the list of unchosen subjects together with the search box that filters it.
     */
    private fun initList() {
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = linearLayoutManager
        adapter = CommUnitsAdapter2()
        adapter!!.setListener(object : ItemClickListener2<CommUnitsBean> {
            override fun onItemClick(forecast: CommUnitsBean, position: Int) {
                // The clicked bean is the same object held in allHobbies, which lets addHobby
                // remove it by reference later.
                addHobby(forecast)
            }
        })
        findViewById<RecyclerView>(R.id.recycler_list).adapter = adapter
        //搜索框
        findViewById<EditText>(R.id.edit_search).hint = "请输入学科名"
        findViewById<EditText>(R.id.edit_search).setOnEditorActionListener { view, actionId, event ->
            onSearchAction(
                view,
                actionId,
                event
            )
        }
        findViewById<EditText>(R.id.edit_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Emptying the box restores the full unchosen list. Only an empty box resets the list;
            // editing to other text leaves the last search result showing until the next search
            // action.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    setAdapterUnits(allHobbies)
                    findViewById<EditText>(R.id.edit_search).clearFocus()
                }
            }
        })

    }

    /**
     * The search is a case-sensitive substring match on unitsName. For example, "bio" matches
     * "biology" and "microbiology" but not "Biology". The method returns true for every action, so
     * the editor action is always consumed.
     */
    private fun onSearchAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        val searchContent = findViewById<EditText>(R.id.edit_search).text.toString()
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                if (TextUtils.isEmpty(searchContent)) {
                    Toast.makeText(this, "请输入有效字符", Toast.LENGTH_SHORT).show()
                } else {
                    getInputMethodManager().hideSoftInputFromWindow(
                        findViewById<EditText>(R.id.edit_search).windowToken, 0
                    )
                    // Matches in the unchosen list replace the list contents. With no match, the
                    // chosen list is checked so the user learns whether the subject is already
                    // chosen or not found at all; in both of those cases the list keeps its
                    // previous contents.
                    if (allHobbies!!.size > 0) {
                        val saves = ArrayList<CommUnitsBean>()
                        for (i in allHobbies!!.indices) {
                            if (allHobbies!![i].unitsName.contains(searchContent)) {
                                saves.add(allHobbies!![i])
                            }
                        }
                        if (saves.isNotEmpty()) {
                            setAdapterUnits(saves)
                            return true
                        }
                        for (hobbysBean in selectedHobbies) {
                            if (hobbysBean.unitsName.contains(searchContent)) {
                                ToastUtils.show(this, "此课程已选择")
                                return true
                            }
                        }
                        ToastUtils.show(this, "没有找到此课程")
                    } else {
                        for (hobbysBean in selectedHobbies) {
                            if (hobbysBean.unitsName.contains(searchContent)) {
                                ToastUtils.show(this, "此课程已选择")
                                return true
                            }
                        }
                        ToastUtils.show(this, "没有找到此课程")
                    }
                }
            }
        }
        return true
    }

    /**
     * 添加课程
     */
    private fun addHobby(bean: CommUnitsBean) {
        // Adding needs a token; without one the user is sent to login and this screen closes.
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            ActivityNavigator.startActivity(this, LogInActivity::class.java)
            finish()
            return
        }

        // Marks the selection as changed before the request completes, so a later exit reports 0
        // or 2 even if the add fails.
        refreshMode = 0
        val subscriber: ResultCallback2<Result<HobbysBean>?> =
            object : ResultCallback2<Result<HobbysBean>?> {
                override fun onError(t: ResponeThrowable?) {
                }

                // onError is empty, so a network error leaves both lists unchanged; only a
                // rejected response shows a message.
                override fun onSuccess(result: Result<HobbysBean>?) {
                    if (result == null || result.isResponseOk.not()) {
                        if (result != null && TextUtils.isEmpty(result.msg).not()) {
                            ToastUtils.showToast(result.msg)
                        } else {
                            ToastUtils.showToast("添加" + bean!!.unitsName + "失败")
                        }
                        return
                    }
                    // The tag is built from the server's reply rather than the clicked bean
                    // because only the reply carries the record id that deleteHobby later needs.
                    selectedHobbies.add(
                        HobbysBean(
                            result.data!!.unitsName, result.data!!.unitsId,
                            result.data!!.id
                        )
                    )
                    renderSelectedTags(selectedHobbies)
                    allHobbies.remove(bean)
                    refreshUnitList(allHobbies)
                }
            }
        // Sends the subject's id and name together with the user token.
        val params = mapOf(
            "token" to AppUtils.getUserToken(),
            "unitsId" to bean.unitsId,
            "unitsName" to bean.unitsName
        )
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.submitSavorUnits(
                params
            ),
            ProgressResultObserver<Result<HobbysBean>?>(this, subscriber, false, true)
        )
    }

    /**
     * 删除课程
     */
    private fun deleteHobby(bean: HobbysBean) {
        // Unlike addHobby, this method does not return after opening login, so the delete request
        // is still sent.
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            ActivityNavigator.startActivity(this, LogInActivity::class.java)
        }
        refreshMode = 0
        val subscriber: ResultCallback2<Result<HobbysBean>?> =
            object : ResultCallback2<Result<HobbysBean>?> {
                override fun onError(t: ResponeThrowable?) {
                }

                // The local lists were already updated by unselectHobby before this request, so
                // this callback only reports a rejected delete and changes no state.
                override fun onSuccess(result: Result<HobbysBean>?) {
                    if (result == null || result.isResponseOk.not()) {
                        if (result != null && TextUtils.isEmpty(result.msg).not()) {
                            ToastUtils.showToast(result.msg)
                        } else {
                            ToastUtils.showToast("删除" + bean!!.unitsName + "失败")
                        }
                        return
                    }
                }
            }

        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.deleteSavorUnit(
                AppUtils.getUserToken(),
                bean.id
            ),
            ProgressResultObserver<Result<HobbysBean>?>(this, subscriber, false, true)
        )
    }

    /**
     * 加载已选
     */
    private fun loadHobbies() {
        // Without a token there is no chosen set to fetch, so the method goes straight to the
        // catalogue.
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            loadUnitList()
            return
        }
        val subscriber: ResultCallback2<Result<List<HobbysBean>?>?> =
            object : ResultCallback2<Result<List<HobbysBean>?>?> {
                override fun onError(t: ResponeThrowable?) {
                    // A failure here still loads the catalogue, so the list is filled even when
                    // the chosen set is unavailable.
                    loadUnitList()
                }

                override fun onSuccess(result: Result<List<HobbysBean>?>?) {
                    if (result == null || result.isResponseOk.not() || result.data == null) {
                        if (result != null && TextUtils.isEmpty(result.msg).not()) {
                            ToastUtils.showToast(result.msg)
                        }
                        loadUnitList()
                        return
                    }
                    //设置Prefs
                    selectedHobbies.addAll(result!!.data!!)
                    HxPrefs.putObject("HxNotLoginSelectHobby", result!!.data!!)
                    renderSelectedTags(selectedHobbies)
                    loadUnitList()
                }
            }
        // Asks for page 1 with a page size of 1000 so the whole set arrives in one request.
        val params = mapOf(
            "token" to AppUtils.getUserToken(),
            "pageSize" to 1000,
            "pageNo" to 1
        )
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.findSavorUnits(
                params
            ),
            ProgressResultObserver<Result<List<HobbysBean>?>?>(this, subscriber, false, true)
        )
    }

    /**
     * 加载总列表
     */
    fun loadUnitList() {
        // Fills allHobbies with every catalogue subject except the entry named 默认 and any subject
        // already chosen. It appends to allHobbies without clearing it first.
        val subscriber: ResultCallback2<Result<List<CommUnitsBean>?>?> =
            object : ResultCallback2<Result<List<CommUnitsBean>?>?> {
                override fun onError(t: ResponeThrowable?) {
                    ToastUtils.showToast("获取学科列表失败")
                }

                override fun onSuccess(result: Result<List<CommUnitsBean>?>?) {
                    if (result == null || result.isResponseOk.not() || result.data == null) {
                        if (result != null && TextUtils.isEmpty(result.msg).not()) {
                            ToastUtils.showToast(result.msg)
                        } else {
                            ToastUtils.showToast("获取学科列表失败")
                        }
                        return
                    }
                    val selectedHobbiesArray = ArrayList<String>()
                    // Matching is by name, not id. For example, with chosen {A} and a catalogue of
                    // {默认, A, B}, only B is added.
                    for (item in selectedHobbies) selectedHobbiesArray!!.add(item.unitsName)
                    for (item in result.data!!) {
                        if (item.unitsName == "默认") continue
                        if (selectedHobbiesArray.contains(item.unitsName)) continue
                        allHobbies.add(item)
                    }
                    refreshUnitList(allHobbies)
                }
            }
        val params = mapOf(
            "pageSize" to 1000,
            "pageNo" to 1
        )
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.getCommonUnits(
                params
            ),
            ProgressResultObserver<Result<List<CommUnitsBean>?>?>(this, subscriber, false, true)
        )

    }

    /**
     * Wraps each subject in a letter-keyed entry, sorts the entries with SectionComparator and
     * hands them to the adapter, replacing what it showed.
     */
    private fun setAdapterUnits(saves: List<CommUnitsBean>) {
        val entries = buildIndexedUnits(saves)
        Collections.sort(entries, SectionComparator())
        adapter!!.submitUnits(entries)
    }

    private fun refreshUnitList(units: List<CommUnitsBean>) {
        setAdapterUnits(units)
    }

    private fun onTagClicked(tv: TextView) {
        if (editMode) {
            // The tag holds the subject name set in renderSelectedTags, and the bean is looked up
            // by that name.
            val tvName = tv.tag.toString()
            unselectHobby(tvName)
        } else {
            //确定refreshModel
            val hobbyName = tv.tag.toString()
            val bean = findHobbyByName(hobbyName, selectedHobbies)
            if (bean == null) return
            // A tag tapped with no earlier change reports 1; after an add or remove, it reports 2.
            // For a tag, REFRESH_ID carries the chosen subject's unitsId.
            if (refreshMode == -1) refreshMode = 1
            else if (refreshMode == 0) refreshMode = 2
            val data = getIntent()
            data.putExtra("REFRESH_MODEL", refreshMode)
            data.putExtra("REFRESH_ID", bean!!.unitsId)
            // -1 equals Activity.RESULT_OK. The extras are written into the Intent that launched
            // this screen, and that Intent is returned.
            setResult(-1, data)
            finish()
        }
    }

    /**
     * The delete request is sent, and the subject is moved back into allHobbies as a new
     * CommUnitsBean at once, without waiting for the server; both views are then redrawn.
     */
    private fun unselectHobby(tvName: String) {
        val bean = findHobbyByName(tvName, selectedHobbies)
        if (bean != null) {
            deleteHobby(bean)
            refreshMode = 0
            selectedHobbies.remove(bean)
            allHobbies.add(CommUnitsBean(bean.unitsId, bean.unitsName))
            renderSelectedTags(selectedHobbies)
            refreshUnitList(allHobbies)
        }
    }

    /**
     * Returns the first subject whose name matches exactly, or null; with duplicate names, later
     * entries are never returned.
     */
    private fun findHobbyByName(
        hobbyName: String,
        hobbies: ArrayList<HobbysBean>
    ): HobbysBean? {
        for (bean in hobbies)
            if (hobbyName == bean.unitsName) return bean
        return null
    }

    /**
     * Rebuilds every tag from scratch and sets the edit button text, so it must be called after
     * any change to the list or to editMode.
     */
    private fun renderSelectedTags(hobbies: ArrayList<HobbysBean>) {
        findViewById<WarpLinearLayout>(R.id.mWarpHubby).removeAllViews()
        if (editMode) findViewById<TextView>(R.id.EditTv).text = "完成"
        else findViewById<TextView>(R.id.EditTv).text = "编辑"
        for (data in hobbies) {
            val tv = TextView(this)
            tv.text = data.unitsName
            tv.tag = data.unitsName
            tv.setTextColor(ContextCompat.getColor(this, R.color.app_bg))
            tv.textSize = 14f
            tv.gravity = Gravity.CENTER
            // 删除模式-左侧增加删除图标 非删除模式-无图标
            if (editMode) tv.setCompoundDrawables(deleteDrawable, null, null, null)
            else tv.setCompoundDrawables(null, null, null, null)
            tv.compoundDrawablePadding = 10
            tv.setBackgroundResource(R.drawable.shape_hobby_border_blue)
            tv.setPadding(16, 10, 16, 10)

            // Each listener captures its own TextView, whose tag identifies the subject for
            // onTagClicked.
            tv.setOnClickListener { onTagClicked(tv) }
            findViewById<WarpLinearLayout>(R.id.mWarpHubby).addView(tv)
        }
    }

    @SuppressLint("DefaultLocale")
    private fun buildIndexedUnits(units: List<CommUnitsBean>): List<ListEntry<CommUnitsBean>> {
        val indexedUnits = ArrayList<ListEntry<CommUnitsBean>>()
        for (item in units) {
            val entry = ListEntry<CommUnitsBean>()
            entry.value = item
            var letter = PinyinUtils.getPinyin(item.unitsName)?.substring(0, 1)?.uppercase(Locale.getDefault())
            if (letter == null) {
                entry.key = "#"
            } else{
                if(Regex("[A-Z]").matches(letter)){
                    entry.key = letter.uppercase(Locale.getDefault())
                }else{
                    entry.key = "#"
                }
            }
            indexedUnits.add(entry)
        }
        return indexedUnits
    }

    override fun onClick(view: View?) {
        // Closing always reports REFRESH_MODEL 0 with an empty REFRESH_ID, whatever changed
        // before.
        if (view == findViewById<ImageView>(R.id.close_img)) {
            refreshMode = 0
            val data = getIntent()
            data.putExtra("REFRESH_MODEL", refreshMode)
            data.putExtra("REFRESH_ID", "")
            setResult(-1, data)
            finish()
        } else if (view == findViewById<TextView>(R.id.EditTv)) {
            //判断是否登录
            if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                ActivityNavigator.startActivity(this, LogInActivity::class.java)
                return
            }
            // The mode switch changes only how the tags look and what a tap on them does; the
            // subject list is unaffected.
            editMode = !editMode
            //切换编辑模式，重新渲染
            renderSelectedTags(selectedHobbies)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back reports the current refreshMode (-1 if nothing changed) with an empty REFRESH_ID,
        // and returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val data = getIntent()
            data.putExtra("REFRESH_MODEL", refreshMode)
            data.putExtra("REFRESH_ID", "")
            setResult(-1, data)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
