package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;

import java.util.List;

/**
 * Read through TicketScreenConfiguration.getTicketActionsProvider, which returns null until one is
 * set.
 */
@Deprecated
public interface TicketActionsProvider {

    /**
     * Returns a list of {@link TicketAction} objects for a particular {@link TicketSummary} object.
     * @param ticketSummary of the ticket that will be displayed.
     */
    List<TicketAction> getActionsForTicket(TicketSummary ticketSummary);

}
