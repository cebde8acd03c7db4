package com.belsavik.talrovo.sdk.internal.models.account;

import javax.annotation.Nullable;

/**
 * The header of a user service answer: the session it opened, if any, and when that session
 * expires (milliseconds since the epoch).
 */
public class UserServiceHeader {

    @Nullable
    private final String sessionToken;
    private final long sessionTokenExpiry;

    public UserServiceHeader(@Nullable final String sessionToken, final long sessionTokenExpiry) {
        this.sessionToken = sessionToken;
        this.sessionTokenExpiry = sessionTokenExpiry;
    }

    @Nullable
    public String getSessionToken() {
        return sessionToken;
    }

    public long getSessionTokenExpiry() {
        return sessionTokenExpiry;
    }
}
