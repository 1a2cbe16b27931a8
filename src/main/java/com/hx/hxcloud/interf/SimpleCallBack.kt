/*
 * Declares backResult, which returns one string result tagged with an integer type.
 */
package com.hx.hxcloud.interf

interface SimpleCallBack {
    fun backResult(result: String,type: Int)
}
