package app.listener;

/**
 * Clicks on a list item: on the item itself, and on its one action button (enroll, collect,
 * remove, share, ...).
 */
public interface CloudClassClickListener<T> {

    void onItemClick(T item, int position);

    void onActionClick(T item, int position);
}
