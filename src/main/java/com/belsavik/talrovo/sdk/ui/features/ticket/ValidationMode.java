package com.belsavik.talrovo.sdk.ui.features.ticket;

/**
 * How the Ticket screen is asked to validate the ticket it shows.
 */
public enum ValidationMode {
    UNDEFINED
}
