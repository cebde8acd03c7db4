/*
 * Checks on the device that one wallet ticket may be refunded, then asks the tickets service for
 * its refund preview and parses it. getRefundPreview resolves the account id, reads the ticket
 * through GetTicketsJob and judges its state at the current time. Only when that check passes does
 * it make the HTTP call, whose body is used only with status 200. A failed ticket read is returned
 * unchanged, while WalletDomainException and JSONException are handed to
 * WalletError.notifyWalletError, whose result is returned.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.refund;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.ticket.TicketError;
import com.belsavik.talrovo.sdk.error.wallet.WalletError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.ticket.TicketsHttpJobs;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketsJob;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetPaginatedTicketHistoryJob;
import com.belsavik.talrovo.sdk.models.ticket.RefundPreview;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Asks the tickets service what refunding a ticket of the wallet would give back. Only a ticket
 * that is issued and was never activated can be refunded.
 */
public class RefundPreviewUseCase {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final GetTicketsJob getTicketsJob;
    @Nonnull
    private final TicketsHttpJobs ticketsHttpJobs;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    public RefundPreviewUseCase(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                @Nonnull final GetTicketsJob getTicketsJob,
                                @Nonnull final TicketsHttpJobs ticketsHttpJobs,
                                @Nonnull final JsonConverter jsonConverter,
                                @Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getTicketsJob = getTicketsJob;
        this.ticketsHttpJobs = ticketsHttpJobs;
        this.jsonConverter = jsonConverter;
        this.currentTimeProvider = currentTimeProvider;
    }

    @Nonnull
    public JobResult<RefundPreview> getRefundPreview(@Nonnull final String ticketId) {
        try {
            // The account id is resolved before the ticket is read, so this lookup runs even when
            // the refund is rejected below.
            final String accountId = GetPaginatedTicketHistoryJob.getAccountId(getLoginStatusUseCase);
            final JobResult<Ticket> ticket = getTicketsJob.getTicket(ticketId);
            if (ticket.hasFailed()) {
                return new JobResult<>(null, ticket.getFailure());
            }
            // The state is computed for the time from currentTimeProvider rather than taken as
            // stored.
            final TicketState state = ticket.getSuccess().getStateAt(currentTimeProvider.provide());
            // Both rules must hold: the state is ISSUED and no activation was ever counted. For
            // example, an ISSUED ticket with one activation is still refused, and the error
            // carries the state's broker name.
            if (state != TicketState.ISSUED || ticket.getSuccess().getActivationDetails().getActivations() > 0) {
                return new JobResult<>(null, TicketError.notRefundable(ticketId, state.getBrokerName()));
            }
            // Status 200 is the only accepted one; the body is parsed as a RefundPreview, and a
            // JSONException from that parse is reported as a JsonError.
            final String body = GetPaginatedTicketHistoryJob.getHttpJobsResponse(
                    ticketsHttpJobs.getRefundPreview(accountId, ticketId), 200);
            return new JobResult<>(jsonConverter.convert(body, RefundPreview.class), null);
        } catch (final WalletError.WalletDomainException e) {
            return WalletError.notifyWalletError(e.getFailure());
        } catch (final JSONException e) {
            return WalletError.notifyWalletError(new JsonError(e.getMessage()));
        }
    }
}
