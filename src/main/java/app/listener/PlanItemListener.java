package app.listener;

/**
 * Clicks in the study plan: on a day (group) and on one of its items (child) with an action code.
 */
public interface PlanItemListener<G, C> {

    void onGroupClick(G group, int position);

    void onChildClick(C child, int action);
}
