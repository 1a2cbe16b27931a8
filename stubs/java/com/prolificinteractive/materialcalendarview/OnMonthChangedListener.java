// Stand-in for Material-CalendarView 2.x (com.github.prolificinteractive:material-calendarview), which
// is not served here: told when the calendar pages to another month (or week, in week mode).
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    /** date is the first day of the page now shown. */
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
