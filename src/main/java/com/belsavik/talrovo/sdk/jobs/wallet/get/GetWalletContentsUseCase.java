/*
 * Builds the wallet contents by running three use cases in turn: the status, the available tickets
 * sorted by newest purchase first, and the historical tickets. It stops at the first failure and
 * returns that failure, so the later steps do not run. On success the three results are combined
 * into one WalletContents.
 */
package com.belsavik.talrovo.sdk.jobs.wallet.get;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetAvailableTicketsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetHistoricalTicketsUseCase;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.models.wallet.WalletContents;
import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Gives a snapshot of the local wallet: its status, its available tickets (newest first) and its
 * historical tickets.
 */
public class GetWalletContentsUseCase implements UseCase<WalletContents> {

    @Nonnull
    private final GetWalletStatusUseCase getWalletStatusUseCase;
    @Nonnull
    private final GetAvailableTicketsUseCase.Factory getAvailableTicketsUseCaseFactory;
    @Nonnull
    private final GetHistoricalTicketsUseCase getHistoricalTicketsUseCase;

    public GetWalletContentsUseCase(@Nonnull final GetWalletStatusUseCase getWalletStatusUseCase,
                                    @Nonnull final GetAvailableTicketsUseCase.Factory getAvailableTicketsUseCaseFactory,
                                    @Nonnull final GetHistoricalTicketsUseCase getHistoricalTicketsUseCase) {
        this.getWalletStatusUseCase = getWalletStatusUseCase;
        this.getAvailableTicketsUseCaseFactory = getAvailableTicketsUseCaseFactory;
        this.getHistoricalTicketsUseCase = getHistoricalTicketsUseCase;
    }

    @Nonnull
    @Override
    public JobResult<WalletContents> execute() {
        final JobResult<WalletStatus> status = getWalletStatusUseCase.execute();
        if (status.hasFailed()) {
            // A failed status means neither ticket list is read.
            return new JobResult<>(null, status.getFailure());
        }
        // A new available-tickets use case is created on every execute, always with the
        // newest-first purchase order.
        final JobResult<List<TicketSummary>> available = getAvailableTicketsUseCaseFactory
                .create(AvailableTicketsSortOrder.PURCHASE_DATE_NEWEST_FIRST).execute();
        if (available.hasFailed()) {
            return new JobResult<>(null, available.getFailure());
        }
        final JobResult<List<TicketSummary>> historical = getHistoricalTicketsUseCase.execute();
        if (historical.hasFailed()) {
            return new JobResult<>(null, historical.getFailure());
        }
        // Reached only when all three steps succeeded, so each getSuccess here holds that step's
        // value.
        return new JobResult<>(new WalletContents(status.getSuccess(), available.getSuccess(), historical.getSuccess()), null);
    }
}
