/*
 * Declares generic select and delete callbacks, each taking the item and its position.
 */
package com.hx.hxcloud.interf

interface OnItemClicks2<T> {
    fun select(forecast: T,position:Int)
    fun delete(forecast: T,position:Int)
}
