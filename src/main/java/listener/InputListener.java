package listener;

/**
 * The text the user entered.
 */
public interface InputListener {

    void onInput(String text);
}
