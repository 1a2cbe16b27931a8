/*
 * Declares two-level item callbacks in which both the parent and the child selections carry a
 * position.
 */
package com.hx.hxcloud.interf

interface OnItemClicks5<T,R>{
    fun selectParent(forecast: T,position:Int)
    fun selectChild(forecast: R,position:Int)
}
