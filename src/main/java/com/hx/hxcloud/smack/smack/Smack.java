/*
 * Contract for one XMPP session: log in with a connection listener, log out, check authentication,
 * and send IQ or message stanzas. SmackImpl implements it.
 */
package com.hx.hxcloud.smack.smack;

import com.hx.hxcloud.smack.exception.XXException;
import com.hx.hxcloud.smack.packet.MessagePacket;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.packet.IQ;

public interface Smack {

    boolean login(String userName, String password, ConnectionListener connectionListener) throws XXException;

    boolean logout();

    boolean isAuthenticated();

    void sendIQ(IQ iq);

    void sendMessage(MessagePacket messagePacket);
}
