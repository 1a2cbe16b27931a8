/*
 * Extends OnItemClicks with a delete callback, so implementers handle both invoke and delete.
 */
package com.hx.hxcloud.interf

interface OnItemClicks6<T>:OnItemClicks<T> {
    fun delete(forecast: T, position: Int)
}
