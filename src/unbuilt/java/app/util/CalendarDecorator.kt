package app.util

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.h_2
import q7.a_2
import zc.f_2

class CalendarDecorator(private val mode: Int) : a_2 {
    private val beforeMode = -1
    private val afterMode = 1

    /**
     * Modes -1 and 1 compare day against the same CalendarDay built from f_2.Q(), and day must be
     * non-null in those modes. Any other mode returns false.
     */
    override fun b(day: CalendarDay?): Boolean {
        if (mode == beforeMode) {
            return day!!.h(CalendarDay.b(f_2.Q()))
        } else if (mode == afterMode) {
            return day!!.i(CalendarDay.b(f_2.Q()))
        }

        return false
    }

    override fun a(facade: h_2?) {
        facade?.j(true)
    }
}
