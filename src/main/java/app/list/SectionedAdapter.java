package app.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class SectionedAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** List of items. */
    protected List<ListEntry<T>> entries;

    /**
     * Returns index of first item with specified key.
     *
     * @param key key.
     * @return index in {@link #entries} if found, otherwise -1.
     */
    public int indexOfKey(String key) {
        if ((entries == null) || entries.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < entries.size(); i++) {
            // Every entry must have a non-null key, because equals is called on it. A null
            // argument never matches, so the result is -1.
            if (entries.get(i).getKey().equals(key)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Updates list with new items.
     *
     * @param newEntries new entries.
     */
    public void setItems(List<ListEntry<T>> newEntries) {
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // up here.
        entries = newEntries;

        // Refreshes the whole list, because no per-item difference is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }
}
