package com.hx.hxcloud.widget.banner;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a {@link Banner}: subclasses show one item's image and its title.
 */
public abstract class BannerAdapter<T> {

    private final List<T> items;

    public BannerAdapter(List<T> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    protected abstract void bindImage(ImageView imageView, T item);

    protected abstract void bindTitle(TextView textView, T item);
}
