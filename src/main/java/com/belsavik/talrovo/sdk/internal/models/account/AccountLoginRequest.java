/*
 * Carries the login inputs as an immutable BrokerRequest: a username and password for a credential
 * login, or an external token, plus whether to remember the login. Every credential field may be
 * null and the constructor checks no combination. Choosing which fields are filled, and rejecting
 * an empty request, falls to the code that builds it.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import javax.annotation.Nullable;

/**
 * The broker request that opens a session: with a username and password, or with an external
 * token instead.
 */
public class AccountLoginRequest extends BrokerRequest {

    @Nullable
    private final String username;
    @Nullable
    private final String password;
    @Nullable
    private final String externalToken;
    /**
     * Primitive, so unlike the credential fields it always has a value.
     */
    private final boolean rememberLogin;

    public AccountLoginRequest(
            @Nullable final String username,
            @Nullable final String password,
            @Nullable final String externalToken,
            final boolean rememberLogin) {
        this.username = username;
        this.password = password;
        this.externalToken = externalToken;
        this.rememberLogin = rememberLogin;
    }

    @Nullable
    public String getUsername() {
        return username;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    @Nullable
    public String getExternalToken() {
        return externalToken;
    }

    public boolean isRememberLogin() {
        return rememberLogin;
    }
}
