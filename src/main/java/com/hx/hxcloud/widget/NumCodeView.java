/*
 * Wraps one centred EditText that accepts digits only, up to CODE_LENGTH characters, and reports
 * its text to a single listener after every change. The listener gets onInputComplete with the
 * text when exactly CODE_LENGTH characters are present. Every other change calls
 * onInputIncomplete, so it is called again on each edit while the code is short.
 */
package com.hx.hxcloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Entry field for a numeric code of {@link #CODE_LENGTH} digits. The listener hears when the code
 * becomes complete (with the code) and when an edit makes it incomplete again.
 */
public class NumCodeView extends FrameLayout {

    public static final int CODE_LENGTH = 6;

    public interface OnInputListener {
        void onInputComplete(String code);

        void onInputIncomplete();
    }

    private final EditText editText;
    private OnInputListener onInputListener;

    public NumCodeView(Context context) {
        this(context, null);
    }

    public NumCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at CODE_LENGTH characters, so a longer pasted value is
        // cut short. The completion check can therefore test for equality.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setSingleLine(true);
        editText.setGravity(Gravity.CENTER);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setLetterSpacing(0.5f);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, edits are ignored. A listener set later hears only the
                // edits made after that.
                if (onInputListener == null) {
                    return;
                }
                // Typing the sixth digit calls onInputComplete, and deleting one digit afterwards
                // calls onInputIncomplete.
                if (s.length() == CODE_LENGTH) {
                    onInputListener.onInputComplete(s.toString());
                } else {
                    onInputListener.onInputIncomplete();
                }
            }
        });
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setOnInputListener(OnInputListener listener) {
        onInputListener = listener;
    }

    /** The digits entered so far. */
    public String getNumCode() {
        // May be shorter than CODE_LENGTH, or empty.
        return editText.getText().toString();
    }
}
