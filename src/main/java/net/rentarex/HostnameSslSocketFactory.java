/*
 * SSL socket factory for an HttpsURLConnection. When the connection layers TLS over its plain
 * socket, the factory instead opens a fresh SSLSocket to the same address and port through the
 * platform certificate socket factory. It limits that socket to protocols whose names start with
 * TLS, sets the server name, and checks the session against the default hostname verifier. The
 * hostname given to the constructor takes precedence, and the host passed by the connection is
 * used only when none was given. Only the layered createSocket builds a socket.
 */
package net.rentarex;

import android.net.SSLCertificateSocketFactory;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import util.Log2;

/**
 * Replaces a layered socket with a new SSL socket from the platform's certificate socket factory
 * and sets the hostname on it.
 */
public final class HostnameSslSocketFactory extends SSLSocketFactory {
    /**
     * Name used for the server name and the hostname check. It is public and mutable, and it is
     * filled in from the first layered call if it is still null.
     */
    public String hostname;
    public Method setHostnameMethod = null;

    public HostnameSslSocketFactory(String host) {
        this.hostname = host;
    }

    @Override
    public java.net.Socket createSocket(java.net.Socket plainSocket, String host, int port, boolean close) throws IOException {

        if (this.hostname == null) {
            this.hostname = host;
        }

        Log2.log(new Object[]{}, "");
        // The peer address is read before the plain socket may be closed, because the new SSL
        // socket connects to it directly instead of wrapping the plain one.
        java.net.InetAddress address = plainSocket.getInetAddress();
        if (close) {
            plainSocket.close();
        }

        // A handshake timeout of 0 means the handshake may wait without limit.
        SSLCertificateSocketFactory socket = (SSLCertificateSocketFactory) SSLCertificateSocketFactory
                .getDefault(0);
        SSLSocket ss = (SSLSocket) socket.createSocket(address, port);

        java.util.List<String> tlsProtocols = new java.util.ArrayList<>();
        // Example: if the socket supports SSLv3, TLSv1, TLSv1.1 and TLSv1.2, only the three TLS
        // entries stay enabled.
        for (String protocol : ss.getSupportedProtocols()) {
            if (protocol.startsWith("TLS")) {
                tlsProtocols.add(protocol);
            }
        }
        ss.setEnabledProtocols(tlsProtocols.toArray(new String[0]));

        // The hostname is set before the session is read so the handshake carries the server name.
        // getSession() then runs the handshake if it has not happened yet.
        socket.setHostname(ss, this.hostname);
        // A failed check throws instead of returning the socket, so nothing is sent over a session
        // whose name did not match.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(this.hostname, ss.getSession())) {
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + this.hostname);
        }
        Log2.log(new Object[]{}, "");
        return ss;
    }

    @Override
    public Socket createSocket(String host, int port) {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localhost, int localPort) {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
        return null;
    }

    @Override
    public Socket createSocket() {
        return null;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }
}
