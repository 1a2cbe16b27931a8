package callback;

/**
 * Answer of an input dialog: the text entered and how the dialog was left, 1 for confirm and 0
 * for cancel (the text is then empty).
 */
public interface InputCallback {

    void onResult(String text, int code);
}
