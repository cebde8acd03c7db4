package com.belsavik.talrovo.sdk.error.ticket;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Error in the "ticket.access" domain: the tickets kept on the device could not be read or written.
 */
public class TicketAccessError extends Error {

    public static final String DOMAIN_TICKET_ACCESS = "ticket.access";

    public static final int CODE_FAILED_READING_METADATA = 100;
    public static final int CODE_FAILED_READING_TICKET = 101;
    public static final int CODE_FAILED_WRITING_TICKETS = 102;

    public TicketAccessError(final int code, @Nonnull final String description, @Nullable final Error cause) {
        super(DOMAIN_TICKET_ACCESS, code, description, cause);
    }
}
