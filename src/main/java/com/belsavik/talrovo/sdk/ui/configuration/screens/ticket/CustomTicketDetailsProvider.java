package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

/**
 * Supplies custom ticket details to the ticket screens.
 */
public interface CustomTicketDetailsProvider {
}
