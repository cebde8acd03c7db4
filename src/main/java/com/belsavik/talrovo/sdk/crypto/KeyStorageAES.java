package com.belsavik.talrovo.sdk.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.annotation.Nonnull;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * AES keys kept by the device in the Android key store, by alias. A key is created there the first
 * time its alias is asked for and never leaves the key store.
 */
public class KeyStorageAES {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private static final int KEY_SIZE = 256;

    /**
     * @return the key stored under the alias, created first if there is none.
     */
    @Nonnull
    public synchronized SecretKey getOrCreateKey(@Nonnull final String alias) throws CryptoException {
        try {
            final KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            if (keyStore.containsAlias(alias)) {
                return (SecretKey) keyStore.getKey(alias, null);
            }
            final KeyGenerator keyGenerator =
                    KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            // The IV is chosen by InitVectorGenerator, so randomized encryption is turned off.
            keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(false)
                    .setKeySize(KEY_SIZE)
                    .build());
            return keyGenerator.generateKey();
        } catch (final Exception e) {
            throw new CryptoException("Failed getting the AES key " + alias + " from the key store.", e);
        }
    }
}
