/*
 * Loads every readable ticket through GetTicketsJob.getAllTickets and maps each one to
 * TicketDetails with GetTicketDetailsUseCase.toDetails. The result keeps the order of the stored
 * ID list.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.get;

import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Gives the details of every ticket of the local wallet, in the order the last sync listed them.
 */
public class GetAllTicketDetailsUseCase implements UseCase<List<TicketDetails>> {

    @Nonnull
    private final GetTicketsJob getTicketsJob;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    public GetAllTicketDetailsUseCase(@Nonnull final GetTicketsJob getTicketsJob,
                                      @Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.getTicketsJob = getTicketsJob;
        this.currentTimeProvider = currentTimeProvider;
    }

    @Nonnull
    @Override
    public JobResult<List<TicketDetails>> execute() {
        // Missing or unreadable tickets are already left out, so only a metadata read failure
        // reaches the check below.
        final JobResult<List<Ticket>> tickets = getTicketsJob.getAllTickets();
        if (tickets.hasFailed()) {
            return new JobResult<>(null, tickets.getFailure());
        }
        // The time is read once, so every ticket's state is judged at the same instant even if the
        // loop runs across a validity boundary.
        final long now = currentTimeProvider.provide();
        final List<TicketDetails> details = new ArrayList<>();
        for (Ticket ticket : tickets.getSuccess()) {
            details.add(GetTicketDetailsUseCase.toDetails(ticket, now));
        }
        return new JobResult<>(details, null);
    }
}
