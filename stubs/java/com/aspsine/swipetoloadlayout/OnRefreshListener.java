// Stand-in for SwipeToLoadLayout (com.github.Aspsine:SwipeToLoadLayout), which is not served here:
// called when the layout starts refreshing.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
