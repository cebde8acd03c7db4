package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.AuthRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.AuthRequestReason;
import com.belsavik.talrovo.sdk.internal.models.purchase.AuthResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.common.PaymentTimePublisher;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.PurchaseErrorUtils;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PurchaseUtils;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Performs the verification of a payment card for a stored value account.
 * This card can be used later to configure autoload or an account-based ticket.
 */
public class ZeroValueTransactionsUseCase {

    @Nonnull
    private final PrepareForZeroValueTransactionJob prepareForZeroValueTransactionJob;
    @Nonnull
    private final PerformTopUpJob performTopUpJob;
    @Nonnull
    private final PaymentTimePublisher paymentTimePublisher;
    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final ApiEntitlements apiEntitlements;

    ZeroValueTransactionsUseCase(
            @Nonnull PrepareForZeroValueTransactionJob prepareForZeroValueTransactionJob,
            @Nonnull PerformTopUpJob performTopUpJob,
            @Nonnull PaymentTimePublisher paymentTimePublisher,
            @Nonnull PurchaseModes purchaseModes,
            @Nonnull ApiEntitlements apiEntitlements
    ) {
        this.prepareForZeroValueTransactionJob = prepareForZeroValueTransactionJob;
        this.performTopUpJob = performTopUpJob;
        this.paymentTimePublisher = paymentTimePublisher;
        this.purchaseModes = purchaseModes;
        this.apiEntitlements = apiEntitlements;
    }

    /**
     * Verifies a payment card for autoload
     * @param ticketId  the Stored Value ticket ID
     * @param autoloadId  the id of the autoload whose card is changed
     * @return the {@link JobResult} after verifying the card, or an error
     */
    @Nonnull
    public JobResult<Void> updateAutoloadPaymentCard(
            @Nonnull String ticketId,
            @Nonnull String autoloadId,
            @Nonnull PaymentData paymentData
    ) {
        // The timer starts before the mode and entitlement checks, but those early returns skip
        // publishing. Only the authorisation result is published.
        paymentTimePublisher.startPaymentTime();

        if(!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(new PurchaseError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND));
        }

        if(!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(new PurchaseError(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED));
        }

        // The autoload id is passed through for an autoload update. Linking and saving send null.
        final JobResult<Void> result = authorisePaymentCard(
                ticketId, autoloadId, paymentData, AuthRequestReason.VERIFY);
        paymentTimePublisher.stopAndPublishPaymentTime(result, PurchaseUtils.getPaymentMode(paymentData), ticketId, "authV1");

        // Failures from authorisePaymentCard have already passed through notifyError, so their
        // domain is already one of the allowed ones.
        if (result.hasFailed()) {
            return notifyError(result.getFailure());
        }

        return new JobResult<>(null, null);
    }

    /**
     * Associates a card with the current rider account
     * @param ticketId  the Stored Value ticket ID
     * @param paymentData  the payment data with the EMV card
     * @return the {@link JobResult} after associating the card, or an error
     */
    @Nonnull
    public JobResult<Void> associateEMVCard(
            @Nonnull String ticketId,
            @Nonnull PaymentData paymentData
    ) {
        paymentTimePublisher.startPaymentTime();

        // Linking an EMV card requires the account-based ticketing entitlement, not the stored
        // value one. The SDK purchase mode is not checked on this path.
        if (!apiEntitlements.hasAccountBasedTicketing()) {
            AccountBasedTicketingError error = new AccountBasedTicketingError(AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED);
            // This error is returned directly and never goes through notifyError, so it keeps its
            // own account-based ticketing domain.
            return new JobResult<>(null, error);
        }

        final JobResult<Void> associateTransactionJobResult = authorisePaymentCard(ticketId, null, paymentData, AuthRequestReason.LINK);
        paymentTimePublisher.stopAndPublishPaymentTime(associateTransactionJobResult, PurchaseUtils.getPaymentMode(paymentData), ticketId, "authV1");

        if (associateTransactionJobResult.hasFailed()) {
            return new JobResult<>(null, associateTransactionJobResult.getFailure());
        }

        return new JobResult<>(null, null);
    }

    /**
     * Saves a card with the current rider account
     * @param ticketId  the Stored Value ticket ID
     * @param paymentData the new card payment data to be used
     * @return the {@link JobResult} after verifying the card, or an error
     */
    @Nonnull
    public JobResult<Void> saveCard(
            @Nonnull String ticketId,
            @Nonnull NewCardPaymentData paymentData
    ) {
        // Saving a card checks the SDK purchase mode only. No entitlement is required on this
        // path.
        paymentTimePublisher.startPaymentTime();

        if(!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(new PurchaseError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND));
        }

        final JobResult<Void> result = authorisePaymentCard(
                ticketId, null, paymentData, AuthRequestReason.VERIFY);
        paymentTimePublisher.stopAndPublishPaymentTime(result, PurchaseUtils.getPaymentMode(paymentData), ticketId, "authV1");

        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }

        return new JobResult<>(null, null);
    }

    @Nonnull
    private JobResult<Void> authorisePaymentCard(
            @Nonnull String ticketId,
            @Nullable String autoloadId,
            @Nonnull PaymentData paymentData,
            @Nonnull AuthRequestReason reason
    ) {
        // No 3DS options are sent, so the server authorises without a challenge flow.
        final JobResult<AuthRequest> zeroValueTransactionJobResult = prepareForZeroValueTransactionJob.prepareForZeroValueTransaction(ticketId, autoloadId, paymentData, null, reason);
        if (zeroValueTransactionJobResult.hasFailed()) {
            return notifyError(zeroValueTransactionJobResult.getFailure());
        }

        final AuthRequest authRequest = zeroValueTransactionJobResult.getSuccess();

        JobResult<AuthResponse> jobResult = performTopUpJob.authorisePaymentCard(authRequest);
        if (jobResult.hasFailed()) {
            return notifyError(jobResult.getFailure());
        }

        AuthResponse authResponse = jobResult.getSuccess();
        // A call that succeeds can still report a purchase error code in its body. Only an empty
        // code means the card was authorised.
        String purchaseErrorCode = authResponse.getError();

        if (!StringUtils.isEmpty(purchaseErrorCode)) {
            return notifyError(PurchaseErrorUtils.createPurchaseError(purchaseErrorCode));
        }

        return new JobResult<>(null, null);
    }

    /**
     * Errors outside the purchase, stored_value and stored_value.autoloads domains become purchase
     * error 900, with the original error kept as the cause.
     */
    @Nonnull
    private JobResult<Void> notifyError(@Nonnull Error error) {

        if(!error.getDomain().equals("purchase") &&
                !error.getDomain().equals("stored_value") &&
                !error.getDomain().equals("stored_value.autoloads")
        ) {
            error = new PurchaseError(900, "Unexpected error.", error);
        }

        return new JobResult<>(null, error);
    }
}
