package listener;

/**
 * Click on one item of a list: the item and its position.
 */
public interface OnItemClickListener<T> {

    void onItemClick(T item, int position);
}
