package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.error.ticket.TicketError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Loads tickets of the local wallet by ID.
 */
public class GetTicketsJob {

    @Nonnull
    private final LocalTicketsMetadataRepository localTicketsMetadataRepository;

    public GetTicketsJob(@Nonnull final LocalTicketsMetadataRepository localTicketsMetadataRepository) {
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
    }

    /**
     * @param skipMissing    leave out an ID the device keeps no ticket for, instead of failing
     * @param skipUnreadable leave out a ticket that cannot be read, instead of failing
     * @return the loaded tickets, in the order of the IDs
     */
    @Nonnull
    public JobResult<List<Ticket>> getTickets(@Nonnull final List<String> ticketIds,
                                              final boolean skipMissing,
                                              final boolean skipUnreadable) {
        final List<Ticket> tickets = new ArrayList<>(ticketIds.size());
        for (String ticketId : ticketIds) {
            final JobResult<Ticket> ticket = localTicketsMetadataRepository.readTicket(ticketId);
            if (ticket.hasFailed()) {
                if (skipUnreadable) {
                    continue;
                }
                return new JobResult<>(null, ticket.getFailure());
            }
            if (ticket.getSuccess() == null) {
                if (skipMissing) {
                    continue;
                }
                return new JobResult<>(null, TicketError.ticketNotFound(ticketId));
            }
            tickets.add(ticket.getSuccess());
        }
        return new JobResult<>(tickets, null);
    }

    /**
     * @return the ticket with the ID, or a ticket not found error when the wallet has none.
     */
    @Nonnull
    public JobResult<Ticket> getTicket(@Nonnull final String ticketId) {
        final JobResult<List<Ticket>> tickets = getTickets(List.of(ticketId), false, false);
        if (tickets.hasFailed()) {
            return new JobResult<>(null, tickets.getFailure());
        }
        return new JobResult<>(tickets.getSuccess().get(0), null);
    }

    /**
     * @return every ticket of the local wallet that can be read.
     */
    @Nonnull
    public JobResult<List<Ticket>> getAllTickets() {
        try {
            return getTickets(localTicketsMetadataRepository.getTicketIds(), true, true);
        } catch (ConvertedErrorException e) {
            return new JobResult<>(null, e.getError());
        }
    }
}
