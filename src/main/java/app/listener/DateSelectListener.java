package app.listener;

/**
 * Date popup with an "all" choice: the date the user picked, as text, or the pick cleared to
 * show every date.
 */
public interface DateSelectListener {

    void onDateSelected(String date);

    void onDateClearClick();
}
