/*
 * Disables calendar days relative to today's date: with selectState 1 (STATE_BEFORE) days before
 * today, with -1 (STATE_AFTER) days after today, and with any other value none.
 */
package com.hx.hxcloud.utils

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import org.threeten.bp.LocalDate

/**
 * 时间选择controller
 * 控制时间选择方向
 * STATE_BEFORE：禁用当前日期之前的日期
 * STATE_AFTER：禁用当前日期之后的日期
 */
class DisableBeforeDayDecorator(val selectState: Int) : DayViewDecorator {

    val STATE_BEFORE = 1
    val STATE_AFTER = -1

    override fun shouldDecorate(day: CalendarDay?): Boolean {
        return when {
            // LocalDate.now() is read on every call, so the cutoff follows the device clock and
            // time zone when the calendar decorates.
            selectState == STATE_AFTER -> day?.isAfter(CalendarDay.from(LocalDate.now()))!!
            selectState == STATE_BEFORE -> day?.isBefore(CalendarDay.from(LocalDate.now()))!!
            else -> false
        }
    }

    override fun decorate(view: DayViewFacade?) {
        view?.setDaysDisabled(true)
    }

}
