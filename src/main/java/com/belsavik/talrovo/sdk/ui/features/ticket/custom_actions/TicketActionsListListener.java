package com.belsavik.talrovo.sdk.ui.features.ticket.custom_actions;

/**
 * Told which row of the ticket actions list was clicked.
 */
public interface TicketActionsListListener {

    /**
     * @param position the index of the clicked action in the list the adapter shows.
     */
    void onTicketActionListItemClicked(int position);
}
