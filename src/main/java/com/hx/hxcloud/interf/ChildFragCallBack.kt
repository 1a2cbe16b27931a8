/*
 * Declares two parameterless callbacks, callbackFun1 and callbackFun2, for an implementer to
 * supply.
 */
package com.hx.hxcloud.interf

interface ChildFragCallBack{
    fun callbackFun1()
    fun callbackFun2()
}
