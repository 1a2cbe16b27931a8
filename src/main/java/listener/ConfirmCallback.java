package listener;

/**
 * Answer of a dialog: the index of the button that was pressed.
 */
public interface ConfirmCallback {

    void onButtonClick(int index);
}
