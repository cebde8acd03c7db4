/*
 * Carries the username and password for registering an account as mutable fields, filled through
 * setters after construction. Both start null, so a request sent before setUsername and
 * setPassword are called holds neither.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import javax.annotation.Nullable;

/**
 * The broker request that registers a new account.
 */
public class CreateUserAccountRequest extends BrokerRequest {

    @Nullable
    private String username;
    @Nullable
    private String password;

    @Nullable
    public String getUsername() {
        return username;
    }

    public void setUsername(@Nullable final String username) {
        this.username = username;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    public void setPassword(@Nullable final String password) {
        this.password = password;
    }
}
