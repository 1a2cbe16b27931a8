// Stand-in for Material-CalendarView 2.x (com.github.prolificinteractive:material-calendarview), which
// is not served here: whether the calendar shows a month or a week.
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS(6),
    WEEKS(1);

    /** How many week rows a page shows. */
    final int visibleWeeksCount;

    CalendarMode(int visibleWeeksCount) {
        this.visibleWeeksCount = visibleWeeksCount;
    }
}
