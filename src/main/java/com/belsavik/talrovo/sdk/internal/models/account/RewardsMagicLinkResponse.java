package com.belsavik.talrovo.sdk.internal.models.account;

import javax.annotation.Nonnull;

/**
 * The user service's one-time link into the account's rewards.
 */
public class RewardsMagicLinkResponse {

    @Nonnull
    private final String link;

    public RewardsMagicLinkResponse(@Nonnull final String link) {
        this.link = link;
    }

    @Nonnull
    public String getLink() {
        return link;
    }
}
