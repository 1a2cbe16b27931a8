package app.ui;

/**
 * The back button of the player's error view was tapped.
 */
public interface BackClickListener {

    void onBack();
}
