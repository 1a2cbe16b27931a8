package widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for an ID card number: keeps digits and the check letter X (typed x becomes X) and
 * stops at 18 characters. Whatever else is typed or pasted is dropped.
 */
public class BaseInputFilter implements InputFilter {

    private static final int MAX_LENGTH = 18;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int room = MAX_LENGTH - (dest.length() - (dend - dstart));
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end && kept.length() < room; i++) {
            char c = source.charAt(i);
            if (c >= '0' && c <= '9') {
                kept.append(c);
            } else if (c == 'x' || c == 'X') {
                kept.append('X');
            }
        }
        // null keeps the source as typed; only return it when nothing changed.
        if (kept.length() == end - start && kept.toString().contentEquals(source.subSequence(start, end))) {
            return null;
        }
        return kept;
    }
}
