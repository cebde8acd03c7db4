// Stand-in for the maker's encryption library com.belsavik.encryptme (EncryptMEFactory), which can't
// be had. The real library carries the backend's RSA public key; the stand-in makes one RSA-2048 key
// pair per process and hands its private half to the backend stand-in (BackendStub).
package com.belsavik.encryptme;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;

import javax.annotation.Nonnull;

/**
 * Creates encryption sessions against the backend's RSA key.
 */
public final class EncryptMEFactory {

    private static final KeyPair SERVER_KEY_PAIR = generateKeyPair();

    private EncryptMEFactory() {
    }

    /**
     * @param debug the real library's flag; the SDK passes false. The stand-in has a single key pair,
     *              so the flag changes nothing here.
     * @return a new session with its own AES key.
     */
    @Nonnull
    public static EncryptME getEncryptME(final boolean debug) {
        return new EncryptME(SERVER_KEY_PAIR.getPublic());
    }

    /**
     * @return the private half of the key pair, which only the backend stand-in uses.
     */
    @Nonnull
    public static PrivateKey getServerPrivateKey() {
        return SERVER_KEY_PAIR.getPrivate();
    }

    @Nonnull
    private static KeyPair generateKeyPair() {
        try {
            final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
