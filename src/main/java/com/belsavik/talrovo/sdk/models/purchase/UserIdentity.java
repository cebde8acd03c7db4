package com.belsavik.talrovo.sdk.models.purchase;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Who pays: the app (wallet) id and, for a logged-in rider, the account id.
 */
public class UserIdentity {

    @Nonnull private final String appId;
    @Nullable private final String accountId;

    public UserIdentity(@Nonnull final String appId, @Nullable final String accountId) {
        this.appId = appId;
        this.accountId = accountId;
    }

    @Nonnull
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }
}
