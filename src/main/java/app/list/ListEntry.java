package app.list;

/**
 *  ListEntry is a model used to represent an item.
 *  <p>
 *      The item should always have a key.
 *  </p>
 *
 */
public class ListEntry<T> {

    /**
     * Key used for lookup and sorting.
     */
    private String key;

    /**
     * Value.
     */
    private T value;

    /**
     * Returns key.
     *
     * @return the key.
     */
    public String getKey() {
        // Stays null until setKey is called. SectionedAdapter and SectionComparator both call
        // methods on it, so it must be set before the entry is used there.
        return key;
    }

    /**
     * Returns value.
     *
     * @return the value.
     */
    public T getValue() {
        return value;
    }

    /**
     * Sets key.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Sets value.
     */
    public void setValue(T value) {
        this.value = value;
    }
}
