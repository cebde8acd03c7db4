/*
 * Computes the wallet status from the repository's last sync time and the full ticket list. Each
 * ticket's state is evaluated at a single clock reading. Tickets whose state is available are
 * counted as available, and all the rest as historical. A repository error arrives as a
 * ConvertedErrorException and is unwrapped into a failed result, while a ticket lookup failure is
 * forwarded as it is.
 */
package com.belsavik.talrovo.sdk.jobs.wallet.get;

import com.belsavik.talrovo.sdk.error.ConvertedErrorException;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketsJob;
import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Gives the status of the local wallet: its last sync and how many of its tickets are available
 * and historical now.
 */
public class GetWalletStatusUseCase implements UseCase<WalletStatus> {

    @Nonnull
    private final LocalTicketsMetadataRepository localTicketsMetadataRepository;
    @Nonnull
    private final GetTicketsJob getTicketsJob;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    public GetWalletStatusUseCase(@Nonnull final LocalTicketsMetadataRepository localTicketsMetadataRepository,
                                  @Nonnull final GetTicketsJob getTicketsJob,
                                  @Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
        this.getTicketsJob = getTicketsJob;
        this.currentTimeProvider = currentTimeProvider;
    }

    @Nonnull
    @Override
    public JobResult<WalletStatus> execute() {
        final Date lastSyncTime;
        try {
            lastSyncTime = localTicketsMetadataRepository.getLastSyncTime();
        } catch (ConvertedErrorException e) {
            return new JobResult<>(null, e.getError());
        }
        final JobResult<List<Ticket>> tickets = getTicketsJob.getAllTickets();
        if (tickets.hasFailed()) {
            return new JobResult<>(null, tickets.getFailure());
        }
        // A single clock reading for the whole loop judges every ticket at the same instant.
        final long now = currentTimeProvider.provide();
        int available = 0;
        for (Ticket ticket : tickets.getSuccess()) {
            if (ticket.getStateAt(now).isAvailable()) {
                available++;
            }
        }
        // Historical is the remainder, so the two counts always add up to the ticket count. For
        // example, 5 tickets with 2 available give 2 available and 3 historical.
        return new JobResult<>(new WalletStatus(lastSyncTime, available, tickets.getSuccess().size() - available), null);
    }
}
