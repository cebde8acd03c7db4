package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

/**
 * Holds a fixed title and listener for the object's lifetime. Neither constructor argument is
 * checked, so either getter may return null.
 */
@Deprecated
public class TicketAction {

    private final String title;
    private final OnTicketActionClickListener onTicketActionClickListener;

    /**
     * Constructs a TicketAction with a title and an {@link OnTicketActionClickListener}.
     * @param title the title of the action.
     * @param onTicketActionClickListener the listener for when the action is clicked.
     */
    public TicketAction(final String title, final OnTicketActionClickListener onTicketActionClickListener) {
        this.title = title;
        this.onTicketActionClickListener = onTicketActionClickListener;
    }

    public OnTicketActionClickListener getOnTicketActionClickListener() {
        return onTicketActionClickListener;
    }

    public String getTitle() {
        return title;
    }

}
