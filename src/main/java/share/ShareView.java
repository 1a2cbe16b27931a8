package share;

/**
 * Actions of a translucent title bar: the left (back) icon, the right (share) icon and the search
 * box. A screen handles the ones its bar shows.
 */
public interface ShareView {

    default void onLeftClick() {
    }

    default void onRightClick() {
    }

    default void onSearch(String keyword) {
    }
}
