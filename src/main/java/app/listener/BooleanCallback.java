package app.listener;

/**
 * A yes/no answer.
 */
public interface BooleanCallback {

    void onResult(boolean result);
}
