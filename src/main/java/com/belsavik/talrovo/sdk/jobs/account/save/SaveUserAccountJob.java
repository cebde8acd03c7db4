/*
 * Serializes one UserAccount to JSON with JsonConverter and stores it in PlatformCredentialStorage
 * under the fixed name CREDENTIAL_USER_ACCOUNT. GetLoginStatusUseCase reads it from there, and
 * AccountLogoutUseCase deletes it. Each job is bound to a single account, and instances are
 * created only through the nested Factory, which holds the storage and converter.
 */
package com.belsavik.talrovo.sdk.jobs.account.save;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Saves the account the user is logged into in the credential storage, where the login status is
 * read from.
 */
public class SaveUserAccountJob {

    /**
     * The credential name the account is saved under.
     */
    public static final String CREDENTIAL_USER_ACCOUNT = "userAccount";

    @Nonnull
    private final PlatformCredentialStorage credentialStorage;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final UserAccount userAccount;

    private SaveUserAccountJob(
            @Nonnull final PlatformCredentialStorage credentialStorage,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final UserAccount userAccount) {
        this.credentialStorage = credentialStorage;
        this.jsonConverter = jsonConverter;
        this.userAccount = userAccount;
    }

    /**
     * When conversion fails, nothing is written and the JSONException's message becomes a
     * JsonError.
     */
    @Nonnull
    public JobResult<Void> execute() {
        final String json;
        try {
            json = jsonConverter.convert(userAccount);
        } catch (JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
        final Result<Void> result = credentialStorage.saveCredential(CREDENTIAL_USER_ACCOUNT, json);
        // The storage result's failure is passed through as is, so a successful save yields a
        // result with both slots null.
        return new JobResult<>(null, result.getFailure());
    }

    /**
     * Holds the storage and converter so that callers such as OpenSessionJob supply only the
     * account to save.
     */
    public static class Factory {

        @Nonnull
        private final PlatformCredentialStorage credentialStorage;
        @Nonnull
        private final JsonConverter jsonConverter;

        public Factory(
                @Nonnull final PlatformCredentialStorage credentialStorage,
                @Nonnull final JsonConverter jsonConverter) {
            this.credentialStorage = credentialStorage;
            this.jsonConverter = jsonConverter;
        }

        @Nonnull
        public SaveUserAccountJob create(@Nonnull final UserAccount userAccount) {
            return new SaveUserAccountJob(credentialStorage, jsonConverter, userAccount);
        }
    }
}
