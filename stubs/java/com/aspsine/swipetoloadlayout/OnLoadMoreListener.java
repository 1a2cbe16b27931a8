// Stand-in for SwipeToLoadLayout (com.github.Aspsine:SwipeToLoadLayout), which is not served here:
// called when the layout starts loading more.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
