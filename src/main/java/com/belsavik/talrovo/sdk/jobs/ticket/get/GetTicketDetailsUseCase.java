/*
 * Looks up one ticket by ID through GetTicketsJob.getTicket, which fails with ticket not found
 * when the device keeps none, and maps it to TicketDetails at the current time. The static
 * toDetails performs the mapping and is shared with GetAllTicketDetailsUseCase, so both produce
 * the same fields for a ticket at a given time.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;

/**
 * Gives the details of a ticket of the local wallet.
 */
public class GetTicketDetailsUseCase {

    @Nonnull
    private final GetTicketsJob getTicketsJob;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    public GetTicketDetailsUseCase(@Nonnull final GetTicketsJob getTicketsJob,
                                   @Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.getTicketsJob = getTicketsJob;
        this.currentTimeProvider = currentTimeProvider;
    }

    @Nonnull
    public JobResult<TicketDetails> execute(@Nonnull final String ticketId) {
        final JobResult<Ticket> ticket = getTicketsJob.getTicket(ticketId);
        if (ticket.hasFailed()) {
            return new JobResult<>(null, ticket.getFailure());
        }
        // Only a success reaches this line, and getTicket never succeeds with a null ticket, so
        // toDetails always receives a ticket.
        return new JobResult<>(toDetails(ticket.getSuccess(), currentTimeProvider.provide()), null);
    }

    /**
     * @return the details of the ticket, in its state at the time.
     */
    @Nonnull
    public static TicketDetails toDetails(@Nonnull final Ticket ticket, final long now) {
        // The activation details are read once and supply the last five fields. The state name is
        // the only field that depends on now.
        final ActivationDetails activation = ticket.getActivationDetails();
        return new TicketDetails(
                ticket.getId(),
                ticket.getProductName(),
                ticket.getProductReference(),
                ticket.getPurchaseReference(),
                ticket.getStateAt(now).getBrokerName(),
                ticket.getPrice(),
                ticket.getIssuedAt(),
                ticket.getValidFrom(),
                ticket.getValidUntil(),
                ticket.getOriginName(),
                ticket.getDestinationName(),
                ticket.getTicketFormat(),
                activation.getMaxActivations(),
                activation.getActivations(),
                activation.getUsagePeriod(),
                activation.getActivatedAt(),
                activation.getActiveUntil()
        );
    }
}
