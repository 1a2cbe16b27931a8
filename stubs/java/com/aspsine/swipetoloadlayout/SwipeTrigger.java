// Stand-in for SwipeToLoadLayout (com.github.Aspsine:SwipeToLoadLayout), which is not served here:
// the calls a header (or footer) view gets while it is pulled out and put back.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {
    /** A pull starts. */
    void onPrepare();

    /**
     * The view is moved.
     *
     * @param y how far it is pulled out, in pixels
     * @param isComplete true once the refresh has completed and the view goes back
     * @param automatic true when moved by the layout rather than by the finger
     */
    void onMove(int y, boolean isComplete, boolean automatic);

    /** The finger lets go. */
    void onRelease();

    /** The refresh or load has completed. */
    void onComplete();

    /** The view is back in its place. */
    void onReset();
}
