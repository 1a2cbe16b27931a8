package com.quabevik.weixun.xmpp;

/**
 * Unchecked wrapper for a failure while an element writes itself.
 */
public class SerializationException extends RuntimeException {

	public SerializationException(Throwable cause) {
		super(cause);
	}
}
