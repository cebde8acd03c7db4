/*
 * Applies a TicketActivationPreview to the ticket stored on the device. execute re-reads the
 * ticket, checks its state at the preview's activation time and records the activation, without a
 * location, in TicketActivationExtraInfoStorage. It then saves the ticket as ACTIVE, with its
 * activation count raised by one and the preview's start and end times. The record is written
 * before the ticket, so a failed ticket save leaves the record in place. Factory holds the shared
 * dependencies and binds one preview to each instance.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation.activate;

import com.belsavik.talrovo.sdk.error.ticket.TicketError;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.internal.models.ticket_activation.TicketActivationExtraInfo;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.LocalTicketsMetadataRepository;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketsJob;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.TicketActivationExtraInfoStorage;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationPreview;

import javax.annotation.Nonnull;

/**
 * Activates a ticket as its preview says, on the device: the activation is recorded and the
 * ticket kept as active until the preview's end; the next wallet sync reports it to the tickets
 * service. Fails when the ticket has left the issued state since the preview.
 */
public class ConfirmTicketActivationUseCase implements UseCase<Void> {

    @Nonnull
    private final GetTicketsJob getTicketsJob;
    @Nonnull
    private final LocalTicketsMetadataRepository localTicketsMetadataRepository;
    @Nonnull
    private final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage;
    @Nonnull
    private final TicketActivationPreview preview;

    ConfirmTicketActivationUseCase(@Nonnull final GetTicketsJob getTicketsJob,
                                   @Nonnull final LocalTicketsMetadataRepository localTicketsMetadataRepository,
                                   @Nonnull final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage,
                                   @Nonnull final TicketActivationPreview preview) {
        this.getTicketsJob = getTicketsJob;
        this.localTicketsMetadataRepository = localTicketsMetadataRepository;
        this.ticketActivationExtraInfoStorage = ticketActivationExtraInfoStorage;
        this.preview = preview;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        final JobResult<Ticket> ticketResult = getTicketsJob.getTicket(preview.getTicketId());
        if (ticketResult.hasFailed()) {
            return new JobResult<>(null, ticketResult.getFailure());
        }
        final Ticket ticket = ticketResult.getSuccess();
        // The state is judged at the preview's activation time, not the current time. A preview
        // made at 1000 and confirmed at 5000 is therefore checked as of 1000.
        final long activationTime = preview.getActivationTime().getTime();
        final TicketState state = ticket.getStateAt(activationTime);
        // Only ISSUED passes here; the validity start and remaining activations are checked only
        // when the preview is made.
        if (state != TicketState.ISSUED) {
            return new JobResult<>(null, TicketError.notActivatable(ticket.getId(), state.getBrokerName()));
        }
        final ActivationDetails details = ticket.getActivationDetails();
        // The activation time becomes the record's key. The null location means
        // getTicketActivationExtraInfo later returns no geolocation for this activation.
        final JobResult<Void> recorded = ticketActivationExtraInfoStorage.saveTicketActivation(
                ticket.getId(), activationTime, new TicketActivationExtraInfo(null));
        if (recorded.hasFailed()) {
            // The storage failure is returned as is, and the ticket is left unchanged.
            return recorded;
        }
        // Max activations and usage period are copied, and the count goes up by one, for example 2
        // to 3. The start and end times are the preview's, not recomputed.
        return localTicketsMetadataRepository.saveTicket(ticket.withActivation(TicketState.ACTIVE,
                new ActivationDetails(details.getMaxActivations(), details.getActivations() + 1, details.getUsagePeriod(),
                        preview.getActivationTime(), preview.getActiveUntil())));
    }

    public static class Factory {

        @Nonnull
        private final GetTicketsJob getTicketsJob;
        @Nonnull
        private final LocalTicketsMetadataRepository localTicketsMetadataRepository;
        @Nonnull
        private final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage;

        public Factory(@Nonnull final GetTicketsJob getTicketsJob,
                       @Nonnull final LocalTicketsMetadataRepository localTicketsMetadataRepository,
                       @Nonnull final TicketActivationExtraInfoStorage ticketActivationExtraInfoStorage) {
            this.getTicketsJob = getTicketsJob;
            this.localTicketsMetadataRepository = localTicketsMetadataRepository;
            this.ticketActivationExtraInfoStorage = ticketActivationExtraInfoStorage;
        }

        @Nonnull
        public ConfirmTicketActivationUseCase create(@Nonnull final TicketActivationPreview preview) {
            return new ConfirmTicketActivationUseCase(getTicketsJob, localTicketsMetadataRepository,
                    ticketActivationExtraInfoStorage, preview);
        }
    }
}
