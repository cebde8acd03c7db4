package com.belsavik.talrovo.sdk.internal.models.account;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import javax.annotation.Nonnull;

/**
 * The broker request that has the user service send a password reset to the account's email.
 */
public class PasswordResetRequest extends BrokerRequest {

    @Nonnull
    private final String emailAddress;

    public PasswordResetRequest(@Nonnull final String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getEmailAddress() {
        return emailAddress;
    }
}
