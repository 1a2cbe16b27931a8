package com.hx.hxcloud.smack.exception;

/**
 * Thrown by the Smack layer when the connection to the chat server cannot be made.
 */
public class XXException extends Exception {

    public XXException(String message) {
        super(message);
    }
}
