/*
 * Puts a ticket's actions in a RecyclerView with a LinearLayoutManager and an adapter that reports
 * clicks back here by position. The position selects the action whose listener is then called.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket.custom_actions;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketAction;

import java.util.List;

/**
 * Shows a ticket's custom actions in a RecyclerView and passes a click on a row to that action's
 * listener.
 */
@Deprecated
public class TicketActionsList implements TicketActionsListListener {

    private final List<TicketAction> ticketActions;

    public TicketActionsList(final List<TicketAction> ticketActions) {
        this.ticketActions = ticketActions;
    }

    public void show(final RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(new TicketActionsListAdapter(ticketActions, this));
    }

    @Override
    public void onTicketActionListItemClicked(int position) {
        // The position indexes the same list given to the adapter, so row 0 calls the first
        // action's listener.
        ticketActions.get(position).getOnTicketActionClickListener().onClick();
    }
}
