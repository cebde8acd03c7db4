/*
 * Defines the error type for the account-login domain. Every instance carries the domain
 * "account.login", a numeric code and a description, with an optional cause handed to the base
 * Error. notifyLoginError turns any incoming Error into a failed JobResult: a login-domain error
 * is kept as is, and any other error is wrapped as a network error (200) or an unexpected error
 * (900). The nested runtime exception lets a login Error be thrown and recovered later through
 * getFailure.
 */
package com.belsavik.talrovo.sdk.error.account;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LoginError extends Error {

    /**
     * Set on every LoginError by the constructor, and compared against the incoming error's domain
     * in notifyLoginError to decide whether wrapping is needed.
     */
    public static final String DOMAIN_ACCOUNT_LOGIN = "account.login";

    public static final String DESCRIPTION_ANOTHER_USER_ALREADY_LOGGED_IN = "Another user is currently logged in. Please log out and retry.";
    public static final String DESCRIPTION_DEVICE_SWITCH_INFORMATION_MISSING_FROM_SERVER_RESPONSE = "Device switch information missing from server response.";
    public static final String DESCRIPTION_USERNAME_OR_PASSWORD_INVALID = "Username or password is invalid.";
    public static final String DESCRIPTION_USER_BLOCKED = "User is blocked";
    public static final String DESCRIPTION_ENTITLEMENT_REQUIRED = "The external-authentication entitlement is required for this API";
    public static final String DESCRIPTION_SESSION_TOKEN_NULL = "Missing session token";
    public static final String DESCRIPTION_FAILED_SAVING_AUTHENTICATION_TOKEN = "Failed saving the authentication token";

    /**
     * Codes must stay distinct within this domain, including the second block declared further
     * down (128 to 142); 200 and 900 are already taken by the wrapping factories.
     */
    public static final Integer CODE_ANOTHER_USER_ALREADY_LOGGED_IN = 102;
    public static final Integer CODE_UNEXPECTED_REASON_IN_SERVER_RESPONSE = 104;
    public static final Integer CODE_USERNAME_OR_PASSWORD_INVALID = 105;
    public static final Integer CODE_USER_BLOCKED = 106;
    public static final Integer CODE_DEVICE_SWITCH_INFORMATION_MISSING_FROM_ACCOUNT_LOGIN_RESPONSE = 107;
    public static final Integer CODE_ENTITLEMENT_REQUIRED = 118;
    public static final Integer CODE_SESSION_TOKEN_NULL = 121;
    public static final Integer CODE_FAILED_SAVING_AUTHENTICATION_TOKEN = 125;
    public static final Integer CODE_DEVICE_SWITCH_INFORMATION_MISSING_FROM_LOGIN_WITH_EXTERNAL_TOKEN_RESPONSE = 126;

    public LoginError(@Nonnull final Integer code, @Nonnull final String description) {
        this(code, description, null);
    }

    public LoginError(@Nonnull final Integer code, @Nonnull final String description, @Nullable final Error cause) {
        super(DOMAIN_ACCOUNT_LOGIN, code, description, cause);
    }

    /**
     * Maps an error to a failed {@link JobResult} in the login domain.
     * @param error Job result as an error
     * @param <T> Type of response
     * @return the error itself if it is a Login error, otherwise a Login error wrapping it
     */
    @Nonnull
    public static <T> JobResult<T> notifyLoginError(@Nonnull final Error error) {
        // Exact, case-sensitive match, so an error already in this domain keeps its specific code
        // instead of being rewrapped as 900.
        if (DOMAIN_ACCOUNT_LOGIN.equals(error.getDomain())) {
            // A failed JobResult here is a null value paired with a non-null error.
            return new JobResult<>(null, error);
        } else {
            // Checked only after the domain test, so a login error is never reclassified; a
            // foreign error that containsErrorDomain matches to "network.http" becomes code 200
            // with the original kept as its cause.
            if (error.containsErrorDomain("network.http")) {
                return new JobResult<>(null, underlyingNetworkError(error));
            }
            // Fallback for every remaining domain, for example an error from a storage layer
            // becomes LoginError 900 wrapping it.
            return new JobResult<>(null, unexpectedError(error));
        }
    }

    @Nonnull
    public static Error underlyingNetworkError(@Nonnull final Error error) {
        return new LoginError(200, "Underlying network error.", error);
    }

    @Nonnull
    public static Error unexpectedError(@Nonnull final Error error) {
        return new LoginError(900, "Unexpected error.", error);
    }

    @Nonnull
    public static Error clientIdIsEmptyError() {
        // These four factories each build a fresh cause-less error with the same generic pointer
        // text, so callers can tell them apart only by code (139 to 142).
        return new LoginError(LoginError.CODE_CLIENT_ID_IS_EMPTY, "See the 'Handling Errors from the SDK' page (https://wiki.sdk-vendor.example/handling-errors) for information about this error.");
    }

    @Nonnull
    public static Error authCodeIsEmptyError() {
        return new LoginError(LoginError.CODE_AUTH_CODE_IS_EMPTY, "See the 'Handling Errors from the SDK' page (https://wiki.sdk-vendor.example/handling-errors) for information about this error.");
    }

    @Nonnull
    public static Error redirectUriIsEmptyError() {
        return new LoginError(LoginError.CODE_REDIRECT_URI_IS_EMPTY, "See the 'Handling Errors from the SDK' page (https://wiki.sdk-vendor.example/handling-errors) for information about this error.");
    }

    @Nonnull
    public static Error authenticationFailedError() {
        return new LoginError(LoginError.CODE_AUTHENTICATION_FAILED, "See the 'Handling Errors from the SDK' page (https://wiki.sdk-vendor.example/handling-errors) for information about this error.");
    }

    /**
     * Declared after the methods but still assigned during class initialisation, which completes
     * before any static factory can run.
     */
    public static final Integer CODE_BAD_SESSION_TOKEN = 128;
    public static final Integer CODE_ACCOUNT_BLOCKED = 129;
    public static final Integer CODE_INVALID_REQUEST = 130;
    public static final Integer CODE_TOKEN_EXPIRED = 131;
    public static final Integer CODE_CANNOT_PARSE_TOKEN = 132;
    public static final Integer CODE_FAILED_VERIFYING_SIGNATURE = 133;
    public static final Integer CODE_INVALID_TOKEN_FORMAT = 134;
    public static final Integer CODE_BAD_CREDENTIALS = 135;
    public static final Integer CODE_FAILED_PARSING_JSON = 136;
    public static final Integer CODE_FAILED_EXTRACTING_USERNAME = 137;
    public static final Integer CODE_UNVERIFIED_ACCOUNT = 138;
    public static final Integer CODE_CLIENT_ID_IS_EMPTY = 139;
    public static final Integer CODE_AUTH_CODE_IS_EMPTY = 140;
    public static final Integer CODE_REDIRECT_URI_IS_EMPTY = 141;
    public static final Integer CODE_AUTHENTICATION_FAILED = 142;

    /**
     * Runtime exception signalling a login domain failure, with the reported {@link Error}
     * wrapped up in the exception.
     */
    public static class AccountLoginDomainException extends RuntimeException {

        private final Error failure;

        public AccountLoginDomainException(final Error failure) {
            // The message is the Error's description, which means failure must be non-null; code
            // and domain stay reachable through getFailure.
            super(failure.getDescription());
            this.failure = failure;
        }

        public Error getFailure() {
            return this.failure;
        }
    }
}
