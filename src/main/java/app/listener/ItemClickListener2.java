package app.listener;

/**
 * Click on one item of a list: the item and its position.
 */
public interface ItemClickListener2<T> {

    void onItemClick(T item, int position);
}
