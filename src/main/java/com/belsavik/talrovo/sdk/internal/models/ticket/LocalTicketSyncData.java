package com.belsavik.talrovo.sdk.internal.models.ticket;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * The tickets of the local wallet with their sync data, and the IDs of tickets listed on the
 * device that could not be loaded.
 */
public class LocalTicketSyncData {

    @Nonnull private final Map<Ticket, TicketSyncData> ticketSyncData;
    @Nonnull private final Set<String> invalidTicketIds;

    public LocalTicketSyncData(@Nonnull final Map<Ticket, TicketSyncData> ticketSyncData,
                               @Nonnull final Set<String> invalidTicketIds) {
        this.ticketSyncData = ticketSyncData;
        this.invalidTicketIds = invalidTicketIds;
    }

    @Nonnull public Map<Ticket, TicketSyncData> getTicketSyncData() { return ticketSyncData; }
    @Nonnull public Set<String> getInvalidTicketIds() { return invalidTicketIds; }
}
