/*
 * Declares one callback, onCommonComplete, whose dialogNum argument is a String.
 */
package com.hx.hxcloud.interf

interface CodeDialogListener {

    fun onCommonComplete(dialogNum:String)
}
