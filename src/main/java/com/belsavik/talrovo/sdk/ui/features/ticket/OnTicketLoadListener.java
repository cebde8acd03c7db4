package com.belsavik.talrovo.sdk.ui.features.ticket;

/**
 * Told when the Ticket screen has loaded its ticket.
 */
public interface OnTicketLoadListener {

    /**
     * @param title the loaded ticket's title.
     */
    void onTicketLoad(String title);
}
