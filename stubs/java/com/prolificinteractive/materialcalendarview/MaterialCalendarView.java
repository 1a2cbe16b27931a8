// Stand-in for Material-CalendarView 2.x (com.github.prolificinteractive:material-calendarview), which
// is not served here: a calendar that shows one month (six week rows) or one week at a time, under a
// title bar with previous / next buttons. Tapping an enabled day selects it (single selection) and
// tells the OnDateSelectedListener; paging tells the OnMonthChangedListener. Decorators are applied
// to every shown day. Days outside the shown month stay blank in month mode.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.TemporalAdjusters;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * In the library the pages sit in a swipeable, animated pager; in this stub one page is rebuilt
 * from plain TextViews on every change, with no swiping. The page changes only through the title
 * bar's arrows, goToNext, goToPrevious or a committed State.
 */
public class MaterialCalendarView extends LinearLayout {
    private static final int TILE_HEIGHT_DP = 44;

    private final LinearLayout topbar;
    private final TextView title;
    private final LinearLayout weekDayRow;
    private final LinearLayout weeks;
    private final List<DayViewDecorator> decorators = new ArrayList<>();

    private State state;
    /** First day of the shown page: the 1st of the month, or the first day of the week. */
    private LocalDate currentPage;
    private CalendarDay selectedDate;
    private OnDateSelectedListener dateSelectedListener;
    private OnMonthChangedListener monthChangedListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        // The library also reads its own XML attributes here, such as mcv_calendarMode,
        // mcv_firstDayOfWeek and mcv_selectionColor; this stub reads none of them and passes the
        // attributes only to LinearLayout.
        super(context, attrs);
        setOrientation(VERTICAL);
        state = new State(WeekFields.of(Locale.getDefault()).getFirstDayOfWeek(), CalendarMode.MONTHS);

        topbar = new LinearLayout(context);
        topbar.setOrientation(HORIZONTAL);
        topbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = tile("‹");
        previous.setOnClickListener(v -> goToPrevious());
        title = tile("");
        TextView next = tile("›");
        next.setOnClickListener(v -> goToNext());
        topbar.addView(previous, new LayoutParams(dp(TILE_HEIGHT_DP), dp(TILE_HEIGHT_DP)));
        topbar.addView(title, new LayoutParams(0, dp(TILE_HEIGHT_DP), 1));
        topbar.addView(next, new LayoutParams(dp(TILE_HEIGHT_DP), dp(TILE_HEIGHT_DP)));
        addView(topbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        weekDayRow = new LinearLayout(context);
        weekDayRow.setOrientation(HORIZONTAL);
        addView(weekDayRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        currentPage = pageOf(LocalDate.now());
        render();
    }

    /** The current settings; edit() starts changing them. */
    public State state() {
        return state;
    }

    public CalendarMode getCalendarMode() {
        return state.calendarMode;
    }

    public void setTopbarVisible(boolean visible) {
        topbar.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Selects the day alone, or clears the selection for null. The page shown stays the same. */
    public void setSelectedDate(CalendarDay date) {
        selectedDate = date;
        render();
    }

    public void setSelectedDate(LocalDate date) {
        setSelectedDate(CalendarDay.from(date));
    }

    /** The selected day, or null. */
    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    public void addDecorator(DayViewDecorator decorator) {
        if (decorator != null) {
            decorators.add(decorator);
            render();
        }
    }

    public void addDecorators(DayViewDecorator... decorators) {
        for (DayViewDecorator decorator : decorators) {
            if (decorator != null) {
                this.decorators.add(decorator);
            }
        }
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthChangedListener = listener;
    }

    /** Shows the next month, or the next week in week mode. */
    public void goToNext() {
        // The new page replaces the old one at once, where the library scrolls its pager to it
        // with an animation.
        showPage(state.calendarMode == CalendarMode.MONTHS ? currentPage.plusMonths(1) : currentPage.plusWeeks(1));
    }

    /** Shows the previous month, or the previous week in week mode. */
    public void goToPrevious() {
        showPage(state.calendarMode == CalendarMode.MONTHS ? currentPage.minusMonths(1) : currentPage.minusWeeks(1));
    }

    private void showPage(LocalDate page) {
        boolean changed = !page.equals(currentPage);
        currentPage = page;
        render();
        if (changed && monthChangedListener != null) {
            monthChangedListener.onMonthChanged(this, CalendarDay.from(currentPage));
        }
    }

    private LocalDate pageOf(LocalDate date) {
        if (state.calendarMode == CalendarMode.MONTHS) {
            return date.withDayOfMonth(1);
        }
        return date.with(TemporalAdjusters.previousOrSame(state.firstDayOfWeek));
    }

    /** The new settings take effect on the page that holds the selected day, or today without one. */
    private void commit(State newState) {
        state = newState;
        showPage(pageOf(selectedDate != null ? selectedDate.getDate() : LocalDate.now()));
    }

    private void onDayClicked(CalendarDay day) {
        selectedDate = day;
        render();
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(this, day, true);
        }
    }

    private void render() {
        title.setText(currentPage.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())));

