/*
 * Identifies one ticket counted toward a loyalty counter by its id alone. Both equals and hashCode
 * use only that id, so two instances for the same ticket count as one entry in a set.
 */
package com.belsavik.talrovo.sdk.internal.models.loyalty;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A ticket that counted toward a loyalty counter.
 */
public class LoyaltyContributingTicketInternal {

    @Nonnull private final String ticketId;

    public LoyaltyContributingTicketInternal(@Nonnull final String ticketId) {
        this.ticketId = ticketId;
    }

    @Nonnull
    public String getTicketId() {
        return ticketId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires exactly the same runtime class, so a subclass instance never equals this one,
        // even when the ids match.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LoyaltyContributingTicketInternal that = (LoyaltyContributingTicketInternal) obj;
        return Objects.equals(ticketId, that.ticketId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ticketId);
    }
}
