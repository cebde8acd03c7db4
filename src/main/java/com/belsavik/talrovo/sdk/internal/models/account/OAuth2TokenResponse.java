/*
 * Immutable holder for the parts of a token response: access token, expiresIn, token type, and an
 * id token and scope that may be absent. equals and hashCode cover all five fields, so two
 * responses match only when every field matches.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OAuth2TokenResponse {

    @Nonnull
    private final String accessToken;
    @Nonnull
    private final Integer expiresIn;
    /**
     * Either nullable field can be absent; Objects.equals counts two nulls as equal, so two
     * responses without an id token match on this field.
     */
    @Nullable
    private final String idToken;
    @Nullable
    private final String scope;
    @Nonnull
    private final String tokenType;

    public OAuth2TokenResponse(@Nonnull final String accessToken,
                               @Nonnull final Integer expiresIn,
                               @Nullable final String idToken,
                               @Nullable final String scope,
                               @Nonnull final String tokenType) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.idToken = idToken;
        this.scope = scope;
        this.tokenType = tokenType;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(final Object o) {
        boolean result;
        // The classes must match exactly, and a null argument gives false.
        if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            OAuth2TokenResponse that = (OAuth2TokenResponse) o;
            // expiresIn is an Integer, so it is compared with Objects.equals by value rather than
            // by reference.
            if (Objects.equals(accessToken, that.accessToken)
                    && Objects.equals(expiresIn, that.expiresIn)
                    && Objects.equals(idToken, that.idToken)
                    && Objects.equals(scope, that.scope)
                    && Objects.equals(tokenType, that.tokenType)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts a null idToken or scope and hashes the same five fields that equals
        // compares.
        return Objects.hash(accessToken, expiresIn, idToken, scope, tokenType);
    }

    @Nonnull
    public String getAccessToken() {
        return accessToken;
    }

    @Nonnull
    public Integer getExpiresIn() {
        return expiresIn;
    }

    @Nullable
    public String getIdToken() {
        return idToken;
    }

    @Nullable
    public String getScope() {
        return scope;
    }

    @Nonnull
    public String getTokenType() {
        return tokenType;
    }
}
