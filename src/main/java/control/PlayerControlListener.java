package control;

/**
 * Callbacks of the player view's control bar.
 */
public class PlayerControlListener {

    /** The "more" button was tapped. */
    public interface PlayerControlCallback {
        void onShowMore();
    }
}
