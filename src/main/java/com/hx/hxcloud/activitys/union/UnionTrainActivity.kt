/*
 * Shows a training screen with two drop-down filters, study status and sort order, each opened
 * from a header row and chosen from a list popup. initViews sets up the title bar and the arrow
 * drawables, then calls initPopups, which builds both popups; the arrows must be loaded first
 * because initPopups attaches them. Picking an item maps its label to officeValue or sortValue,
 * closes the popup, shows the label in the header and sets pageNum back to 1. Views are fetched
 * through findViewCached, so click handling compares against the same cached instances.
 */
package com.hx.hxcloud.activitys.union

import app.adapter.StringListAdapter
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import app.base2.BaseActivity
import app.collections.ListUtils
import com.hx.hxcloud.R
import app.listener.ItemClickListener2
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import app.util.AppUtils
import app.util.DialogFactory
import app.util.StatusBarUtils

class UnionTrainActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener,
    View.OnClickListener {

    /**
     * Keyed by view id and filled lazily by findViewCached; nothing clears it, so entries live as
     * long as the activity.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Starts at 1, and every filter choice sets it back to 1 through setPageNum.
     */
    private var pageNum = 1
    private var pageSize = 20

    // 筛选选项
    private val studyStatusOptions = ListUtils.fromArray("学习状态", "已学习", "学习中", "未选课")
    private val sortOptions = ListUtils.fromArray("智能排序", "报名最多", "播放最多")

    // 弹出窗口
    private lateinit var officesPopup: PopupWindow
    private lateinit var sortPopup: PopupWindow

    // 箭头图标
    private lateinit var openArrow: Drawable
    private lateinit var closeArrow: Drawable

    // 筛选值
    private var sortValue = ""
    /**
     * Both filter values start empty and are rewritten only by the popup item listeners.
     */
    private var officeValue = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_union_train
    }

    override fun initViews() {
        (findViewCached(R.id.tv_title) as TextView).setText("培训专区")
        (findViewCached(R.id.back_img) as ImageView).visibility = View.VISIBLE
        (findViewCached(R.id.back_img) as ImageView).setOnClickListener {
            finish()
        }

        // 设置状态栏
        StatusBarUtils.setStatusBar(this, false, false)

        // 初始化箭头图标
        openArrow = ContextCompat.getDrawable(this, R.mipmap.arrow_triangle_open)!!
        closeArrow = ContextCompat.getDrawable(this, R.mipmap.arrow_triangle_close)!!
        // setCompoundDrawables draws with the drawable's own bounds, so each arrow gets its
        // minimum size here; without bounds the icon would draw at zero size.
        openArrow.setBounds(0, 0, openArrow.minimumWidth, openArrow.minimumHeight)
        closeArrow.setBounds(0, 0, closeArrow.minimumWidth, closeArrow.minimumHeight)

        // 初始化筛选窗口
        initPopups()
    }

    // Looks a view up once and keeps it for later calls
    fun findViewCached(@IdRes id: Int): View? {
        // On a miss it falls back to findViewById and stores the result only when it is non-null,
        // so an id that is not found is looked up again on every call.
        return viewCache[id] ?: findViewById<View>(id)?.apply { viewCache[id] = this }
    }

    override fun onRefresh() {
    }

    override fun onLoadMore() {
    }

    private fun initPopups() {
        (findViewCached(R.id.offices) as TextView).setText("学习状态")
        (findViewCached(R.id.sort) as TextView).setText("智能排序")
        (findViewCached(R.id.offices) as TextView).setCompoundDrawablePadding(10)
        (findViewCached(R.id.sort) as TextView).setCompoundDrawablePadding(10)
        (findViewCached(R.id.offices) as TextView).setCompoundDrawables(null, null, openArrow, null)
        (findViewCached(R.id.sort) as TextView).setCompoundDrawables(null, null, openArrow, null)

        // The item listener reads officesPopup only when an item is clicked, which happens after
        // this assignment has finished.
        officesPopup = DialogFactory.createRecyclerPopup(
            this,
            AppUtils.getScreenWidth(this) / 2,
            0,
            StringListAdapter(this, studyStatusOptions, object : ItemClickListener2<String> {

            override fun onItemClick(forecast: String, position: Int) {
                // A label with no branch, such as the first entry, leaves officeValue as it was;
                // for example, choosing it after choosing 未选课 keeps "paly" while the header text
                // changes.
                when (forecast) {
                    "学习中" -> officeValue = "buy"
                    "已学习" -> officeValue = ""
                    "未选课" -> officeValue = "paly"
                }
                officesPopup.dismiss()
                // PopupWindow.dismiss runs the dismiss listener set below, which sets the same
                // arrow, so this call repeats that state.
                setArrowIcon(false, findViewCached(R.id.offices) as TextView)
                (findViewCached(R.id.offices) as TextView).setText(forecast)
                setPageNum(1)
            }
        }))

        sortPopup = DialogFactory.createRecyclerPopup(
            this,
            AppUtils.getScreenWidth(this) / 2,
            0,
            StringListAdapter(this, sortOptions, object : ItemClickListener2<String> {
            override fun onItemClick(forecast: String, position: Int) {
                when (forecast) {
                    "报名最多" -> sortValue = "buy"
                    "智能排序" -> sortValue = ""
                    "播放最多" -> sortValue = "paly"
                }
                sortPopup.dismiss()
                setArrowIcon(false, findViewCached(R.id.sort) as TextView)
                (findViewCached(R.id.sort) as TextView).setText(forecast)
                // Changing either filter restarts paging at page 1.
                setPageNum(1)
            }

        }))

        // 设置点击事件
        (findViewCached(R.id.relOffices) as RelativeLayout).setOnClickListener(this)
        (findViewCached(R.id.relSort) as RelativeLayout).setOnClickListener(this)

        (findViewCached(R.id.relSort) as RelativeLayout).visibility = View.VISIBLE
        (findViewCached(R.id.relOffices) as RelativeLayout).visibility = View.VISIBLE

        // 设置弹出窗口关闭监听
        officesPopup.setOnDismissListener {
            // This resets the arrow on every dismissal, including ones not started by an item pick
            // or a header click.
            setArrowIcon(false, findViewCached(R.id.offices) as TextView)
        }
        sortPopup.setOnDismissListener {
            setArrowIcon(false, findViewCached(R.id.sort) as TextView)
        }
    }

    override fun onClick(v: View?) {
        // 处理筛选
        when (v) {
            findViewCached(R.id.relSort) -> {
                // A header click toggles the popup: it opens the popup below the row and switches
                // the arrow, or closes it and leaves the dismiss listener to restore the arrow.
                if (!sortPopup.isShowing) {
                    sortPopup.showAsDropDown(v)
                    setArrowIcon(true, findViewCached(R.id.sort) as TextView)
                } else {
                    sortPopup.dismiss()
                }
            }
            findViewCached(R.id.relOffices) -> {
                if (!officesPopup.isShowing) {
                    officesPopup.showAsDropDown(v)
                    setArrowIcon(true, findViewCached(R.id.offices) as TextView)
                } else {
                    officesPopup.dismiss()
                }
            }
        }
    }

    fun setPageNum(pageNum: Int) {
        this.pageNum = pageNum

    }

    /**
     * isOpen true shows closeArrow while the popup is visible; false restores openArrow, the
     * resting icon set in initPopups.
     */
    private fun setArrowIcon(isOpen: Boolean, tv: TextView) {
        tv.setCompoundDrawables(null, null, if (isOpen) closeArrow else openArrow, null)
    }
}
