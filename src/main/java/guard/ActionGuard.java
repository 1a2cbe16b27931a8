package guard;

import android.os.SystemClock;

/**
 * Drops repeated taps: an action reached again within a second of the last accepted one counts as
 * a fast click.
 */
public class ActionGuard {

    private static final long MIN_INTERVAL_MS = 1000;
    private static long lastAccepted;

    private ActionGuard() {
    }

    /** True for a tap that follows the last accepted one too soon; otherwise records this tap. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastAccepted != 0 && now - lastAccepted < MIN_INTERVAL_MS) {
            return true;
        }
        lastAccepted = now;
        return false;
    }
}
