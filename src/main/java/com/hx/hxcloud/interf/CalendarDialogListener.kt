/*
 * Declares a single callback, selectDate, that receives a date as a String.
 */
package com.hx.hxcloud.interf

interface CalendarDialogListener {

    fun selectDate(date: String)
}
