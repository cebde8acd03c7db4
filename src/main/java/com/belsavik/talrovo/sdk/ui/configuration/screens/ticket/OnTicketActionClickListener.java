package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

/**
 * Told when the {@link TicketAction} it was given with is clicked.
 */
public interface OnTicketActionClickListener {

    void onClick();
}
