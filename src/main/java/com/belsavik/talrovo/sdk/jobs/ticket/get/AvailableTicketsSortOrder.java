package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;

import java.util.Comparator;

import javax.annotation.Nonnull;

/**
 * The orders the available tickets can be listed in.
 */
public enum AvailableTicketsSortOrder {
    /** Most recently bought first. */
    PURCHASE_DATE_NEWEST_FIRST(Comparator.comparing(TicketSummary::getIssuedAt).reversed()),
    /** Earliest bought first. */
    PURCHASE_DATE_OLDEST_FIRST(Comparator.comparing(TicketSummary::getIssuedAt)),
    /** The ticket that stops being valid first comes first. */
    EXPIRY_DATE_SOONEST_FIRST(Comparator.comparing(TicketSummary::getValidUntil)),
    /** By product name, A to Z. */
    PRODUCT_NAME(Comparator.comparing(TicketSummary::getProductName));

    @Nonnull
    private final Comparator<TicketSummary> comparator;

    AvailableTicketsSortOrder(@Nonnull final Comparator<TicketSummary> comparator) {
        this.comparator = comparator;
    }

    @Nonnull
    public Comparator<TicketSummary> getComparator() {
        return comparator;
    }
}
