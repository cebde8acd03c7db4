package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;

import javax.annotation.Nonnull;

/**
 * The rider an authorisation is for: their identity and the email address receipts go to.
 */
public class Rider {

    @Nonnull private final UserIdentity userIdentity;
    @Nonnull private final String emailAddress;

    public Rider(@Nonnull final UserIdentity userIdentity, @Nonnull final String emailAddress) {
        this.userIdentity = userIdentity;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public UserIdentity getUserIdentity() {
        return userIdentity;
    }

    @Nonnull
    public String getEmailAddress() {
        return emailAddress;
    }
}
