/*
 * Keeps an EditText's text at or below maxLength by trimming each overflowing edit right after it
 * happens, then reports how many characters remain.
 */
package dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class LengthLimitWatcher implements TextWatcher {
    EditText editText;
    int maxLength;
    String lastText;
    private int changeStart;
    private int changeCount;
    public OnLengthChangedListener listener;

    public LengthLimitWatcher(EditText editText, int maxLength, OnLengthChangedListener listener) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        lastText = charSequence.toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Records where the latest insertion began and how many characters it added, for
        // afterTextChanged to trim.
        changeStart = start;
        changeCount = count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int temp = s.toString().length();
        if (temp > maxLength) {
            // Cuts the overflow from the end of the inserted run. With maxLength 5 and text abc,
            // pasting defg at 3 gives temp 7, end 7 and from 5, leaving abcde with the cursor at
            // 5.
            int end = changeStart + changeCount;
            int from = end - (temp - maxLength);
            // When the overflow is larger than the insertion, everything past maxLength is cut.
            // With maxLength 3 and text abcde, typing x at 5 gives from 3 and end 6, leaving abc.
            if (from < changeStart) {
                from = maxLength;
                end = s.length();
            }
            s.replace(from, end, "");
            editText.setSelection(from);
        }
        int left = this.maxLength - s.toString().length();
        if (listener != null) {
            listener.onLengthChanged(left);
        }
    }

    public interface OnLengthChangedListener {
        void onLengthChanged(int length);
    }
}
