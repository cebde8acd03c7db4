/*
 * Looks up one ticket by id and checks that it is active at the current time. It then checks that
 * the ticket's format can carry a barcode and, if so, returns a BarcodeGenerator for it. The
 * Factory holds the shared ticket job and clock, so callers supply only the ticket id. The
 * generator gets the same clock and checks the ticket's state again each time it makes a barcode.
 */
package com.belsavik.talrovo.sdk.jobs.barcode;

import com.belsavik.talrovo.sdk.error.ticket.TicketError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketsJob;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.ticket.schema.constants.TicketFormat;

import javax.annotation.Nonnull;

/**
 * Gives the barcode generator of an active ticket of the wallet. The ticket's format must be an
 * Aztec or QR barcode format of the ticket schema whose payload type matches the ticket's barcode
 * key type.
 */
public class GetBarcodeGeneratorUseCase implements UseCase<BarcodeGenerator> {

    @Nonnull
    private final GetTicketsJob getTicketsJob;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    @Nonnull
    private final String ticketId;

    GetBarcodeGeneratorUseCase(@Nonnull final GetTicketsJob getTicketsJob,
                               @Nonnull final CurrentTimeProvider currentTimeProvider,
                               @Nonnull final String ticketId) {
        this.getTicketsJob = getTicketsJob;
        this.currentTimeProvider = currentTimeProvider;
        this.ticketId = ticketId;
    }

    @Nonnull
    @Override
    public JobResult<BarcodeGenerator> execute() {
        final JobResult<Ticket> ticketResult = getTicketsJob.getTicket(ticketId);
        if (ticketResult.hasFailed()) {
            return new JobResult<>(null, ticketResult.getFailure());
        }
        final Ticket ticket = ticketResult.getSuccess();
        // The clock is read once for this check. A ticket whose usage period ends later is caught
        // by the generator's own check at barcode time.
        final TicketState state = ticket.getStateAt(currentTimeProvider.provide());
        if (state != TicketState.ACTIVE) {
            return new JobResult<>(null, TicketError.notActive(ticketId, state.getBrokerName()));
        }
        final TicketFormat ticketFormat = TicketFormat.fromIdentifier(ticket.getTicketFormat());
        // Aztec symbols are media types 100 to 199, QR codes 200 to 299.
        final int mediaType = ticketFormat.getMediaType();
        // Worked example: media types 150 and 250 pass the range check, while 99 and 300 fail it.
        // A format in range still fails when its payload type does not match the ticket's barcode
        // key type. Either failure is reported as noBarcode with the stored format identifier.
        if (mediaType < 100 || mediaType >= 300 || !ticketFormat.getPayloadType().matchesBarcodeKeyType(ticket.getBarcodeKeyType())) {
            return new JobResult<>(null, TicketError.noBarcode(ticketId, ticket.getTicketFormat()));
        }
        // The generator holds the ticket fetched here, so its barcodes come from this ticket
        // object and are not fetched again.
        return new JobResult<>(new BarcodeGenerator(ticket, ticketFormat, currentTimeProvider), null);
    }

    /**
     * Created once and registered by the module. Each create call returns a new use case bound to
     * one ticket id.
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
        public GetBarcodeGeneratorUseCase create(@Nonnull final String ticketId) {
            return new GetBarcodeGeneratorUseCase(getTicketsJob, currentTimeProvider, ticketId);
        }
    }
}
