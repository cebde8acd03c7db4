/*
 * Stores the session token as JSON under one credential key. Saving serializes the token and
 * reading parses it back, and each of the three operations runs while holding a single lock
 * object. getLock exposes that lock so a caller can hold it across several steps. Java monitors
 * are reentrant, so such a caller can still call saveToken, getToken or deleteToken on the same
 * thread. Failures come back inside a JobResult rather than as exceptions.
 */
package com.belsavik.talrovo.sdk.jobs.authentication;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Keeps the user's session token in the credential storage. Code that saves or deletes the token
 * together with other session data holds {@link #getLock()} meanwhile.
 */
public class AuthenticationTokenRepository {

    static final String CREDENTIAL_AUTHENTICATION_TOKEN = "authenticationToken";

    /**
     * One monitor per repository. The three token operations and any holder of getLock synchronize
     * on it, so token saves, reads and deletes do not interleave with each other.
     */
    @Nonnull
    private final Object lock = new Object();
    @Nonnull
    private final PlatformCredentialStorage credentialStorage;
    @Nonnull
    private final JsonConverter jsonConverter;

    public AuthenticationTokenRepository(
            @Nonnull final PlatformCredentialStorage credentialStorage,
            @Nonnull final JsonConverter jsonConverter) {
        this.credentialStorage = credentialStorage;
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public Object getLock() {
        return lock;
    }

    @Nonnull
    public JobResult<Void> saveToken(@Nonnull final AuthenticationToken authenticationToken) {
        synchronized (lock) {
            final String json;
            try {
                json = jsonConverter.convert(authenticationToken);
            } catch (JSONException e) {
                return new JobResult<>(null, new JsonError(e.getMessage()));
            }
            final Result<Void> result = credentialStorage.saveCredential(CREDENTIAL_AUTHENTICATION_TOKEN, json);
            // The storage result's failure is passed through as it is, and the success value is
            // always null.
            return new JobResult<>(null, result.getFailure());
        }
    }

    /**
     * @return the saved token, or a null success when none is saved.
     */
    @Nonnull
    public JobResult<AuthenticationToken> getToken() {
        synchronized (lock) {
            final Result<String> result = credentialStorage.getCredential(CREDENTIAL_AUTHENTICATION_TOKEN);
            // A null success from the storage means no token is saved. That case returns here with
            // no token and no failure, while a storage failure returns here with that failure.
            if (result.hasFailed() || result.getSuccess() == null) {
                return new JobResult<>(null, result.getFailure());
            }
            try {
                return new JobResult<>(jsonConverter.convert(result.getSuccess(), AuthenticationToken.class), null);
            } catch (JSONException e) {
                // Stored JSON that does not parse into AuthenticationToken is reported as a
                // JsonError, and the stored value is left in place.
                return new JobResult<>(null, new JsonError(e.getMessage()));
            }
        }
    }

    @Nonnull
    public JobResult<Void> deleteToken() {
        synchronized (lock) {
            final Result<Void> result = credentialStorage.deleteCredential(CREDENTIAL_AUTHENTICATION_TOKEN);
            return new JobResult<>(null, result.getFailure());
        }
    }
}
