package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.barcode.BarcodeGenerator;
import com.belsavik.talrovo.sdk.jobs.barcode.GetBarcodeGeneratorUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketDetailsUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketSummaryUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.receipt.ResendReceiptUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.refund.RefundPreviewUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.refund.RefundUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.ActivateTicketUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.ConfirmTicketActivationUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket_activation.activate.RequestTicketActivationPreviewUseCase;
import com.belsavik.talrovo.sdk.jobs.visval.GetVisualValidationColoursUseCase;
import com.belsavik.talrovo.sdk.jobs.visval.VisualValidationColoursGenerator;
import com.belsavik.talrovo.sdk.models.ticket.RefundPreview;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationPreview;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Contains use cases which can be performed against tickets
 */
@SuppressWarnings("unused")
public class TicketUseCases {

    /**
     * Use cases are looked up on each call, and this class holds only the locator, so no ticket
     * state is cached here.
     */
    private final ServiceLocator serviceLocator;

    TicketUseCases(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    // Receipts
    /**
     * Requests a receipt for a ticket.
     *
     * @param ticketId the ticket ID
     * @return a {@link UseCaseResult}
     */
    public UseCaseResult<Void> requestTicketReceipt(String ticketId) {
        // The factory is given the ticket ID and execute() takes no arguments, so the ID is fixed
        // when the use case is created.
        ResendReceiptUseCase resendReceiptUseCase =
                serviceLocator.get(ResendReceiptUseCase.Factory.class).create(ticketId);

        return new UseCaseResult<>(resendReceiptUseCase.execute());
    }

    // Refunds
    /**
     * Preview a refund for a given ticket.
     *
     * @param ticketId the ID of the ticket being refunded
     * @return {@link UseCaseResult} containing {@link RefundPreview}
     */
    public UseCaseResult<RefundPreview> requestTicketRefundPreview(String ticketId) {
        RefundPreviewUseCase refundPreviewUseCase = serviceLocator.get(RefundPreviewUseCase.class);

        return new UseCaseResult<>(refundPreviewUseCase.getRefundPreview(ticketId));
    }

    /**
     * Confirm a refund preview. Obtained from requestTicketRefundPreview().
     *
     * @param refundPreview - the refund preview object
     * @return a {@link UseCaseResult}
     */
    public UseCaseResult<Void> confirmTicketRefund(RefundPreview refundPreview) {
        RefundUseCase refundUseCase = serviceLocator.get(RefundUseCase.class);

        // The preview object is the only input and no ticket ID is passed, so the refund acts on
        // whatever the preview carries.
        return new UseCaseResult<>(refundUseCase.refund(refundPreview));
    }

    // Activation
    /**
     * Activate a ticket
     *
     * @param ticketId - the id of the ticket
     * @return a {@link UseCaseResult}
     */
    public UseCaseResult<Void> activateTicket(String ticketId) {
        // This takes only the ticket ID and no preview, and it uses a different use case from
        // confirmTicketActivation.
        ActivateTicketUseCase activateTicketUseCase = serviceLocator.get(ActivateTicketUseCase.Factory.class)
                .create(ticketId);

        return new UseCaseResult<>(activateTicketUseCase.execute());
    }

    // Ticket details
    /**
     * Gets details of a ticket
     *
     * @param ticketId the ticket ID
     * @return {@link UseCaseResult} containing {@link TicketDetails}
     */
    public UseCaseResult<TicketDetails> getTicketDetails(String ticketId) {
        // This use case is not built by a factory, so the ticket ID goes to execute() directly.
        JobResult jobResult = serviceLocator
                .get(GetTicketDetailsUseCase.class)
                .execute(ticketId);

        return new UseCaseResult<>(jobResult);
    }

    // Rendering
    /**
     * Obtain a {@link BarcodeGenerator} object, which can be used to generate a barcode for this
     * ticket.
     *
     * @param ticketId the ticket ID
     * @return {@link UseCaseResult} containing {@link BarcodeGenerator}
     */
    public UseCaseResult<BarcodeGenerator> getBarcodeGenerator(String ticketId) {
        GetBarcodeGeneratorUseCase.Factory getBarcodeGeneratorUseCaseFactory = serviceLocator.get(GetBarcodeGeneratorUseCase.Factory.class);
        // A use case is created from the ticket ID and executed at once. The result holds a
        // generator, not a barcode.
        return new UseCaseResult<>(getBarcodeGeneratorUseCaseFactory.create(ticketId).execute());
    }

    /**
     * Obtain a {@link VisualValidationColoursGenerator} object, which can be used to generate
     * the colours for Visual Validation.
     *
     * @param ticketId the Ticket ID
     * @param isEmvRequired whether EMV is required
     * @return {@link UseCaseResult} containing {@link VisualValidationColoursGenerator}
     */
    public UseCaseResult<VisualValidationColoursGenerator> getVisualValidationColoursGenerator(String ticketId, boolean isEmvRequired) {
        GetVisualValidationColoursUseCase.Factory getVisValColoursUseCaseFactory = serviceLocator.get(GetVisualValidationColoursUseCase.Factory.class);
        // isEmvRequired is fixed into the use case at creation, along with the ticket ID.
        return new UseCaseResult<>(getVisValColoursUseCaseFactory.create(ticketId, isEmvRequired).execute());
    }

    /**
     * Prepare ticket activation. To perform the activation, pass the resulting preview to
     * confirmTicketActivation().
     *
     * @param ticketId the ticket id
     * @return {@link UseCaseResult} containing {@link TicketActivationPreview}
     */
    public UseCaseResult<TicketActivationPreview> requestTicketActivationPreview(String ticketId) {
        RequestTicketActivationPreviewUseCase.Factory requestTicketActivationPreviewUseCaseFactory =
                serviceLocator.get(RequestTicketActivationPreviewUseCase.Factory.class);

        // This is the first of two steps. The returned preview is the object that
        // confirmTicketActivation expects.
        return new UseCaseResult<>(requestTicketActivationPreviewUseCaseFactory.create(ticketId).execute());
    }

    /**
     * Perform a ticket activation. Obtained from requestTicketActivationPreview().
     *
     * @param ticketActivationPreview the ticket activation preview object
     * @return {@link UseCaseResult}
     */
    public UseCaseResult<Void> confirmTicketActivation(TicketActivationPreview ticketActivationPreview) {
        ConfirmTicketActivationUseCase.Factory confirmTicketActivationUseCaseFactory = serviceLocator.get(ConfirmTicketActivationUseCase.Factory.class);

        // This is the second step. Only the preview is passed on, so no separate ticket ID can
        // disagree with it here.
        return new UseCaseResult<>(confirmTicketActivationUseCaseFactory.create(ticketActivationPreview).execute());
    }

    /**
     * Returns a summary of a ticket.
     * @param ticketId the ticket ID
     * @return {@link UseCaseResult} containing TicketSummary.
     */
    public UseCaseResult<TicketSummary> getTicketSummary(String ticketId) {
        GetTicketSummaryUseCase getTicketSummaryUseCase = serviceLocator.get(GetTicketSummaryUseCase.class);

        return new UseCaseResult<>(getTicketSummaryUseCase.getTicketSummary(ticketId));
    }
}
