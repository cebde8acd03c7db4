package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

/**
 * Supplies the Ticket Face view to show for a ticket.
 */
public interface TicketFaceProvider {
}
