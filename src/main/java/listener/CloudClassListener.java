package listener;

/**
 * Clicks on a course card: on the card, and on one of its labels (teaching, recommended, free).
 */
public interface CloudClassListener<T> {

    void onItemClick(T item, int position);

    void onLabelClick(T item, int position);
}
