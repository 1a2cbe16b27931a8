package app.mode;

/**
 * Size of a player overlay: the small (portrait) player or full screen.
 */
public enum ScreenMode {
    Small,
    Full
}
