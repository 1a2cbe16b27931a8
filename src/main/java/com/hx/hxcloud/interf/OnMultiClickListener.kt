/*
 * Throttles clicks: only a click that comes at least 1000 ms after the last accepted one updates
 * lastClickTime and reaches onMultiClick, so a click at t+600 ms is dropped.
 */
package com.hx.hxcloud.interf

import android.view.View

/*
解决快速点击导致多个多个event的辅助类
* */

abstract class OnMultiClickListener : View.OnClickListener {
    /**
     * 两次点击按钮之间的点击间隔不能少于1000毫秒
     */
    val MIN_CLICK_DELAY_TIME = 1000
    var lastClickTime: Long = 0

    internal abstract fun onMultiClick(v: View?)

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            onMultiClick(v)
        }
    }
}
