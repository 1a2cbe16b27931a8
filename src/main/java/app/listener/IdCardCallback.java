package app.listener;

/**
 * Answer of the name/ID-card dialog: the name and ID entered, and the button (0 cancel, 1 confirm).
 */
public interface IdCardCallback {

    void onConfirm(String name, String idCard, int button);
}
