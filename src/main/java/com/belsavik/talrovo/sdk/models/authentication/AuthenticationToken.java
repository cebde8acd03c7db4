package com.belsavik.talrovo.sdk.models.authentication;

import javax.annotation.Nonnull;

/**
 * The session token the user service gave at login or account creation, with its expiry in
 * milliseconds since the epoch.
 */
public class AuthenticationToken {

    @Nonnull
    private final String token;
    private final long expiry;

    public AuthenticationToken(@Nonnull final String token, final long expiry) {
        this.token = token;
        this.expiry = expiry;
    }

    @Nonnull
    public String getToken() {
        return token;
    }

    public long getExpiry() {
        return expiry;
    }
}
