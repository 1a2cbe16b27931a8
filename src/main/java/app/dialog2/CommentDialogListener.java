package app.dialog2;

import android.view.ViewGroup;

/**
 * Events of the comment input sheet.
 */
public interface CommentDialogListener {

    /** The text was sent. */
    void onSend(String content);

    void onCancel();

    /** The sheet's layout is ready. */
    void onLayoutReady(ViewGroup root);

    void onTextChanged(String text);
}
