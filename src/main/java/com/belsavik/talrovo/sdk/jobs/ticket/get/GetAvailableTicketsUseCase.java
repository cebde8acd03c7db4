/*
 * Loads every readable ticket and keeps those whose state at the current time is available. Each
 * is mapped to a TicketSummary, and the list is sorted with the comparator of the order fixed at
 * construction. Instances come from the nested Factory, which holds the shared GetTicketsJob and
 * clock, so callers only choose the sort order.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Lists the tickets of the local wallet that can still be used (issued or active now), in the
 * sort order it was created with.
 */
public class GetAvailableTicketsUseCase implements UseCase<List<TicketSummary>> {

    @Nonnull
    private final GetTicketsJob getTicketsJob;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    @Nonnull
    private final AvailableTicketsSortOrder sortOrder;

    /**
     * Package-private, so code outside the package creates instances through Factory.create.
     */
    GetAvailableTicketsUseCase(@Nonnull final GetTicketsJob getTicketsJob,
                               @Nonnull final CurrentTimeProvider currentTimeProvider,
                               @Nonnull final AvailableTicketsSortOrder sortOrder) {
        this.getTicketsJob = getTicketsJob;
        this.currentTimeProvider = currentTimeProvider;
        this.sortOrder = sortOrder;
    }

    @Nonnull
    @Override
    public JobResult<List<TicketSummary>> execute() {
        final JobResult<List<Ticket>> tickets = getTicketsJob.getAllTickets();
        if (tickets.hasFailed()) {
            return new JobResult<>(null, tickets.getFailure());
        }
        // One timestamp serves both the filter and the summaries, so a ticket counted as available
        // is summarised in that same state.
        final long now = currentTimeProvider.provide();
        final List<TicketSummary> available = new ArrayList<>();
        for (Ticket ticket : tickets.getSuccess()) {
            // The exact opposite of the filter in GetHistoricalTicketsUseCase, so with the same
            // clock reading each readable ticket falls into exactly one of the two lists.
            if (ticket.getStateAt(now).isAvailable()) {
                available.add(GetTicketSummaryUseCase.toSummary(ticket, now));
            }
        }
        // Sorting runs on the summaries, so a comparator can only use fields that TicketSummary
        // carries.
        available.sort(sortOrder.getComparator());
        return new JobResult<>(available, null);
    }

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
        public GetAvailableTicketsUseCase create(@Nonnull final AvailableTicketsSortOrder sortOrder) {
            return new GetAvailableTicketsUseCase(getTicketsJob, currentTimeProvider, sortOrder);
        }
    }
}
