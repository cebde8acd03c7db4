package com.belsavik.talrovo.sdk.crypto;

import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the key store access: {@link KeyStorageAES} and the file storage's
 * {@link SecretKeyProvider}.
 */
public class AndroidKeyStoreModule implements Module {

    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        final KeyStorageAES keyStorageAES = new KeyStorageAES();
        serviceLocator.addService(keyStorageAES);
        serviceLocator.addService(new SecretKeyProvider(keyStorageAES));
    }
}
