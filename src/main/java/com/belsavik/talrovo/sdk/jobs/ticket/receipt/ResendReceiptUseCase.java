/*
 * Resolves the account ID, checks that the ticket is kept in the local wallet, then posts a
 * receipt request for it to the tickets service, with 202 as the expected status. A
 * WalletDomainException from any of these steps is turned into the result through
 * WalletError.notifyWalletError. Instances are bound to one ticket ID and come from the nested
 * Factory, which holds the shared login status use case, ticket loader and HTTP client.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.receipt;

import com.belsavik.talrovo.sdk.error.wallet.WalletError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.ticket.TicketsHttpJobs;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketsJob;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetPaginatedTicketHistoryJob;

import javax.annotation.Nonnull;

/**
 * Asks the tickets service to send the receipt of a ticket of the wallet to the account's email
 * again; the service accepts it with 202.
 */
public class ResendReceiptUseCase implements UseCase<Void> {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final GetTicketsJob getTicketsJob;
    @Nonnull
    private final TicketsHttpJobs ticketsHttpJobs;
    @Nonnull
    private final String ticketId;

    /**
     * Package-private, so callers obtain instances through Factory.create with the ticket ID.
     */
    ResendReceiptUseCase(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                         @Nonnull final GetTicketsJob getTicketsJob,
                         @Nonnull final TicketsHttpJobs ticketsHttpJobs,
                         @Nonnull final String ticketId) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getTicketsJob = getTicketsJob;
        this.ticketsHttpJobs = ticketsHttpJobs;
        this.ticketId = ticketId;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        try {
            // Resolved first because the receipt request below is addressed by account ID.
            final String accountId = GetPaginatedTicketHistoryJob.getAccountId(getLoginStatusUseCase);
            // A ticket the device does not keep returns its ticket not found failure here, and no
            // request is sent.
            final JobResult<Ticket> ticket = getTicketsJob.getTicket(ticketId);
            if (ticket.hasFailed()) {
                return new JobResult<>(null, ticket.getFailure());
            }
            // 202 is passed as the expected status. The returned value is not used, because a
            // successful resend carries no data.
            GetPaginatedTicketHistoryJob.getHttpJobsResponse(ticketsHttpJobs.postReceipt(accountId, ticketId), 202);
            return new JobResult<>(null, null);
        } catch (final WalletError.WalletDomainException e) {
            // Only WalletDomainException is caught here. Any other exception from the steps above
            // propagates to the caller.
            return WalletError.notifyWalletError(e.getFailure());
        }
    }

    public static class Factory {

        @Nonnull
        private final GetLoginStatusUseCase getLoginStatusUseCase;
        @Nonnull
        private final GetTicketsJob getTicketsJob;
        @Nonnull
        private final TicketsHttpJobs ticketsHttpJobs;

        public Factory(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                       @Nonnull final GetTicketsJob getTicketsJob,
                       @Nonnull final TicketsHttpJobs ticketsHttpJobs) {
            this.getLoginStatusUseCase = getLoginStatusUseCase;
            this.getTicketsJob = getTicketsJob;
            this.ticketsHttpJobs = ticketsHttpJobs;
        }

        @Nonnull
        public ResendReceiptUseCase create(@Nonnull final String ticketId) {
            return new ResendReceiptUseCase(getLoginStatusUseCase, getTicketsJob, ticketsHttpJobs, ticketId);
        }
    }
}
