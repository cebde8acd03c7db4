/*
 * Works out, without changing anything, what activating one local ticket now would give. execute
 * reads the ticket and takes the current time once, using it for the state check, the validity
 * start check and the usage-period calculation. It returns a TicketActivationPreview with the
 * ticket id, now as the start, an end time, and the remaining activations less one. The end is the
 * ticket's validUntil unless a usage period is set; in that case UsagePeriodCalculator computes it
 * in the device's default time zone, and the result is capped at validUntil.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation.activate;

import com.belsavik.talrovo.sdk.error.ticket.TicketError;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;
import com.belsavik.talrovo.sdk.internal.models.ticket.Ticket;
import com.belsavik.talrovo.sdk.internal.models.ticket.TicketState;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketsJob;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationPreview;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodCalculator;
import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationException;

import java.util.Date;
import java.util.TimeZone;

import javax.annotation.Nonnull;

/**
 * Works out what activating a ticket of the local wallet now would do: the ticket must be issued
 * (not active, expired, used up or refunded), within its validity and have activations left; it
 * would be active from now until the end of its usage period, capped by its validity.
 */
public class RequestTicketActivationPreviewUseCase implements UseCase<TicketActivationPreview> {

    @Nonnull
    private final GetTicketsJob getTicketsJob;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    @Nonnull
    private final UsagePeriodCalculator usagePeriodCalculator;
    @Nonnull
    private final String ticketId;

    RequestTicketActivationPreviewUseCase(@Nonnull final GetTicketsJob getTicketsJob,
                                          @Nonnull final CurrentTimeProvider currentTimeProvider,
                                          @Nonnull final UsagePeriodCalculator usagePeriodCalculator,
                                          @Nonnull final String ticketId) {
        this.getTicketsJob = getTicketsJob;
        this.currentTimeProvider = currentTimeProvider;
        this.usagePeriodCalculator = usagePeriodCalculator;
        this.ticketId = ticketId;
    }

    @Nonnull
    @Override
    public JobResult<TicketActivationPreview> execute() {
        final JobResult<Ticket> ticketResult = getTicketsJob.getTicket(ticketId);
        if (ticketResult.hasFailed()) {
            return new JobResult<>(null, ticketResult.getFailure());
        }
        final Ticket ticket = ticketResult.getSuccess();
        // One reading of the clock serves every check and the preview itself, so they can't
        // disagree about "now".
        final long now = currentTimeProvider.provide();
        final TicketState state = ticket.getStateAt(now);
        final ActivationDetails activation = ticket.getActivationDetails();
        final Integer remaining = activation.getRemainingActivations();
        // The ticket is refused when it isn't ISSUED, when now is before validFrom, or when
        // exactly 0 activations remain; a null count is not treated as used up. The error carries
        // the state's broker name whichever rule failed.
        if (state != TicketState.ISSUED || now < ticket.getValidFrom().getTime() || (remaining != null && remaining == 0)) {
            return new JobResult<>(null, TicketError.notActivatable(ticketId, state.getBrokerName()));
        }
        final long validUntil = ticket.getValidUntil().getTime();
        // Without a usage period, the ticket stays active until the end of its validity.
        long activeUntil = validUntil;
        if (activation.getUsagePeriod() != null) {
            try {
                // The period is parsed from the ticket's specification and evaluated from now,
                // bounded by now and validUntil. A malformed specification is reported as
                // invalidUsagePeriod instead of propagating.
                activeUntil = usagePeriodCalculator.calculateUsagePeriodEndTime(
                        usagePeriodCalculator.parse(activation.getUsagePeriod(), true),
                        now, TimeZone.getDefault(), now, validUntil).getEndTime();
            } catch (UsagePeriodSpecificationException e) {
                return new JobResult<>(null, TicketError.invalidUsagePeriod(ticketId, e.getMessage()));
            }
        }
        // Math.min caps the end; for example, a period ending at 9000 with validUntil 7000 gives
        // 7000. A remaining count of 3 is shown as 2, and null stays null.
        return new JobResult<>(new TicketActivationPreview(ticketId, new Date(now), new Date(Math.min(activeUntil, validUntil)),
                remaining == null ? null : remaining - 1), null);
    }

    public static class Factory {

        @Nonnull
        private final GetTicketsJob getTicketsJob;
        @Nonnull
        private final CurrentTimeProvider currentTimeProvider;
        @Nonnull
        private final UsagePeriodCalculator usagePeriodCalculator;

        public Factory(@Nonnull final GetTicketsJob getTicketsJob,
                       @Nonnull final CurrentTimeProvider currentTimeProvider,
                       @Nonnull final UsagePeriodCalculator usagePeriodCalculator) {
            this.getTicketsJob = getTicketsJob;
            this.currentTimeProvider = currentTimeProvider;
            this.usagePeriodCalculator = usagePeriodCalculator;
        }

        @Nonnull
        public RequestTicketActivationPreviewUseCase create(@Nonnull final String ticketId) {
            return new RequestTicketActivationPreviewUseCase(getTicketsJob, currentTimeProvider, usagePeriodCalculator, ticketId);
        }
    }
}
