/*
 * Works like SimpleCallBack, but backResult carries two string results plus the type.
 */
package com.hx.hxcloud.interf

interface SimpleCallBack2 {
    fun backResult(result1: String,result2: String,type: Int)
}
