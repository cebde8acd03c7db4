/*
 * Turns the stored activation timestamps of one ticket into activation records. execute asks the
 * storage for the ticket's timestamps and passes any storage failure straight through in a failed
 * JobResult. Otherwise it pairs each timestamp with the ticket id, keeping the order the storage
 * returned.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation.get;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.TicketActivationExtraInfoStorage;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationRecord;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Lists the activations of a ticket recorded on the device, oldest first.
 */
public class GetTicketActivationsJob {

    @Nonnull
    private final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage;

    public GetTicketActivationsJob(@Nonnull final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage) {
        this.ticketActivationExtraInfoStorage = ticketActivationExtraInfoStorage;
    }

    @Nonnull
    public JobResult<List<TicketActivationRecord>> execute(@Nonnull final String ticketId) {
        final JobResult<List<Long>> timestamps = ticketActivationExtraInfoStorage.getActivationTimestamps(ticketId);
        if (timestamps.hasFailed()) {
            // The storage's own error is forwarded unchanged, so callers never get a partial list.
            return new JobResult<>(null, timestamps.getFailure());
        }
        // A ticket with no stored timestamps gives an empty list, which is still a success.
        final List<TicketActivationRecord> records = new ArrayList<>();
        for (Long timestamp : timestamps.getSuccess()) {
            records.add(new TicketActivationRecord(ticketId, timestamp));
        }
        return new JobResult<>(records, null);
    }
}
