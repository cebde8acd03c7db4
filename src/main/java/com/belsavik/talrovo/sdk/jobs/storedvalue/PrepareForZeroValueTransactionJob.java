/*
 * Builds the zero-amount authorisation request used to verify or link a card, choosing one of
 * three preparation paths from the request reason and whether an autoload id is given. The entry
 * method first converts secure payment data into card payment data, then dispatches. Each path
 * gathers its own inputs through the injected jobs, validates the card against them, and hands a
 * currency code and rider info to one shared builder, which makes a zero-amount payment, a request
 * reference and the final AuthRequest. Every step stops at the first failure, and all failures
 * pass through one filter that keeps errors from known domains and wraps any other in a generic
 * purchase error.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.abt.NewCardPaymentOptionsInternal;
import com.belsavik.talrovo.sdk.internal.models.abt.PaymentOptionsInfoInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.Auth3DSOptions;
import com.belsavik.talrovo.sdk.internal.models.purchase.AuthRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.AuthRequestReason;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentModel;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.RiderInfo;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.abt.GetAssociateEMVCardInfoInternalJob;
import com.belsavik.talrovo.sdk.jobs.brand_data.BrandConfigRepository;
import com.belsavik.talrovo.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetSaveCardInfoInternalJob;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentDataException;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentDataFactory;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.ticket.Price;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PrepareForZeroValueTransactionJob {

    /**
     * Supplies top-up variables for the autoload-verify and link paths, and rider info looked up
     * by email for the new-card verify path.
     */
    @Nonnull
    private final GetTopUpVariablesJob getTopUpVariablesJob;
    /**
     * Used only by the autoload-verify path, which also takes its currency code from the returned
     * top-up info's current balance.
     */
    @Nonnull
    private final GetTopUpInfoInternalByIdJob getTopUpInfoInternalByIdJob;
    /**
     * Used only by the link path, to fetch the payment options the card is validated against.
     */
    @Nonnull
    private final GetAssociateEMVCardInfoInternalJob getAssociateEMVCardInfoInternalJob;
    /**
     * Used only by the new-card verify path, to fetch the save-card options the card is validated
     * against.
     */
    @Nonnull
    private final GetSaveCardInfoInternalJob getSaveCardInfoInternalJob;
    /**
     * Supplies the currency code for the new-card verify and link paths.
     */
    @Nonnull
    private final BrandConfigRepository brandConfigRepository;
    /**
     * Called once per preparation that reaches the end, after the zero-amount payment exists,
     * because the reference is derived from the top-up id and that payment.
     */
    @Nonnull
    private final RequestReferenceGenerator requestReferenceGenerator;
    /**
     * Each path calls a different validation method on it; a non-null result ends that path with
     * the returned error.
     */
    @Nonnull
    private final ValidateTopUpJob validateTopUpJob;
    /**
     * Used twice: to convert secure payment data before dispatch, and to build the payment model
     * in prepareForCall.
     */
    @Nonnull
    private final PaymentDataFactory paymentDataFactory;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    /**
     * Package-private and storing each collaborator as given, with no null checks, so the nonnull
     * annotations are the only guard on the arguments.
     */
    PrepareForZeroValueTransactionJob(
            @Nonnull final GetTopUpVariablesJob getTopUpVariablesJob,
            @Nonnull final GetTopUpInfoInternalByIdJob getTopUpInfoInternalByIdJob,
            @Nonnull final GetAssociateEMVCardInfoInternalJob getAssociateEMVCardInfoInternalJob,
            @Nonnull final GetSaveCardInfoInternalJob getSaveCardInfoInternalJob,
            @Nonnull final BrandConfigRepository brandConfigRepository,
            @Nonnull final RequestReferenceGenerator requestReferenceGenerator,
            @Nonnull final ValidateTopUpJob validateTopUpJob,
            @Nonnull final PaymentDataFactory paymentDataFactory,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.getTopUpVariablesJob = getTopUpVariablesJob;
        this.getTopUpInfoInternalByIdJob = getTopUpInfoInternalByIdJob;
        this.getAssociateEMVCardInfoInternalJob = getAssociateEMVCardInfoInternalJob;
        this.getSaveCardInfoInternalJob = getSaveCardInfoInternalJob;
        this.brandConfigRepository = brandConfigRepository;
        this.requestReferenceGenerator = requestReferenceGenerator;
        this.validateTopUpJob = validateTopUpJob;
        this.paymentDataFactory = paymentDataFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    /**
     * Sets up all of the data needed to create the $0 authorisation.
     *
     * @param topUpId id of the top up we are trying to purchase.
     * @param autoloadId id of the autoload we are trying to update.
     * @param paymentData payment data that will be used to pay.
     * @param auth3DSOptions The configuration of 3DS if we are asked to do so by the SDK.
     * @return JobResult with an AuthRequest if everything was setup correctly or an error if not.
     */
    @Nonnull
    JobResult<AuthRequest> prepareForZeroValueTransaction(
            @Nonnull final String topUpId,
            @Nullable final String autoloadId,
            @Nonnull final PaymentData paymentData,
            @Nullable final Auth3DSOptions auth3DSOptions,
            @Nullable final AuthRequestReason authRequestReason) {
        // Holds the converted card data when the input was secure, otherwise the input unchanged;
        // the three paths only ever receive this value.
        final PaymentData updatedPaymentData;
        // Handle secure payment data
        if (TopUpUtils.isPaymentDataSecure(paymentData)) {
            try {
                // Converts secure payment data to card payment data
                updatedPaymentData =
                        paymentDataFactory.convertSecurePaymentDataToPaymentDataForCard1(
                                paymentData, topUpId);

            } catch (PaymentDataException exception) {
                // A conversion failure ends preparation before any lookup runs; the converted
                // error still goes through notifyError, so a domain outside the accepted list
                // becomes the generic 900 purchase error.
                return notifyError(exceptionToErrorConverter.convertExceptionToError(exception));
            }
        } else {
            updatedPaymentData = paymentData;
        }

        // Only VERIFY selects a verify path; LINK, any other reason and null all reach the link
        // path. Under VERIFY, the presence of an autoloadId picks the autoload variant.
        if (authRequestReason == AuthRequestReason.VERIFY) {
            if (autoloadId == null) {
                // It is a verify new card call
                return prepareForVerifyCall(
                        topUpId,
                        updatedPaymentData,
                        auth3DSOptions);
            } else {
                // It is a verify update card call
                return prepareForVerifyAutoloadCall(
                        topUpId,
                        autoloadId,
                        updatedPaymentData,
                        auth3DSOptions);
            }
        } else {
            // It is a link call
            return prepareForLinkCall(
                    topUpId,
                    updatedPaymentData,
                    auth3DSOptions);
        }
    }

    /**
     * @param topUpId the id of the top up we are trying to setup to verify.
     * @param updatedPaymentData the payment data that we could be using to update the autoload.
     * @param auth3DSOptions 3ds options for the call.
     * @return An auth request if everything was setup correctly and the error if not.
     */
    @Nonnull
    JobResult<AuthRequest> prepareForVerifyAutoloadCall(
            @Nonnull final String topUpId,
            @Nonnull final String autoloadId,
            @Nonnull final PaymentData updatedPaymentData,
            @Nullable final Auth3DSOptions auth3DSOptions) {
        // Both values feed validateAutoloadCardUpdate, and the variables also supply the rider
        // info, so a failure in either lookup returns before validation runs.
        final TopUpVariables topUpVariables;
        final TopUpInfoInternal topUpInfoInternal;
        // Get the required variables
        final JobResult<TopUpVariables> getTopUpVariablesResult =
                getTopUpVariablesJob.getTopUpVariables();
        if (getTopUpVariablesResult.hasFailed()) {
            return notifyError(getTopUpVariablesResult.getFailure());
        } else {
            topUpVariables = getTopUpVariablesResult.getSuccess();
        }
        final JobResult<TopUpInfoInternal> getTopUpInfoResult =
                getTopUpInfoInternalByIdJob
                        .getTopUpInfoInternalByIdAndVerifyPaymentData(
                                topUpId,
                                updatedPaymentData,
                                true);
        if (getTopUpInfoResult.hasFailed()) {
            return notifyError(getTopUpInfoResult.getFailure());
        } else {
            topUpInfoInternal = getTopUpInfoResult.getSuccess();
        }

        // A non-null result means the card change is rejected for this autoload.
        final com.belsavik.talrovo.sdk.error.Error validationError =
                validateTopUpJob.validateAutoloadCardUpdate(
                        autoloadId,
                        topUpVariables,
                        topUpInfoInternal,
                        updatedPaymentData);
        if (validationError != null) {
            return notifyError(validationError);
        }

        // Passes true for isForAutoload, the only path that does, and takes the currency from the
        // top-up's current balance instead of the brand config.
        return prepareForCall(
                topUpId,
                updatedPaymentData,
                auth3DSOptions,
                true,
                topUpInfoInternal.getCurrentBalance().getCurrencyCode(),
                createRiderInfo(topUpVariables),
                AuthRequestReason.VERIFY);
    }

    /**
     * @param topUpId the id of the top up we are trying to setup to verify.
     * @param updatedPaymentData the payment data of the new card to verify.
     * @param auth3DSOptions 3ds options for the call.
     * @return An auth request if everything was setup correctly and the error if not.
     */
    @Nonnull
    JobResult<AuthRequest> prepareForVerifyCall(
            @Nonnull final String topUpId,
            @Nonnull final PaymentData updatedPaymentData,
            @Nullable final Auth3DSOptions auth3DSOptions) {
        // Get the required variables
        final NewCardPaymentOptionsInternal saveCardInfo;

        // This path has no top-up variables step; it starts from the save-card options for this
        // top-up.
        final JobResult<NewCardPaymentOptionsInternal> getSaveCardInfoResult =
                getSaveCardInfoInternalJob.getNewCardPaymentOptionsInternal(topUpId);
        if (getSaveCardInfoResult.hasFailed()) {
            return notifyError(getSaveCardInfoResult.getFailure());
        } else {
            saveCardInfo = getSaveCardInfoResult.getSuccess();
        }

        final com.belsavik.talrovo.sdk.error.Error validationError =
                validateTopUpJob.validateSavingCard(
                        saveCardInfo,
                        updatedPaymentData);
        if (validationError != null) {
            return notifyError(validationError);
        }

        final String currencyCode;
        final JobResult<String> currencyCodeJobResult =
                brandConfigRepository.getCurrencyCode();
        if (currencyCodeJobResult.hasFailed()) {
            return notifyError(currencyCodeJobResult.getFailure());
        } else {
            currencyCode = currencyCodeJobResult.getSuccess();
        }

        final RiderInfo riderInfo;
        // Unlike the other two paths, rider info is looked up from the payment data's email
        // address instead of being built from top-up variables.
        final JobResult<RiderInfo> riderInfoJobResult =
                getTopUpVariablesJob.getRiderInfo(updatedPaymentData.getEmailAddress());
        if (riderInfoJobResult.hasFailed()) {
            return notifyError(riderInfoJobResult.getFailure());
        } else {
            riderInfo = riderInfoJobResult.getSuccess();
        }

        return prepareForCall(
                topUpId,
                updatedPaymentData,
                auth3DSOptions,
                false,
                currencyCode,
                riderInfo,
                AuthRequestReason.VERIFY);
    }

    /**
     * @param topUpId the id of the top up we are trying to setup to associate EMV.
     * @param updatedPaymentData the payment data that we could be using to pay if needed.
     * @param auth3DSOptions 3ds options for the call.
     * @return An auth request if everything was setup correctly and the error if not.
     */
    @Nonnull
    JobResult<AuthRequest> prepareForLinkCall(
            @Nonnull final String topUpId,
            @Nonnull final PaymentData updatedPaymentData,
            @Nullable final Auth3DSOptions auth3DSOptions) {
        // Order here is variables, associate-EMV options, validation, then currency; each failure
        // returns at once, so later lookups are skipped.
        final PaymentOptionsInfoInternal paymentOptionsInfoInternal;
        final TopUpVariables topUpVariables;

        // Get the required variables
        final JobResult<TopUpVariables> getTopUpVariablesResult =
                getTopUpVariablesJob.getTopUpVariables();
        if (getTopUpVariablesResult.hasFailed()) {
            return notifyError(getTopUpVariablesResult.getFailure());
        } else {
            topUpVariables = getTopUpVariablesResult.getSuccess();
        }

        final JobResult<PaymentOptionsInfoInternal> getPaymentOptionsInfoResult =
                getAssociateEMVCardInfoInternalJob
                        .getAssociateEMVCardInfoInternalById(topUpId);
        if (getPaymentOptionsInfoResult.hasFailed()) {
            return notifyError(getPaymentOptionsInfoResult.getFailure());
        } else {
            paymentOptionsInfoInternal = getPaymentOptionsInfoResult.getSuccess();
        }

        // Validation receives only the payment options inside the fetched info.
        final com.belsavik.talrovo.sdk.error.Error validationError =
                validateTopUpJob.validateLinkingCard(
                        paymentOptionsInfoInternal.getPaymentOptionsInternal(),
                        updatedPaymentData);
        if (validationError != null) {
            return notifyError(validationError);
        }

        final String currencyCode;
        final JobResult<String> currencyCodeJobResult =
                brandConfigRepository.getCurrencyCode();
        if (currencyCodeJobResult.hasFailed()) {
            return notifyError(currencyCodeJobResult.getFailure());
        } else {
            currencyCode = currencyCodeJobResult.getSuccess();
        }

        // The only path that sends AuthRequestReason.LINK.
        return prepareForCall(
                topUpId,
                updatedPaymentData,
                auth3DSOptions,
                false,
                currencyCode,
                createRiderInfo(topUpVariables),
                AuthRequestReason.LINK);
    }

    /**
     * Shared tail of all three paths. It builds the payment model, wraps it in a Payment of amount
     * 0 with the 3DS options, derives a request reference from the top-up id and that payment, and
     * assembles the AuthRequest with a Price of the currency code and the payment's amount, so the
     * price is always zero in the chosen currency.
     */
    private JobResult<AuthRequest> prepareForCall(
            final String topUpId,
            final PaymentData updatedPaymentData,
            final Auth3DSOptions auth3DSOptions,
            final boolean isForAutoload,
            final String currencyCode,
            final RiderInfo riderInfo,
            final AuthRequestReason authRequestReason) {
        final PaymentModel paymentModel;
        final Payment payment;
        // Model conversion and Payment construction share one try, so a PaymentDataException
        // returns before any reference is generated.
        try {
            paymentModel = paymentDataFactory
                    .convertCardPaymentDataToPaymentModel(updatedPaymentData, isForAutoload);
            payment = new Payment(0, paymentModel, auth3DSOptions);
        } catch (PaymentDataException exception) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(exception));
        }

        // The reference depends on the payment just built, so it is generated only after the try
        // block succeeds.
        final Result<String> generateRequestReferenceResult =
                requestReferenceGenerator.generateRequestReference(topUpId, payment);
        if (generateRequestReferenceResult.hasFailed()) {
            return notifyError(generateRequestReferenceResult.getFailure());
        }

        final String requestReference = generateRequestReferenceResult.getSuccess();
        final AuthRequest authRequest =
                TopUpUtils.createZeroValueAuthRequest(
                        new Price(currencyCode, payment.getAmount()),
                        payment,
                        requestReference,
                        riderInfo,
                        authRequestReason);
        // Success puts the AuthRequest in the first slot and null as the failure, the reverse of
        // notifyError's results.
        return new JobResult<>(authRequest, null);
    }

    /**
     * Creates a rider info object from the TopUpVariables.
     *
     * @param topUpVariables the {@link TopUpVariables} containing the rider info.
     */
    @Nonnull
    private RiderInfo createRiderInfo(@Nonnull final TopUpVariables topUpVariables) {
        // Copies app id, account id and email address from the variables; used by the
        // autoload-verify and link paths.
        return new RiderInfo(
                topUpVariables.getAppId(),
                topUpVariables.getAccountId(),
                topUpVariables.getEmailAddress());
    }

    /**
     * Errors whose domain is purchase, stored_value, stored_value.autoloads or abt are returned
     * unchanged; any other is wrapped in a PurchaseError with code 900 and "Unexpected error.",
     * which keeps the original error. The type parameter lets one method fill a JobResult of any
     * success type.
     */
    @Nonnull
    private <T> JobResult<T> notifyError(
            final com.belsavik.talrovo.sdk.error.Error error) {
        // Matching is exact, so a domain such as "purchase.card" is not accepted and gets wrapped.
        if (error.getDomain().equals("purchase")
                || error.getDomain().equals("stored_value")
                || error.getDomain().equals("stored_value.autoloads")
                || error.getDomain().equals("abt")) {
            return new JobResult<>(null, error);
        }

        final PurchaseError defaultError = new PurchaseError(
                900,
                "Unexpected error.",
                error);
        return new JobResult<>(null, defaultError);
    }
}
