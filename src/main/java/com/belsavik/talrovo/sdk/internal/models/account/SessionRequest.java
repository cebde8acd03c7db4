package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import javax.annotation.Nonnull;

/**
 * A broker request to the user service made within the session of the given token.
 */
public class SessionRequest extends BrokerRequest {

    @Nonnull
    private final String sessionToken;

    public SessionRequest(@Nonnull final String sessionToken) {
        this.sessionToken = sessionToken;
    }

    @Nonnull
    public String getSessionToken() {
        return sessionToken;
    }
}
