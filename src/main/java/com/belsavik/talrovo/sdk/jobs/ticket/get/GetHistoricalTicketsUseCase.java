/*
 * Loads every readable ticket and keeps those whose state at the current time is not available.
 * These are mapped to summaries and sorted by valid-until, latest first.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Lists the tickets of the local wallet that can no longer be used (expired, used up or
 * refunded), the one valid until latest first.
 */
public class GetHistoricalTicketsUseCase implements UseCase<List<TicketSummary>> {

    @Nonnull
    private final GetTicketsJob getTicketsJob;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    public GetHistoricalTicketsUseCase(@Nonnull final GetTicketsJob getTicketsJob,
                                       @Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.getTicketsJob = getTicketsJob;
        this.currentTimeProvider = currentTimeProvider;
    }

    @Nonnull
    @Override
    public JobResult<List<TicketSummary>> execute() {
        final JobResult<List<Ticket>> tickets = getTicketsJob.getAllTickets();
        if (tickets.hasFailed()) {
            return new JobResult<>(null, tickets.getFailure());
        }
        // Read once, so the filter and every summary use the same instant.
        final long now = currentTimeProvider.provide();
        final List<TicketSummary> historical = new ArrayList<>();
        for (Ticket ticket : tickets.getSuccess()) {
            if (!ticket.getStateAt(now).isAvailable()) {
                historical.add(GetTicketSummaryUseCase.toSummary(ticket, now));
            }
        }
        // The natural order of valid-until is reversed, so the latest comes first. For example,
        // values 3, 1 and 5 come out as 5, 3, 1.
        historical.sort(Comparator.comparing(TicketSummary::getValidUntil).reversed());
        return new JobResult<>(historical, null);
    }
}
