// Stand-in for the gesture controller of the player SDK that touch/ was copied from, which is not
// served here. Its one caller (touch/TouchGestureHandler) uses only the Listener it reports to.
package touch;

public class GestureController {

    /** Receives what TouchGestureHandler reads from the touches on its view. */
    public interface Listener {
        /** Finger x where the swipe started and where it is now. */
        void onHorizontalScroll(float startX, float currentX);

        /** Finger y where the swipe started and where it is now, on the left half. */
        void onLeftVerticalScroll(float startY, float currentY);

        /** Finger y where the swipe started and where it is now, on the right half. */
        void onRightVerticalScroll(float startY, float currentY);

        void onTouchEnd();

        void onSingleTap();

        void onDoubleTap();
    }
}
