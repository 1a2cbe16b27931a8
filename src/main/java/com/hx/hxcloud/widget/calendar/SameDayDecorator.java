/*
 * shouldDecorate matches only the single day given to the constructor, using CalendarDay equality,
 * and decorate adds a bold span to that day's label. A null day matches nothing, so nothing is
 * decorated.
 */
package com.hx.hxcloud.widget.calendar;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Shows one day of a calendar (today, or the day already chosen) in bold.
 */
public class SameDayDecorator implements DayViewDecorator {

    private final CalendarDay day;

    public SameDayDecorator(CalendarDay day) {
        this.day = day;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return this.day != null && this.day.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
