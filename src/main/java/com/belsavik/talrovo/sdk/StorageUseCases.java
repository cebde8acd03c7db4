/*
 * Public facade for byte storage by string key. Each method gets a use case for the key through
 * its factory in the ServiceLocator, runs it once and wraps the outcome in a UseCaseResult. The
 * save, read and delete operations have only the key in common.
 */
package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.guest_storage.delete.DeleteGuestDataUseCase;
import com.belsavik.talrovo.sdk.jobs.guest_storage.get.GetGuestDataUseCase;
import com.belsavik.talrovo.sdk.jobs.guest_storage.save.SaveGuestDataUseCase;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

public class StorageUseCases {

    private final ServiceLocator serviceLocator;

    StorageUseCases(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    /**
     * The array is passed to the factory without being copied in this method; the key is forwarded
     * unchanged.
     */
    public UseCaseResult<Void> saveData(final String key, final byte[] data) {
        final SaveGuestDataUseCase saveGuestDataUseCase =
                serviceLocator
                        .get(SaveGuestDataUseCase.Factory.class)
                        .create(key, data);
        return new UseCaseResult<>(saveGuestDataUseCase.execute());
    }

    /**
     * The stored bytes come back as a byte[] inside the result; the key is passed on unchanged,
     * null included.
     */
    public UseCaseResult<byte[]> getData(final String key) {
        final GetGuestDataUseCase getGuestDataUseCase =
                serviceLocator
                        .get(GetGuestDataUseCase.Factory.class)
                        .create(key);
        return new UseCaseResult<>(getGuestDataUseCase.execute());
    }

    public UseCaseResult<Void> deleteData(final String key) {
        final DeleteGuestDataUseCase deleteGuestDataUseCase =
                serviceLocator
                        .get(DeleteGuestDataUseCase.Factory.class)
                        .create(key);
        return new UseCaseResult<>(deleteGuestDataUseCase.execute());
    }

}
