package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

/**
 * Supplies the actions offered for every ticket.
 */
public interface UniversalTicketActionsProvider {
}
