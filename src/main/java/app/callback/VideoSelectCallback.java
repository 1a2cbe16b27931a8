package app.callback;

import com.hx.hxcloud.bean.videoModule;

/**
 * Host activity of the video detail pages: the pages ask it to reload, share, rate, and tell it
 * what the user did there.
 */
public interface VideoSelectCallback {

    /** Reload the detail shown by the host. */
    void refreshDetail();

    /** Open the share sheet (for the given school hour, or the current one for null). */
    void onShare(String schoolHourId);

    /** Open the rating dialog for the school hour. */
    void requestScore(String schoolHourId);

    /** Another lesson of the module was picked. */
    void onVideoSelected(videoModule module);

    /** The comment total changed. */
    default void updateCommentCount(String count) {
    }

    default void onModuleJoin() {
    }

    default void onScoreSubmitted() {
    }

    default void onScoreSuccess() {
    }

    default void onEnrollStart() {
    }
}
