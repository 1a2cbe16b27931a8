package app.util

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import org.threeten.bp.LocalDate

class CalendarDecorator(private val mode: Int) : DayViewDecorator {
    private val beforeMode = -1
    private val afterMode = 1

    /**
     * Modes -1 and 1 compare day against the same CalendarDay built from LocalDate.now(), and day must be
     * non-null in those modes. Any other mode returns false.
     */
    override fun shouldDecorate(day: CalendarDay?): Boolean {
        if (mode == beforeMode) {
            return day!!.isBefore(CalendarDay.from(LocalDate.now()))
        } else if (mode == afterMode) {
            return day!!.isAfter(CalendarDay.from(LocalDate.now()))
        }

        return false
    }

    override fun decorate(facade: DayViewFacade?) {
        facade?.setDaysDisabled(true)
    }
}
