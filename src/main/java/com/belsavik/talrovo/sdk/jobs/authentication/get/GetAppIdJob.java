package com.belsavik.talrovo.sdk.jobs.authentication.get;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Gets the ID of this installation of the app. It is made from a random UUID the first time it is
 * asked for and kept in the credential storage from then on.
 */
public class GetAppIdJob {

    static final String CREDENTIAL_APP_ID = "appId";

    @Nonnull
    private final PlatformCredentialStorage credentialStorage;
    @Nonnull
    private final PlatformUUIDGenerator uuidGenerator;

    public GetAppIdJob(@Nonnull final PlatformCredentialStorage credentialStorage,
                       @Nonnull final PlatformUUIDGenerator uuidGenerator) {
        this.credentialStorage = credentialStorage;
        this.uuidGenerator = uuidGenerator;
    }

    /**
     * Fails when the storage cannot be read, or a new ID cannot be saved.
     */
    @Nonnull
    public synchronized JobResult<String> execute() {
        final Result<String> savedAppId = credentialStorage.getCredential(CREDENTIAL_APP_ID);
        if (savedAppId.hasFailed()) {
            return new JobResult<>(null, savedAppId.getFailure());
        }
        if (savedAppId.getSuccess() != null) {
            return new JobResult<>(savedAppId.getSuccess(), null);
        }
        final String appId = uuidGenerator.randomUUID();
        final Result<Void> saveResult = credentialStorage.saveCredential(CREDENTIAL_APP_ID, appId);
        if (saveResult.hasFailed()) {
            return new JobResult<>(null, saveResult.getFailure());
        }
        return new JobResult<>(appId, null);
    }
}
