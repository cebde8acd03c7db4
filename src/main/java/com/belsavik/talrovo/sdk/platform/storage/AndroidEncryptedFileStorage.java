/*
 * Encrypts data before writing it through BrandedFileStorage and decrypts it after reading,
 * fetching the key from SecretKeyProvider on every call. Each public method is synchronized on the
 * instance, so within one instance a read never overlaps a write or a delete. Crypto and
 * file-storage exceptions are both caught; failure turns them into a StorageError whose code names
 * the operation. Callers always get a Result rather than a thrown exception of those kinds.
 */
package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.crypto.AESBytesDecryptor;
import com.belsavik.talrovo.sdk.crypto.AESBytesEncryptor;
import com.belsavik.talrovo.sdk.crypto.CryptoException;
import com.belsavik.talrovo.sdk.crypto.InitVectorGenerator;
import com.belsavik.talrovo.sdk.crypto.SecretKeyProvider;
import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;

import java.util.Arrays;

import javax.annotation.Nonnull;

/**
 * Encrypted files in the brand's folders. Each file holds a fresh init vector followed by the
 * AES-GCM cipher text of the data, under the key from {@link SecretKeyProvider}.
 */
public class AndroidEncryptedFileStorage implements PlatformEncryptedFileStorage {

    @Nonnull private final BrandedFileStorage brandedFileStorage;
    @Nonnull private final AESBytesDecryptor.Factory decryptorFactory;
    @Nonnull private final AESBytesEncryptor.Factory encryptorFactory;
    @Nonnull private final SecretKeyProvider secretKeyProvider;
    @Nonnull private final ExceptionToErrorConverter exceptionToErrorConverter;
    @Nonnull private final InitVectorGenerator initVectorGenerator;

    public AndroidEncryptedFileStorage(@Nonnull final BrandedFileStorage brandedFileStorage,
                                       @Nonnull final AESBytesDecryptor.Factory decryptorFactory,
                                       @Nonnull final AESBytesEncryptor.Factory encryptorFactory,
                                       @Nonnull final SecretKeyProvider secretKeyProvider,
                                       @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
                                       @Nonnull final InitVectorGenerator initVectorGenerator) {
        this.brandedFileStorage = brandedFileStorage;
        this.decryptorFactory = decryptorFactory;
        this.encryptorFactory = encryptorFactory;
        this.secretKeyProvider = secretKeyProvider;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.initVectorGenerator = initVectorGenerator;
    }

    @Nonnull
    @Override
    public synchronized Result<Void> writeData(@Nonnull final String folder, @Nonnull final String filename,
                                               @Nonnull final byte[] data) {
        try {
            // Each write gets a new init vector, so the same data written twice gives different
            // file contents.
            final byte[] initVector = initVectorGenerator.generateInitVector();
            final byte[] encrypted = encryptorFactory.create(secretKeyProvider.getSecretKey(), initVector)
                    .encrypt(data);
            // Builds the content as init vector, then cipher text: copyOf makes an array of the
            // total length with the init vector at the front, and arraycopy fills the rest. With n
            // bytes of init vector and c bytes of cipher text the file is n + c bytes, and
            // readData splits it at n.
            final byte[] content = Arrays.copyOf(initVector, initVector.length + encrypted.length);
            System.arraycopy(encrypted, 0, content, initVector.length, encrypted.length);
            brandedFileStorage.write(folder, filename, content);
            return new Result<>(null, null);
        } catch (final CryptoException | FileStorageException e) {
            return failure(StorageError.CODE_WRITE_FAILED, "Failed writing encrypted file " + filename + ".", e);
        }
    }

    @Nonnull
    @Override
    public synchronized Result<byte[]> readData(@Nonnull final String folder, @Nonnull final String filename) {
        try {
            final byte[] content = brandedFileStorage.read(folder, filename);
            // A file that doesn't exist reads as null and is reported as success with no data, not
            // as an error, so callers such as AndroidCredentialStorage see both sides null.
            if (content == null) {
                return new Result<>(null, null);
            }
            // The split point is the fixed INIT_VECTOR_LENGTH, which has to equal the length
            // generateInitVector returns for the written files to decrypt.
            final int ivLength = InitVectorGenerator.INIT_VECTOR_LENGTH;
            final byte[] initVector = Arrays.copyOf(content, ivLength);
            final byte[] encrypted = Arrays.copyOfRange(content, ivLength, content.length);
            return new Result<>(decryptorFactory.create(secretKeyProvider.getSecretKey(), initVector)
                    .decrypt(encrypted), null);
        } catch (final CryptoException | FileStorageException e) {
            return failure(StorageError.CODE_READ_FAILED, "Failed reading encrypted file " + filename + ".", e);
        }
    }

    @Nonnull
    @Override
    public synchronized Result<Void> deleteData(@Nonnull final String folder, @Nonnull final String filename) {
        try {
            // No key is needed to delete; only the branded path is used.
            brandedFileStorage.delete(folder, filename);
            return new Result<>(null, null);
        } catch (final CryptoException | FileStorageException e) {
            return failure(StorageError.CODE_DELETE_FAILED, "Failed deleting encrypted file " + filename + ".", e);
        }
    }

    @Nonnull
    @Override
    public synchronized Result<Void> deleteAllData() {
        try {
            // Deletes each encrypted-data folder in turn. The first exception stops the loop, so
            // later folders are left as they were and the caller gets CODE_DELETE_FAILED.
            for (final String folder : Folder.getEncryptedDataFolders()) {
                brandedFileStorage.deleteFolder(folder);
            }
            return new Result<>(null, null);
        } catch (final CryptoException | FileStorageException e) {
            return failure(StorageError.CODE_DELETE_FAILED, "Failed deleting the encrypted data.", e);
        }
    }

    /**
     * Makes the converted exception the cause of a StorageError with the given code and
     * description. The description names the file but never its content.
     */
    @Nonnull
    private <T> Result<T> failure(@Nonnull final Integer code, @Nonnull final String description,
                                  @Nonnull final Exception e) {
        return new Result<>(null, new StorageError(code, description,
                exceptionToErrorConverter.convertExceptionToError(e)));
    }
}