        weekDayRow.removeAllViews();
        for (int i = 0; i < 7; i++) {
            DayOfWeek dayOfWeek = state.firstDayOfWeek.plus(i);
            weekDayRow.addView(tile(dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())),
                    new LayoutParams(0, dp(TILE_HEIGHT_DP), 1));
        }

        weeks.removeAllViews();
        LocalDate day = currentPage.with(TemporalAdjusters.previousOrSame(state.firstDayOfWeek));
        for (int w = 0; w < state.calendarMode.visibleWeeksCount; w++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int d = 0; d < 7; d++) {
                row.addView(dayTile(day), new LayoutParams(0, dp(TILE_HEIGHT_DP), 1));
                day = day.plusDays(1);
            }
            weeks.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView dayTile(LocalDate date) {
        TextView tile = tile("");
        if (state.calendarMode == CalendarMode.MONTHS && date.getMonthValue() != currentPage.getMonthValue()) {
            tile.setVisibility(INVISIBLE);
            return tile;
        }
        CalendarDay day = CalendarDay.from(date);
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }
        SpannableString text = new SpannableString(String.valueOf(date.getDayOfMonth()));
        for (Object span : facade.spans) {
            text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tile.setText(text);

        boolean selected = day.equals(selectedDate);
        tile.setSelected(selected);
        Drawable background = facade.backgroundDrawable;
        if (selected) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(selectionColor());
            background = background == null ? circle : new LayerDrawable(new Drawable[]{background, circle});
        }
        tile.setBackground(background);

        boolean enabled = !facade.daysDisabled;
        tile.setEnabled(enabled);
        tile.setAlpha(enabled ? 1f : 0.4f);
        if (enabled) {
            tile.setOnClickListener(v -> onDayClicked(day));
        }
        return tile;
    }

    private TextView tile(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /** The theme's accent colour, as the library uses by default; grey without one. */
    private int selectionColor() {
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.GRAY;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The calendar's settings: first day of the week and display mode. */
    public class State {
        final DayOfWeek firstDayOfWeek;
        final CalendarMode calendarMode;

        State(DayOfWeek firstDayOfWeek, CalendarMode calendarMode) {
            this.firstDayOfWeek = firstDayOfWeek;
            this.calendarMode = calendarMode;
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    /** Changes to the settings, applied together by commit(). */
    public class StateBuilder {
        private DayOfWeek firstDayOfWeek;
        private CalendarMode calendarMode;

        StateBuilder(State from) {
            firstDayOfWeek = from.firstDayOfWeek;
            calendarMode = from.calendarMode;
        }

        public StateBuilder setFirstDayOfWeek(DayOfWeek day) {
            firstDayOfWeek = day;
            return this;
        }

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            calendarMode = mode;
            return this;
        }

        /** Applies the settings, showing the page of the selected day (or of today). */
        public void commit() {
            MaterialCalendarView.this.commit(new State(firstDayOfWeek, calendarMode));
        }
    }
}
