/*
 * Shows a list of ticket actions in a RecyclerView, inflating one row per action and putting the
 * action's title in the row's text view. Each row's root view is the click target. A click is
 * turned into the row's adapter position and passed to the single listener shared by all rows,
 * which maps it back to the same list. The adapter keeps a reference to the list it was given, so
 * both the row count and the titles follow that list.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket.custom_actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketAction;

import java.util.List;

@Deprecated
public class TicketActionsListAdapter extends RecyclerView.Adapter<TicketActionsListAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View rootView;
        private final TicketActionsListListener ticketActionsListListener;

        ViewHolder(View rootView, TicketActionsListListener ticketActionsListListener) {
            super(rootView);

            this.rootView = rootView;
            // The holder handles clicks for the whole row and is attached once, when the holder is
            // created, not on every bind.
            this.rootView.setOnClickListener(this);
            this.ticketActionsListListener = ticketActionsListListener;
        }

        public Context getContext() {
            return rootView.getContext();
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            // getAdapterPosition returns NO_POSITION when the row is being removed or the data
            // changed before a new layout pass. Such clicks are dropped rather than reporting a
            // stale index.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            ticketActionsListListener.onTicketActionListItemClicked(position);
        }
    }

    private final List<TicketAction> ticketActions;
    private final TicketActionsListListener ticketActionsListListener;

    TicketActionsListAdapter(List<TicketAction> ticketActions, TicketActionsListListener ticketActionsListListener) {
        this.ticketActions = ticketActions;
        this.ticketActionsListListener = ticketActionsListListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View actionItemView = inflater.inflate(R.layout.list_action_item, parent, false);

        return new ViewHolder(actionItemView, ticketActionsListListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        View listItemView = viewHolder.rootView;
        // The text view is looked up again on every bind. With actions [A, B], position 1 shows
        // B's title.
        TextView actionButtonTextView = listItemView.findViewById(R.id.action_button_textView);

        actionButtonTextView.setText(ticketActions.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // The list size sets the number of rows, so an empty list shows no rows and never produces
        // a click.
        return ticketActions.size();
    }
}
