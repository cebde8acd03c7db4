package com.belsavik.talrovo.sdk.error.ticket;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Error in the "ticket.sync" domain: the wallet could not be synced with the backend.
 */
public class SyncProcessingError extends Error {

    public static final String DOMAIN_TICKET_SYNC = "ticket.sync";

    public static final int CODE_UNABLE_TO_LOAD_SYNC_DATA = 100;
    public static final int CODE_SYNC_REQUEST_FAILED = 101;

    public SyncProcessingError(final int code, @Nonnull final String description, @Nullable final Error cause) {
        super(DOMAIN_TICKET_SYNC, code, description, cause);
    }
}
