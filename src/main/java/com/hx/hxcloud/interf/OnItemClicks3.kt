/*
 * Declares two-level callbacks: selectParent gets the item and its position, and selectChild gets
 * only the child.
 */
package com.hx.hxcloud.interf

interface OnItemClicks3<T,R>{
    fun selectParent(forecast: T,position:Int)
    fun selectChild(forecast: R)
}
