/*
 * Works like OnItemClicks3, except that selectChild also receives the parent item along with the
 * child.
 */
package com.hx.hxcloud.interf

interface OnItemClicks4<T,R>{
    fun selectParent(forecast: T,position:Int)
    fun selectChild(patrnt:T,forecast: R)
}
