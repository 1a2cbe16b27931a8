package app.callback;

/**
 * Screen that opens the share sheet (ShareDialogFragment keeps it as its host). The sheet calls
 * nothing on it.
 */
public interface ShareCallback {
}
