/*
 * Translates a user service failure into the account error domain. It builds a
 * BrokerHttpErrorMapper with six mappings, each turning one user-service error code of a single
 * error type into an account error code with a user-facing message, then applies it to the
 * failure. The mapper is rebuilt on every call and keeps no state between calls.
 */
package com.belsavik.talrovo.sdk.jobs.account;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.constants.UserServiceErrorConstants;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;

import javax.annotation.Nonnull;

/**
 * Maps a failed user service request made within a session to an {@link AccountError}.
 */
public final class UserServiceErrorMapper {

    /**
     * The constructor is private, so the class is used only through its static method.
     */
    private UserServiceErrorMapper() {
    }

    @Nonnull
    public static Error mapError(@Nonnull final Error failure) {
        // Every mapping uses this same source type, and the account domain serves both as the
        // builder's domain and as each target domain.
        final String type = UserServiceErrorConstants.ERROR_TYPE;
        final String domain = AccountError.DOMAIN_ACCOUNT;
        return new BrokerHttpErrorMapper.Builder(domain)
                .addErrorMapping(type, UserServiceErrorConstants.CODE_SESSION_INVALID, domain,
                        AccountError.CODE_SESSION_EXPIRED, "The session has ended. Please log in again.")
                .addErrorMapping(type, UserServiceErrorConstants.CODE_PASSWORD_INCORRECT, domain,
                        AccountError.CODE_INCORRECT_PASSWORD, "The current password is incorrect.")
                .addErrorMapping(type, UserServiceErrorConstants.CODE_CREATION_FAILED_BAD_PASSWORD, domain,
                        AccountError.CODE_WEAK_PASSWORD, "The password provided is too weak.")
                .addErrorMapping(type, UserServiceErrorConstants.CODE_EMAIL_UNKNOWN, domain,
                        AccountError.CODE_UNKNOWN_EMAIL_ADDRESS, "No account has this email address.")
                .addErrorMapping(type, UserServiceErrorConstants.CODE_ENTITLEMENT_UNKNOWN, domain,
                        AccountError.CODE_ENTITLEMENT_NOT_FOUND, "The entitlement was not found.")
                .addErrorMapping(type, UserServiceErrorConstants.CODE_RESTRICTION_UNAVAILABLE, domain,
                        AccountError.CODE_PRODUCT_RESTRICTION_NOT_AVAILABLE,
                        "The product restriction is not available to this account.")
                .build()
                .mapError(failure);
    }
}
