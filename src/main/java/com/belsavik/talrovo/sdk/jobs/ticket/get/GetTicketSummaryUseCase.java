/*
 * Looks up one ticket by ID through GetTicketsJob.getTicket and maps it with toSummary at the
 * current time. That static mapping is also used by the available and historical listings.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;

/**
 * Gives the summary of a ticket of the local wallet.
 */
public class GetTicketSummaryUseCase {

    @Nonnull
    private final GetTicketsJob getTicketsJob;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    public GetTicketSummaryUseCase(@Nonnull final GetTicketsJob getTicketsJob,
                                   @Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.getTicketsJob = getTicketsJob;
        this.currentTimeProvider = currentTimeProvider;
    }

    @Nonnull
    public JobResult<TicketSummary> getTicketSummary(@Nonnull final String ticketId) {
        final JobResult<Ticket> ticket = getTicketsJob.getTicket(ticketId);
        if (ticket.hasFailed()) {
            return new JobResult<>(null, ticket.getFailure());
        }
        // Only a success reaches this line, and getTicket does not succeed without a ticket, so
        // toSummary always receives one.
        return new JobResult<>(toSummary(ticket.getSuccess(), currentTimeProvider.provide()), null);
    }

    /**
     * @return the summary of the ticket, in its state at the time.
     */
    @Nonnull
    public static TicketSummary toSummary(@Nonnull final Ticket ticket, final long now) {
        // The state name is the only field computed from now. The active-until value comes from
        // the ticket's activation details.
        return new TicketSummary(
                ticket.getId(),
                ticket.getProductName(),
                ticket.getStateAt(now).getBrokerName(),
                ticket.getIssuedAt(),
                ticket.getValidUntil(),
                ticket.getActivationDetails().getActiveUntil()
        );
    }
}
