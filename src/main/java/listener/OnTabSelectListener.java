package listener;

/**
 * Host with tabs: a page asks it to switch to another tab.
 */
public interface OnTabSelectListener {

    void onTabSelected(int position);
}
