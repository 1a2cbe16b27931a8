package app.util;

import java.util.Locale;

/**
 * Formats a remaining time given in seconds as hours:minutes:seconds, two digits each, e.g. 3725
 * gives "01:02:05".
 */
public class TimeFormatter {

    public static String format(long totalSeconds) {
        long seconds = Math.max(totalSeconds, 0);
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
