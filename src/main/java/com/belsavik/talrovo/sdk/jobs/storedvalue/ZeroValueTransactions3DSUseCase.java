/*
 * Runs a zero-value card authorisation with 3DS options, either to change the card on an autoload
 * (VERIFY) or to link an EMV card (LINK), and returns the 3DS challenge data the caller needs to
 * finish verification. Both public methods time the shared authorisePaymentCard call and publish
 * that time with the result under "auth3DSV1". authorisePaymentCard checks the purchase mode and
 * the stored value entitlement, has PrepareForZeroValueTransactionJob build the AuthRequest, sends
 * it through PerformTopUpJob and maps the response transactions into a Challenge3DSResponse. Every
 * failure inside it passes through notifyError, which wraps errors from unrelated domains in a
 * generic purchase error.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.Auth3DSOptions;
import com.belsavik.talrovo.sdk.internal.models.purchase.AuthRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.AuthRequestReason;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueResponseV2;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.common.PaymentTimePublisher;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.PurchaseErrorUtils;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentTransactionsTransformer;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PurchaseUtils;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.storedvalue.Challenge3DSResponse;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Performs the verification of a payment card for a stored value account.
 * This card can be used later to configure autoload or an account-based ticket.
 */
public class ZeroValueTransactions3DSUseCase {

    /**
     * Builds the AuthRequest for the zero-value authorisation from the ticket, autoload id,
     * payment data, 3DS options and reason.
     */
    @Nonnull
    private final PrepareForZeroValueTransactionJob prepareForZeroValueTransactionJob;
    /**
     * Sends the AuthRequest and returns the stored value response holding the transactions and any
     * server error code.
     */
    @Nonnull
    private final PerformTopUpJob performTopUpJob;
    /**
     * Turns the response transactions into the 3DS v1 and browser challenge forms.
     */
    @Nonnull
    private final PaymentTransactionsTransformer paymentTransactionsTransformer;
    /**
     * Timing is started and stopped around each public call.
     */
    @Nonnull
    private final PaymentTimePublisher paymentTimePublisher;
    /**
     * Checked before any request is prepared; without the SDK purchase mode the authorisation
     * fails at once.
     */
    @Nonnull
    private final PurchaseModes purchaseModes;
    /**
     * Checked after the purchase mode; the stored value account entitlement is required.
     */
    @Nonnull
    private final ApiEntitlements apiEntitlements;

    public ZeroValueTransactions3DSUseCase(
            @Nonnull PrepareForZeroValueTransactionJob prepareForZeroValueTransactionJob,
            @Nonnull PerformTopUpJob performTopUpJob,
            @Nonnull PaymentTransactionsTransformer paymentTransactionsTransformer,
            @Nonnull PaymentTimePublisher paymentTimePublisher,
            @Nonnull PurchaseModes purchaseModes,
            @Nonnull ApiEntitlements apiEntitlements
    ) {
        this.prepareForZeroValueTransactionJob = prepareForZeroValueTransactionJob;
        this.performTopUpJob = performTopUpJob;
        this.paymentTransactionsTransformer = paymentTransactionsTransformer;
        this.paymentTimePublisher = paymentTimePublisher;
        this.purchaseModes = purchaseModes;
        this.apiEntitlements = apiEntitlements;
    }

    /**
     * Performs the 3DS card verification for autoload
     * @param ticketId  the Stored Value ticket ID
     * @param autoloadId  the id of the autoload whose card is changed
     * @param threeDSVersion the support 3DS version
     * @return the {@link JobResult} after authorising the card, or an error
     */
    @Nonnull
    public JobResult<Challenge3DSResponse> updateAutoloadPaymentCard(
            @Nonnull String ticketId,
            @Nonnull String autoloadId,
            @Nonnull PaymentData paymentData,
            @Nonnull List<String> threeDSVersion
    ) {
        // The timer starts before authorisation, so the published time includes the gate checks,
        // and it is stopped with the result whether that result succeeded or failed.
        paymentTimePublisher.startPaymentTime();
        // The autoload id tells the preparation job which autoload's card is being changed.
        JobResult<Challenge3DSResponse> jobResult = authorisePaymentCard(
                ticketId, autoloadId, paymentData, threeDSVersion, AuthRequestReason.VERIFY);
        paymentTimePublisher.stopAndPublishPaymentTime(jobResult, PurchaseUtils.getPaymentMode(paymentData), ticketId, "auth3DSV1");

        return jobResult;
    }

