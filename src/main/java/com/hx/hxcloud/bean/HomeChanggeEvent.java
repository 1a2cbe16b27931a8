package com.hx.hxcloud.bean;

/**
 * EventBus event asking the main screen to switch to the tab {@code state}.
 */
public class HomeChanggeEvent {
    private int state;
    private String message;

    public HomeChanggeEvent(int state, String message) {
        this.state = state;
        this.message = message;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
