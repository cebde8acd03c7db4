package com.belsavik.talrovo.sdk.jobs.barcode;

import com.belsavik.talrovo.sdk.error.ticket.TicketError;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.models.ticket.Barcode;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.ticket.schema.constants.TicketFormat;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * Makes the barcode of an active ticket each time it is asked, so a ticket whose usage period has
 * ended since the generator was made gets no barcode.
 */
public class BarcodeGenerator {

    @Nonnull
    private final Ticket ticket;
    @Nonnull
    private final TicketFormat ticketFormat;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    BarcodeGenerator(@Nonnull final Ticket ticket,
                     @Nonnull final TicketFormat ticketFormat,
                     @Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.ticket = ticket;
        this.ticketFormat = ticketFormat;
        this.currentTimeProvider = currentTimeProvider;
    }

    /**
     * @return the ticket's barcode in its ticket format, made now.
     */
    @Nonnull
    public BarcodeGenerationResult getPrimaryBarcode() {
        final long now = currentTimeProvider.provide();
        final TicketState state = ticket.getStateAt(now);
        if (state != TicketState.ACTIVE) {
            return new BarcodeGenerationResult(null, TicketError.notActive(ticket.getId(), state.getBrokerName()));
        }
        return new BarcodeGenerationResult(new Barcode(ticket.getId(), ticketFormat, ticketFormat.getPayloadType(),
                ticket.getBarcodePayload(), new Date(now)), null);
    }
}
