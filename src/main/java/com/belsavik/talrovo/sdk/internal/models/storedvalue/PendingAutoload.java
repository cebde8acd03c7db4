package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import com.belsavik.talrovo.sdk.models.common.Money;

import javax.annotation.Nonnull;

/**
 * An autoload asked for with a top-up, to be created once the top-up succeeded: for the account
 * (ticket) id, the balance that triggers it and the amount it tops up by.
 */
public class PendingAutoload {

    @Nonnull private final String ticketId;
    @Nonnull private final Money autoloadThreshold;
    @Nonnull private final Money topUpAmount;

    public PendingAutoload(@Nonnull final String ticketId,
                           @Nonnull final Money autoloadThreshold,
                           @Nonnull final Money topUpAmount) {
        this.ticketId = ticketId;
        this.autoloadThreshold = autoloadThreshold;
        this.topUpAmount = topUpAmount;
    }

    @Nonnull
    public String getTicketId() {
        return ticketId;
    }

    @Nonnull
    public Money getAutoloadThreshold() {
        return autoloadThreshold;
    }

    @Nonnull
    public Money getTopUpAmount() {
        return topUpAmount;
    }
}
