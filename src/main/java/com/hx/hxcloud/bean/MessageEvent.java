package com.hx.hxcloud.bean;

/**
 * EventBus event: a state code (e.g. a payment result) and its message.
 */
public class MessageEvent {
    public int state;
    public String message;

    public MessageEvent(int state, String message) {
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
