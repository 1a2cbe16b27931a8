package specialorder;

import java.util.Map;

/**
 * Presenter of the special-topic order: loads the topic and creates its order.
 */
public interface Presenter {

    void loadSpecialDetail(Map<String, Object> params);

    void createOrder(Map<String, Object> params);
}
