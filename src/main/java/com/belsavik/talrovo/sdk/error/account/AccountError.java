package com.belsavik.talrovo.sdk.error.account;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Errors in the "account" domain. Codes 200 (underlying network error) and 900 (unexpected error)
 * are used by the callers for wrapped failures, so the numbered codes stay in the 100s.
 */
public class AccountError extends Error {

    public static final String DOMAIN_ACCOUNT = "account";

    public static final Integer CODE_NOT_LOGGED_IN = 101;
    public static final Integer CODE_ANOTHER_USER_ALREADY_LOGGED_IN = 102;
    public static final Integer CODE_CREATION_FAILED_INVALID_EMAIL_FORMAT = 103;
    public static final Integer CODE_WEAK_PASSWORD = 104;
    public static final Integer CODE_CREATION_FAILED_USERNAME_UNAVAILABLE = 105;
    public static final Integer CODE_PAGE_SIZE_MUST_BE_POSITIVE = 106;
    public static final Integer CODE_PAGE_SIZE_EXCEEDS_MAXIMUM = 107;
    public static final Integer CODE_INCORRECT_PASSWORD = 108;
    public static final Integer CODE_SESSION_EXPIRED = 109;
    public static final Integer CODE_UNKNOWN_EMAIL_ADDRESS = 110;
    public static final Integer CODE_ENTITLEMENT_NOT_FOUND = 111;
    public static final Integer CODE_PRODUCT_RESTRICTION_NOT_AVAILABLE = 112;

    public AccountError(@Nonnull final Integer code, @Nonnull final String description, @Nullable final Error cause) {
        super(DOMAIN_ACCOUNT, code, description, cause);
    }
}
