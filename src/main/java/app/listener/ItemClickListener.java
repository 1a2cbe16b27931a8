package app.listener;

/**
 * Clicks on a list item, and on its primary and secondary buttons where the row has them.
 */
public interface ItemClickListener<T> {

    void onItemClick(T item, int position);

    default void onPrimaryClick(T item, int position) {
    }

    default void onSecondaryClick(T item, int position) {
    }
}
