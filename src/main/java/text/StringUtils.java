package text;

/**
 * String checks and replacement.
 */
public class StringUtils {

    private StringUtils() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces every occurrence of {@code target} in {@code text}; null text stays null.
     *
     * @param ignoreCase whether letters match regardless of case
     */
    public static String replace(String text, String target, String replacement, boolean ignoreCase) {
        if (text == null || target == null || target.isEmpty()) {
            return text;
        }
        if (!ignoreCase) {
            return text.replace(target, replacement);
        }
        return text.replaceAll("(?i)" + java.util.regex.Pattern.quote(target),
                java.util.regex.Matcher.quoteReplacement(replacement));
    }
}