    /**
     * Performs the 3DS card verification for linking an EMV card
     * @param ticketId  the Stored Value ticket ID
     * @param paymentData  the payment data with the EMV card
     * @param threeDSVersion the support 3DS version
     * @return the {@link JobResult} after authorising the card, or an error
     */
    @Nonnull
    public JobResult<Challenge3DSResponse> associateEMVCard(
            @Nonnull String ticketId,
            @Nonnull PaymentData paymentData,
            @Nonnull List<String> threeDSVersion
    ) {
        paymentTimePublisher.startPaymentTime();
        // Null is passed as the autoload id because linking an EMV card is not tied to an
        // autoload.
        JobResult<Challenge3DSResponse> jobResult =  authorisePaymentCard(
                ticketId, null, paymentData, threeDSVersion, AuthRequestReason.LINK);
        paymentTimePublisher.stopAndPublishPaymentTime(jobResult, PurchaseUtils.getPaymentMode(paymentData), ticketId, "auth3DSV1");

        return jobResult;
    }

    @Nonnull
    private JobResult<Challenge3DSResponse> authorisePaymentCard(
            @Nonnull String ticketId,
            @Nullable String autoloadId,
            @Nonnull PaymentData paymentData,
            @Nonnull List<String> threeDSVersions,
            @Nonnull AuthRequestReason authRequestReason
    ) {

        // Both gate errors are in the purchase domain, so notifyError returns them unchanged.
        if(!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(new PurchaseError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND));
        }

        if(!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(new PurchaseError(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED));
        }


        // The requested 3DS versions are wrapped in Auth3DSOptions so that the prepared request
        // asks for a 3DS authorisation.
        final JobResult<AuthRequest> zeroValueTransactionJobResult = prepareForZeroValueTransactionJob.prepareForZeroValueTransaction(ticketId, autoloadId, paymentData, new Auth3DSOptions(threeDSVersions), authRequestReason);
        if (zeroValueTransactionJobResult.hasFailed()) {
            return notifyError(zeroValueTransactionJobResult.getFailure());
        }

        final AuthRequest authRequest = zeroValueTransactionJobResult.getSuccess();

        // This failure covers the request itself; a response that arrives but reports an error is
        // handled below.
        JobResult<TopUpStoredValueResponseV2> jobResult = performTopUpJob.authorise3dsPaymentCard(authRequest);
        if (jobResult.hasFailed()) {
            return notifyError(jobResult.getFailure());
        }

        TopUpStoredValueResponseV2 topUpResponse = jobResult.getSuccess();
        String purchaseErrorCode = topUpResponse.getError();

        // A response can arrive yet still carry an error code; any non-empty code is turned into a
        // purchase error by PurchaseErrorUtils.
        if (!StringUtils.isEmpty(purchaseErrorCode)) {
            return notifyError(PurchaseErrorUtils.createPurchaseError(purchaseErrorCode));
        }

        // The same transaction list is transformed twice, once into a 3DS v1 challenge and once
        // into a browser challenge, and both are returned so the caller can use whichever applies.
        Challenge3DSResponse challenge = new Challenge3DSResponse(
                paymentTransactionsTransformer.transformToThreeDS1Challenge(topUpResponse.getTransactions()),
                paymentTransactionsTransformer.transformToThreeDSBrowserChallenge(topUpResponse.getTransactions())
        );

        return new JobResult<>(challenge, null);
    }

    @Nonnull
    private JobResult<Challenge3DSResponse> notifyError(Error error) {

        // Errors in the "purchase", "stored_value" or "stored_value.autoloads" domains pass
        // through as they are; an error in any other domain is wrapped as purchase error 900, with
        // the original kept as its cause.
        if(!error.getDomain().equals("purchase") &&
                !error.getDomain().equals("stored_value") &&
                !error.getDomain().equals("stored_value.autoloads")
        ) {
            error = new PurchaseError(900, "Unexpected error.", error);
        }

        // A failed result carries no success value, only the error.
        return new JobResult<>(null, error);
    }
}
