/*
 * Routes each click by timing: a click more than 2000 ms after the previous one calls
 * onSingleClick, and any other click calls onFastClick.
 */
package com.hx.hxcloud.interf

import android.view.View

abstract class CustomClickListener : View.OnClickListener{

    /** 最后一次点击的时间  */
    private var mLastClickTime: Long = 0
    /** 事件间隔  */
    private val timeInterval: Long=2000

    abstract fun onSingleClick(v: View?)
    abstract fun onFastClick(v: View?)

    override fun onClick(v: View?){

        val nowTime = System.currentTimeMillis();
        if (nowTime - mLastClickTime > timeInterval){
            // 单次点击
            onSingleClick(v);
            mLastClickTime = nowTime;
        }else{
            // 快速点击
            mLastClickTime = nowTime;
            onFastClick(v);
        }
    }




}
