/*
 * Activates one ticket at the current time by chaining two use cases: the preview for a ticket id,
 * then the confirmation built from that preview. execute returns the preview's failure unchanged
 * when it fails; otherwise it builds a confirmation from the preview and returns that
 * confirmation's result. Factory.create binds the ticket id once, so each instance only ever
 * activates that ticket.
 */
package com.belsavik.talrovo.sdk.jobs.ticket_activation.activate;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationPreview;

import javax.annotation.Nonnull;

/**
 * Activates a ticket now, in one step: its activation preview, then the confirmation of it.
 */
public class ActivateTicketUseCase implements UseCase<Void> {

    @Nonnull
    private final RequestTicketActivationPreviewUseCase requestTicketActivationPreviewUseCase;
    @Nonnull
    private final ConfirmTicketActivationUseCase.Factory confirmTicketActivationUseCaseFactory;

    ActivateTicketUseCase(@Nonnull final RequestTicketActivationPreviewUseCase requestTicketActivationPreviewUseCase,
                          @Nonnull final ConfirmTicketActivationUseCase.Factory confirmTicketActivationUseCaseFactory) {
        this.requestTicketActivationPreviewUseCase = requestTicketActivationPreviewUseCase;
        this.confirmTicketActivationUseCaseFactory = confirmTicketActivationUseCaseFactory;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // The preview is computed right before the confirmation, and the confirmation checks the
        // ticket at the activation time this preview fixes.
        final JobResult<TicketActivationPreview> preview = requestTicketActivationPreviewUseCase.execute();
        if (preview.hasFailed()) {
            return new JobResult<>(null, preview.getFailure());
        }
        // A new confirmation is created on every execute, bound to the preview just made, so
        // nothing from an earlier run is reused.
        return confirmTicketActivationUseCaseFactory.create(preview.getSuccess()).execute();
    }

    public static class Factory {

        @Nonnull
        private final RequestTicketActivationPreviewUseCase.Factory requestTicketActivationPreviewUseCaseFactory;
        @Nonnull
        private final ConfirmTicketActivationUseCase.Factory confirmTicketActivationUseCaseFactory;

        public Factory(@Nonnull final RequestTicketActivationPreviewUseCase.Factory requestTicketActivationPreviewUseCaseFactory,
                       @Nonnull final ConfirmTicketActivationUseCase.Factory confirmTicketActivationUseCaseFactory) {
            this.requestTicketActivationPreviewUseCaseFactory = requestTicketActivationPreviewUseCaseFactory;
            this.confirmTicketActivationUseCaseFactory = confirmTicketActivationUseCaseFactory;
        }

        /**
         * Only the preview step depends on the ticket id; the confirmation factory is shared
         * unchanged by every instance.
         */
        @Nonnull
        public ActivateTicketUseCase create(@Nonnull final String ticketId) {
            return new ActivateTicketUseCase(requestTicketActivationPreviewUseCaseFactory.create(ticketId),
                    confirmTicketActivationUseCaseFactory);
        }
    }
}
