/*
 * Holds card numbers and security codes for up to two cards per order, each encrypted, in a map in
 * memory. The eight public save and get methods build a map key from a slot prefix and the order
 * id and pass it to save or get. Those two encrypt or decrypt with a key store key fetched by
 * alias on every call. save, get and clear are synchronized on the instance, and that lock guards
 * the HashMap, which has no locking of its own. Values live only in this map, and clear drops them
 * all at once.
 */
package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.crypto.AESBytesDecryptor;
import com.belsavik.talrovo.sdk.crypto.AESBytesEncryptor;
import com.belsavik.talrovo.sdk.crypto.CryptoException;
import com.belsavik.talrovo.sdk.crypto.InitVectorGenerator;
import com.belsavik.talrovo.sdk.crypto.KeyStorageAES;
import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Keeps each value in memory as its init vector and its AES-GCM cipher text, under a key from the
 * key store, so that card details never sit in memory as plain text.
 */
public class AndroidEncryptedMemoryStorage implements PlatformEncryptedMemoryStorage {

    /**
     * Alias under which keyStorageAES gives the one key used for every value in this storage.
     */
    private static final String MEMORY_STORAGE_KEY_ALIAS = "talrovo_memory_storage_key";

    /**
     * Slot prefixes keep the four kinds of value apart for the same order: for order id "A7", card
     * 1's number goes under "cardNumber1:A7" and card 2's under "cardNumber2:A7".
     */
    private static final String CARD_NUMBER_1 = "cardNumber1:";
    private static final String CARD_NUMBER_2 = "cardNumber2:";
    private static final String SECURITY_CODE_1 = "securityCode1:";
    private static final String SECURITY_CODE_2 = "securityCode2:";

    @Nonnull private final KeyStorageAES keyStorageAES;
    @Nonnull private final AESBytesEncryptor.Factory encryptorFactory;
    @Nonnull private final AESBytesDecryptor.Factory decryptorFactory;
    @Nonnull private final ExceptionToErrorConverter exceptionToErrorConverter;
    @Nonnull private final InitVectorGenerator initVectorGenerator;

    /**
     * Values by slot and order id, each as {init vector, cipher text}.
     */
    @Nonnull private final Map<String, byte[][]> values = new HashMap<>();

    public AndroidEncryptedMemoryStorage(@Nonnull final KeyStorageAES keyStorageAES,
                                         @Nonnull final AESBytesEncryptor.Factory encryptorFactory,
                                         @Nonnull final AESBytesDecryptor.Factory decryptorFactory,
                                         @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
                                         @Nonnull final InitVectorGenerator initVectorGenerator) {
        this.keyStorageAES = keyStorageAES;
        this.encryptorFactory = encryptorFactory;
        this.decryptorFactory = decryptorFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.initVectorGenerator = initVectorGenerator;
    }

    @Nonnull
    @Override
    public Result<Void> savePaymentCardNumberForCard1(@Nonnull final String orderId, @Nonnull final String paymentCardNumber) {
        return save(CARD_NUMBER_1 + orderId, paymentCardNumber);
    }

    @Nonnull
    @Override
    public Result<Void> savePaymentCardNumberForCard2(@Nonnull final String orderId, @Nonnull final String paymentCardNumber) {
        return save(CARD_NUMBER_2 + orderId, paymentCardNumber);
    }

    @Nonnull
    @Override
    public Result<Void> saveSecurityCodeForCard1(@Nonnull final String orderId, @Nonnull final String securityCode) {
        return save(SECURITY_CODE_1 + orderId, securityCode);
    }

    @Nonnull
    @Override
    public Result<Void> saveSecurityCodeForCard2(@Nonnull final String orderId, @Nonnull final String securityCode) {
        return save(SECURITY_CODE_2 + orderId, securityCode);
    }

    @Nonnull
    @Override
    public Result<String> getPaymentCardNumberForCard1(@Nonnull final String orderId) {
        return get(CARD_NUMBER_1 + orderId);
    }

    @Nonnull
    @Override
    public Result<String> getPaymentCardNumberForCard2(@Nonnull final String orderId) {
        return get(CARD_NUMBER_2 + orderId);
    }

    @Nonnull
    @Override
    public Result<String> getSecurityCodeForCard1(@Nonnull final String orderId) {
        return get(SECURITY_CODE_1 + orderId);
    }

    @Nonnull
    @Override
    public Result<String> getSecurityCodeForCard2(@Nonnull final String orderId) {
        return get(SECURITY_CODE_2 + orderId);
    }

    /**
     * Drops every stored value for all orders; the key store key is not touched.
     */
    @Override
    public synchronized void clear() {
        values.clear();
    }

    @Nonnull
    private synchronized Result<Void> save(@Nonnull final String name, @Nonnull final String value) {
        try {
            // Each save gets a new init vector, kept next to its cipher text because decryption
            // needs both.
            final byte[] initVector = initVectorGenerator.generateInitVector();
            final byte[] encrypted = encryptorFactory
                    .create(keyStorageAES.getOrCreateKey(MEMORY_STORAGE_KEY_ALIAS), initVector)
                    .encrypt(value.getBytes(StandardCharsets.UTF_8));
            // put replaces any earlier value for the same slot and order id.
            values.put(name, new byte[][]{initVector, encrypted});
            return new Result<>(null, null);
        } catch (final CryptoException e) {
            // Any crypto failure, including one while getting the key, is reported as
            // CODE_WRITE_FAILED before put runs, so an earlier value for the name stays.
            return new Result<>(null, new StorageError(StorageError.CODE_WRITE_FAILED,
                    "Failed encrypting a value in memory.", exceptionToErrorConverter.convertExceptionToError(e)));
        }
    }

    @Nonnull
    private synchronized Result<String> get(@Nonnull final String name) {
        final byte[][] stored = values.get(name);
        // Unlike in the encrypted file storage, a value never saved, or dropped by clear, is an
        // error here: CODE_READ_FAILED with no cause. The message includes the map key, so the
        // order id, but not the value.
        if (stored == null) {
            return new Result<>(null, new StorageError(StorageError.CODE_READ_FAILED,
                    "No value saved in memory for " + name + ".", null));
        }
        try {
            // stored[0] is the init vector and stored[1] the cipher text, in the order save put
            // them.
            final byte[] decrypted = decryptorFactory
                    .create(keyStorageAES.getOrCreateKey(MEMORY_STORAGE_KEY_ALIAS), stored[0])
                    .decrypt(stored[1]);
            // The decrypted value leaves as a plain String; only the map keeps it encrypted.
            return new Result<>(new String(decrypted, StandardCharsets.UTF_8), null);
        } catch (final CryptoException e) {
            return new Result<>(null, new StorageError(StorageError.CODE_READ_FAILED,
                    "Failed decrypting a value in memory.", exceptionToErrorConverter.convertExceptionToError(e)));
        }
    }
}
