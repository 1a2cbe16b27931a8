/*
 * Has the same method name as CodeDialogListener, but here dialogNum is an Int.
 */
package com.hx.hxcloud.interf

//通用的弹出框接口回调,通过不同的dialogNum,可在同一个弹出框接口中完成多种逻辑操作
interface CommonDialogListener {

    fun onCommonComplete(dialogNum:Int)
}
