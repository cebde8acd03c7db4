/*
 * Defines the "ticket" error domain and one factory per code that writes a message naming the
 * ticket. Each factory takes the ticket id and, where the failure depends on the ticket's state or
 * format, that value too, as a plain string put straight into the text. No factory sets a cause.
 * The public constructor stays for callers that need another message or a cause.
 */
package com.belsavik.talrovo.sdk.error.ticket;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Error in the "ticket" domain: the ticket asked for is not in the wallet, or its state forbids
 * what was asked.
 */
public class TicketError extends Error {

    public static final String DOMAIN_TICKET = "ticket";

    public static final int CODE_TICKET_NOT_FOUND = 100;
    public static final int CODE_TICKET_NOT_ACTIVATABLE = 101;
    public static final int CODE_TICKET_NOT_REFUNDABLE = 102;
    public static final int CODE_TICKET_NOT_ACTIVE = 103;
    public static final int CODE_INVALID_USAGE_PERIOD = 104;
    public static final int CODE_NO_BARCODE = 105;

    public TicketError(final int code, @Nonnull final String description, @Nullable final Error cause) {
        super(DOMAIN_TICKET, code, description, cause);
    }

    @Nonnull
    public static Error ticketNotFound(@Nonnull final String ticketId) {
        return new TicketError(CODE_TICKET_NOT_FOUND, "No ticket " + ticketId + " in the wallet.", null);
    }

    @Nonnull
    public static Error notActivatable(@Nonnull final String ticketId, @Nonnull final String state) {
        // For id "T1" in state "EXPIRED" this gives "Ticket T1 is EXPIRED and cannot be
        // activated." The same pattern applies to the refund and active checks.
        return new TicketError(CODE_TICKET_NOT_ACTIVATABLE, "Ticket " + ticketId + " is " + state + " and cannot be activated.", null);
    }

    @Nonnull
    public static Error notRefundable(@Nonnull final String ticketId, @Nonnull final String state) {
        return new TicketError(CODE_TICKET_NOT_REFUNDABLE, "Ticket " + ticketId + " is " + state + " and cannot be refunded.", null);
    }

    @Nonnull
    public static Error notActive(@Nonnull final String ticketId, @Nonnull final String state) {
        return new TicketError(CODE_TICKET_NOT_ACTIVE, "Ticket " + ticketId + " is " + state + ", not active.", null);
    }

    @Nonnull
    public static Error invalidUsagePeriod(@Nonnull final String ticketId, @Nonnull final String message) {
        // The caller's message follows the colon unchanged and alone carries the reason. For
        // example, "T1" with "starts after it ends" yields "Ticket T1: starts after it ends".
        return new TicketError(CODE_INVALID_USAGE_PERIOD, "Ticket " + ticketId + ": " + message, null);
    }

    @Nonnull
    public static Error noBarcode(@Nonnull final String ticketId, @Nonnull final String ticketFormat) {
        // The format is printed as given, so format "PDF" gives "Ticket T1 has format PDF, no
        // barcode."
        return new TicketError(CODE_NO_BARCODE, "Ticket " + ticketId + " has format " + ticketFormat + ", no barcode.", null);
    }
}
