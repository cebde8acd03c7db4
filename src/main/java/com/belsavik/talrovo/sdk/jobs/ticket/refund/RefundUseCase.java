/*
 * Posts the refund of one ticket to the tickets service and stores the ticket the service returns
 * in the local wallet. refund resolves the account id, serialises the whole RefundPreview as the
 * request body and sends it for the preview's own ticket id. The response, accepted only with
 * status 200, is parsed as a Ticket and given to localTicketsMetadataRepository.saveTicket, whose
 * result is returned. No local state check is made here, and WalletDomainException and
 * JSONException are handed to WalletError.notifyWalletError.
 */
package com.belsavik.talrovo.sdk.jobs.ticket.refund;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.wallet.WalletError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.ticket.TicketsHttpJobs;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetPaginatedTicketHistoryJob;
import com.belsavik.talrovo.sdk.models.ticket.RefundPreview;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Refunds a ticket for the amount of its refund preview; the tickets service answers the refunded
 * ticket, which replaces the one of the local wallet.
 */
public class RefundUseCase {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final TicketsHttpJobs ticketsHttpJobs;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final LocalTicketsMetadataRepository localTicketsMetadataRepository;

    public RefundUseCase(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                         @Nonnull final TicketsHttpJobs ticketsHttpJobs,
                         @Nonnull final JsonConverter jsonConverter,
                         @Nonnull final LocalTicketsMetadataRepository localTicketsMetadataRepository) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.ticketsHttpJobs = ticketsHttpJobs;
        this.jsonConverter = jsonConverter;
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
    }

    @Nonnull
    public JobResult<Void> refund(@Nonnull final RefundPreview refundPreview) {
        try {
            final String accountId = GetPaginatedTicketHistoryJob.getAccountId(getLoginStatusUseCase);
            final String body = GetPaginatedTicketHistoryJob.getHttpJobsResponse(ticketsHttpJobs.postRefund(
                    accountId, refundPreview.getTicketId(), jsonConverter.convert(refundPreview)), 200);
            // The local save runs only after the service has answered 200; if saveTicket fails,
            // its failure is returned as is, although the service already accepted the refund.
            return localTicketsMetadataRepository.saveTicket(jsonConverter.convert(body, Ticket.class));
        } catch (final WalletError.WalletDomainException e) {
            return WalletError.notifyWalletError(e.getFailure());
        } catch (final JSONException e) {
            return WalletError.notifyWalletError(new JsonError(e.getMessage()));
        }
    }
}
