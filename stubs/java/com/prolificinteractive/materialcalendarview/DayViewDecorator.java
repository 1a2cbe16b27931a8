// Stand-in for Material-CalendarView 2.x (com.github.prolificinteractive:material-calendarview), which
// is not served here: picks days and changes how they look or behave.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    /** Whether decorate applies to this day. */
    boolean shouldDecorate(CalendarDay day);

    /** Sets what the chosen days get. */
    void decorate(DayViewFacade view);
}
