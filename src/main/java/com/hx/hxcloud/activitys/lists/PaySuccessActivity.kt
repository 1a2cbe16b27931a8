/*
 * Shows a fixed confirmation screen after payment. initViews sets the title and wires the back
 * arrow and the confirm button, and both of them just finish the activity. Views are looked up
 * through findView, which caches every view it finds.
 */
package com.hx.hxcloud.activitys.lists

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base2.BaseActivity
import app.util.StatusBarUtils
import com.hx.hxcloud.R

class PaySuccessActivity : BaseActivity() {

    val viewCache = mutableMapOf<Int, View?>()

    /**
     * Returns the cached view or calls findViewById; a missing id is never cached, so it is looked
     * up again on each call.
     */
    fun findView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View?>(id)
            if (view != null) {
                viewCache[id] = view
            } else {
                view = null
            }
        }
        return view
    }

    private fun onBackClick(that: PaySuccessActivity) {
        that.finish()
    }

    private fun onConfirmClick(that: PaySuccessActivity) {
        that.finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_success
    }

    override fun initViews() {
        StatusBarUtils.setStatusBar(this, false, false)


        (findView(R.id.tv_title) as TextView).text = "订单确认"
        (findView(R.id.back_img) as ImageView).visibility = View.VISIBLE
        (findView(R.id.back_img) as ImageView).setOnClickListener { PaySuccessActivity@ this.onBackClick(this@PaySuccessActivity) }

        (findView(R.id.tvConfirm) as TextView).setOnClickListener { onConfirmClick(this@PaySuccessActivity) }


    }

}
