package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The app id, the account id (null for a guest) and the email address of the rider paying.
 */
public class RiderInfo {

    @Nonnull private final String appId;
    @Nullable private final String accountId;
    @Nonnull private final String emailAddress;

    public RiderInfo(@Nonnull final String appId, @Nullable final String accountId, @Nonnull final String emailAddress) {
        this.appId = appId;
        this.accountId = accountId;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Nonnull
    public String getEmailAddress() {
        return emailAddress;
    }
}
