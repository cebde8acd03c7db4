/*
 * Adds the crypto services to the service locator: factories for the AES encryptor and decryptor,
 * which are built per key and init vector, and a single init vector generator instance.
 */
package com.belsavik.talrovo.sdk.crypto;

import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the AES encryptor and decryptor factories and the {@link InitVectorGenerator}.
 */
public class AndroidCryptoModule implements Module {

    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        serviceLocator.addService(new AESBytesEncryptor.Factory());
        serviceLocator.addService(new AESBytesDecryptor.Factory());
        serviceLocator.addService(new InitVectorGenerator());
    }
}
