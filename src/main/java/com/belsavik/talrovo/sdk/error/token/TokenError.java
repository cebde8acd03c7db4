/*
 * Defines the "token" error domain. Its three codes describe a token response that lacks its body
 * field, carries a null or empty token, or holds a token that does not parse as a JWT. Both the
 * description and the cause are optional.
 */
package com.belsavik.talrovo.sdk.error.token;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Errors in the "token" domain: getting an edge authentication token for a backend service.
 */
public class TokenError extends Error {

    public static final String DOMAIN_TOKEN = "token";

    public static final Integer CODE_TOKEN_RESPONSE_JSON_HAS_MISSING_BODY_FIELD = 101;
    public static final Integer CODE_TOKEN_RESPONSE_JSON_HAS_NULL_OR_EMPTY_TOKEN = 102;
    public static final Integer CODE_TOKEN_IS_NOT_A_JWT = 103;

    public TokenError(@Nonnull final Integer code, @Nullable final String description, @Nullable final Error cause) {
        super(DOMAIN_TOKEN, code, description, cause);
    }
}
