package app.listener;

/**
 * Click on one record (child) of a day (group) of the study history.
 */
public interface StudyHisListener<G, C> {

    void onItemClick(C item);
}
