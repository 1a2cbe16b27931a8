/*
 * Declares three generic item callbacks, select1 to select3, each taking the item and its
 * position.
 */
package com.hx.hxcloud.interf

interface   OnItemClicks1<T>{
    fun select1(forecast: T , position:Int)
    fun select2(forecast: T , position:Int)
    fun select3(forecast: T , position:Int)
}
