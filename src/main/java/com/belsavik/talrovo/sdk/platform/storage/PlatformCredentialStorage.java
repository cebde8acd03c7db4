package com.belsavik.talrovo.sdk.platform.storage;

import javax.annotation.Nonnull;

/**
 * Credentials (such as tokens and ids) kept encrypted on the device, by name.
 */
public interface PlatformCredentialStorage {

    @Nonnull
    Result<Void> saveCredential(@Nonnull String name, @Nonnull String value);

    /**
     * @return the credential, or a null success when none is saved under the name.
     */
    @Nonnull
    Result<String> getCredential(@Nonnull String name);

    @Nonnull
    Result<Void> deleteCredential(@Nonnull String name);
}
