package app.listener;

/**
 * The date the user picked, as text.
 */
public interface DateCallback {

    void onDateSelected(String date);
}
