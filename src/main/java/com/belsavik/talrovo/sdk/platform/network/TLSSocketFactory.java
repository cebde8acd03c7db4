/*
 * Wraps the socket factory of a TLS SSLContext built with the given trust managers. Each
 * createSocket overload delegates with the same arguments and passes the result through enableTLS.
 * Plain, layered and bound sockets therefore all get the same protocol list, while cipher suites
 * pass through unchanged.
 */
package com.belsavik.talrovo.sdk.platform.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Makes TLS sockets that trust the given managers and have TLS 1.2 and 1.3 switched on where the
 * device supports them.
 */
public class TLSSocketFactory extends SSLSocketFactory {

    /**
     * Protocols to switch on when a socket supports them; other protocols stay as the delegate set
     * them.
     */
    private static final List<String> TLS_PROTOCOLS = Arrays.asList("TLSv1.2", "TLSv1.3");

    @Nonnull
    private final SSLSocketFactory delegate;

    public TLSSocketFactory(@Nonnull final TrustManager[] trustManagers)
            throws NoSuchAlgorithmException, KeyManagementException {
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom lets
        // the context use its default source.
        sslContext.init(null, trustManagers, null);
        delegate = sslContext.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return enableTLS(delegate.createSocket());
    }

    @Override
    public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
            throws IOException {
        // Layers TLS over an already connected socket, for example a proxy tunnel; autoClose
        // decides whether closing the TLS socket also closes the underlying one.
        return enableTLS(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort)
            throws IOException {
        return enableTLS(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress,
                               final int localPort) throws IOException {
        return enableTLS(delegate.createSocket(address, port, localAddress, localPort));
    }

    @Nonnull
    private Socket enableTLS(@Nonnull final Socket socket) {
        // Only SSLSocket instances are changed; any other socket is returned as it came.
        if (socket instanceof SSLSocket) {
            final SSLSocket sslSocket = (SSLSocket) socket;
            // Starts from the protocols already enabled and only adds to them, so none is removed.
            // Example: enabled {TLSv1.1} and supported {TLSv1.1, TLSv1.2} give {TLSv1.1, TLSv1.2};
            // a device without TLSv1.3 does not get it.
            final List<String> protocols = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if (TLS_PROTOCOLS.contains(protocol) && !protocols.contains(protocol)) {
                    protocols.add(protocol);
                }
            }
            // Applied to each freshly created socket, so it takes effect for that socket's
            // handshake.
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }
}
