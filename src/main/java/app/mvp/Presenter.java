package app.mvp;

import java.util.Map;

/**
 * Presenter of the activation screen: activates a study card, or exchanges a code.
 */
public interface Presenter {

    void activate(Map<String, String> params);

    void exchange(Map<String, Object> params);
}
