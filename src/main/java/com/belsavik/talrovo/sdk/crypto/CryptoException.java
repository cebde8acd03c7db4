package com.belsavik.talrovo.sdk.crypto;

/**
 * A key could not be had, or bytes or a name could not be encrypted, decrypted or obfuscated.
 */
public class CryptoException extends Exception {

    public CryptoException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
