// Stand-in for SwipeToLoadLayout (com.github.Aspsine:SwipeToLoadLayout), which is not served here:
// the call a header view gets when refreshing starts.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
