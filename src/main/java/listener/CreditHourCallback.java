package listener;

/**
 * Clicks in a two-level list: on a parent item's action (with an action code), and on one of its
 * children.
 */
public interface CreditHourCallback<P, C> {

    void onParentClick(P parent, int action);

    void onChildClick(P parent, C child);
}
