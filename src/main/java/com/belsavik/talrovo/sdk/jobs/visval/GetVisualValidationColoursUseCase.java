/*
 * Looks up one ticket by id and works out its state at the current clock time. Only when that
 * state is ACTIVE does it return a colours generator bound to the ticket. A failed lookup is
 * forwarded unchanged, and any other state becomes a not-active ticket error carrying the state's
 * broker name. The Factory holds the shared ticket job and clock, so callers supply just the
 * ticket id and the EMV flag for each use case.
 */
package com.belsavik.talrovo.sdk.jobs.visval;

import com.belsavik.talrovo.sdk.error.ticket.TicketError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketsJob;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;

/**
 * Gives the visual validation colours generator of an active ticket of the wallet.
 */
public class GetVisualValidationColoursUseCase implements UseCase<VisualValidationColoursGenerator> {

    @Nonnull
    private final GetTicketsJob getTicketsJob;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    @Nonnull
    private final String ticketId;
    /**
     * Handed to the generator as it is; it plays no part in whether execute succeeds.
     */
    private final boolean isEmvRequired;

    GetVisualValidationColoursUseCase(@Nonnull final GetTicketsJob getTicketsJob,
                                      @Nonnull final CurrentTimeProvider currentTimeProvider,
                                      @Nonnull final String ticketId,
                                      final boolean isEmvRequired) {
        this.getTicketsJob = getTicketsJob;
        this.currentTimeProvider = currentTimeProvider;
        this.ticketId = ticketId;
        this.isEmvRequired = isEmvRequired;
    }

    @Nonnull
    @Override
    public JobResult<VisualValidationColoursGenerator> execute() {
        final JobResult<Ticket> ticket = getTicketsJob.getTicket(ticketId);
        if (ticket.hasFailed()) {
            return new JobResult<>(null, ticket.getFailure());
        }
        // The state is checked once, at this instant. The generator keeps the clock and works out
        // colours later without checking the state again.
        final TicketState state = ticket.getSuccess().getStateAt(currentTimeProvider.provide());
        if (state != TicketState.ACTIVE) {
            return new JobResult<>(null, TicketError.notActive(ticketId, state.getBrokerName()));
        }
        return new JobResult<>(new VisualValidationColoursGenerator(ticket.getSuccess(), isEmvRequired, currentTimeProvider), null);
    }

    /**
     * Built once with the shared dependencies. Each create call makes a fresh use case for one
     * ticket and one EMV flag.
     */
    public static class Factory {

        @Nonnull
        private final GetTicketsJob getTicketsJob;
        @Nonnull
        private final CurrentTimeProvider currentTimeProvider;

        public Factory(@Nonnull final GetTicketsJob getTicketsJob,
                       @Nonnull final CurrentTimeProvider currentTimeProvider) {
            this.getTicketsJob = getTicketsJob;
            this.currentTimeProvider = currentTimeProvider;
        }

        @Nonnull
        public GetVisualValidationColoursUseCase create(@Nonnull final String ticketId, final boolean isEmvRequired) {
            return new GetVisualValidationColoursUseCase(getTicketsJob, currentTimeProvider, ticketId, isEmvRequired);
        }
    }
}
