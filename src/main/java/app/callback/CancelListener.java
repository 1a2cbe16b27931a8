package app.callback;

/**
 * Told when the user cancels a running request (e.g. by closing its progress dialog).
 */
public interface CancelListener {

    void cancel();
}
