/*
 * Declares a generic item callback, invoke, that receives the item and its position.
 */
package com.hx.hxcloud.interf

interface   OnItemClicks<T>{
    fun invoke(forecast: T , position:Int)
}
