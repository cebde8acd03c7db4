/*
 * Runs a stored value top-up from start to finish. It checks the purchase mode and the stored
 * value entitlement, converts secure payment data when needed, loads the top-up resource and the
 * rider variables, validates the request, builds a single-payment request with a generated request
 * reference, and sends it. The public entry points wrap this flow in payment timing, so every
 * attempt is timed and published together with its result. Each step returns a JobResult, and the
 * first failure goes straight out through notifyError. Around the network call, orderProgressStore
 * is told the payment has started and is marked incomplete when the call fails or the response
 * carries an error. After a response, markTopUpAsSuccessfulUseCase runs, and if it fails, any
 * pending autoload is cached under the top-up id.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentModel;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentReference;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.PendingAutoload;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueRequestV1;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueResponseV1;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.common.PaymentTimePublisher;
import com.belsavik.talrovo.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.PurchaseErrorUtils;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentDataException;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentDataFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PurchaseUtils;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpOptions;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpResponse;
import com.belsavik.talrovo.sdk.platform.storage.Result;
import com.belsavik.talrovo.sdk.state.PendingAutoloadCache;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Keeps only final collaborators that are set once in the constructor and holds no per-call state,
 * so each completeTopUp call works only with its own arguments and with what the collaborators
 * return.
 */
public class CompleteTopUpUseCase {

    @Nonnull
    private final GetTopUpVariablesJob getTopUpVariablesJob;
    @Nonnull
    private final GetTopUpInfoInternalByIdJob getTopUpInfoInternalByIdJob;
    @Nonnull
    private final PerformTopUpJob performTopUpJob;
    @Nonnull
    private final OrderProgressStore orderProgressStore;
    @Nonnull
    private final RequestReferenceGenerator requestReferenceGenerator;
    @Nonnull
    private final ValidateTopUpJob validateTopUpJob;
    @Nonnull
    private final PaymentDataFactory paymentDataFactory;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;
    @Nonnull
    private final PaymentTimePublisher paymentTimePublisher;
    @Nonnull
    private final MarkTopUpAsSuccessfulUseCase markTopUpAsSuccessfulUseCase;
    @Nonnull
    private final PendingAutoloadCache pendingAutoloadCache;
    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final ApiEntitlements apiEntitlements;

    /**
     * The constructor is package-private, so instances are built from inside this package.
     */
    CompleteTopUpUseCase(@Nonnull final GetTopUpVariablesJob getTopUpVariablesJob,
                         @Nonnull final GetTopUpInfoInternalByIdJob getTopUpInfoInternalByIdJob,
                         @Nonnull final PerformTopUpJob performTopUpJob,
                         @Nonnull final OrderProgressStore orderProgressStore,
                         @Nonnull final RequestReferenceGenerator requestReferenceGenerator,
                         @Nonnull final ValidateTopUpJob validateTopUpJob,
                         @Nonnull final PaymentDataFactory paymentDataFactory,
                         @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
                         @Nonnull final PaymentTimePublisher paymentTimePublisher,
                         @Nonnull final MarkTopUpAsSuccessfulUseCase markTopUpAsSuccessfulUseCase,
                         @Nonnull final PendingAutoloadCache pendingAutoloadCache,
                         @Nonnull final PurchaseModes purchaseModes,
                         @Nonnull final ApiEntitlements apiEntitlements) {
        this.getTopUpVariablesJob = getTopUpVariablesJob;
        this.getTopUpInfoInternalByIdJob = getTopUpInfoInternalByIdJob;
        this.performTopUpJob = performTopUpJob;
        this.orderProgressStore = orderProgressStore;
        this.requestReferenceGenerator = requestReferenceGenerator;
        this.validateTopUpJob = validateTopUpJob;
        this.paymentDataFactory = paymentDataFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.paymentTimePublisher = paymentTimePublisher;
        this.markTopUpAsSuccessfulUseCase = markTopUpAsSuccessfulUseCase;
        this.pendingAutoloadCache = pendingAutoloadCache;
        this.purchaseModes = purchaseModes;
        this.apiEntitlements = apiEntitlements;
    }

    /**
     * This overload is for callers that hold PurchaseOptions. Only the supported 3DS versions are
     * copied into a fresh TopUpOptions, so every other option keeps whatever a new TopUpOptions
     * holds. The delegate takes topUpId first, and the argument order here differs from it.
     */
    @Nonnull
    public JobResult<TopUpResponse> completeTopUp(
            @Nonnull final PaymentData paymentData,
            final long amount,
            @Nonnull final String topUpId,
            @Nonnull final PurchaseOptions purchaseOptions) {
        final TopUpOptions topUpOptions = new TopUpOptions();
        topUpOptions.setSupported3DSVersions(purchaseOptions.getSupported3DSVersions());

        return completeTopUp(topUpId, paymentData, amount, topUpOptions);
    }

    @Nonnull
    public JobResult<TopUpResponse> completeTopUp(@Nonnull final String topUpId,
                                                  @Nonnull final PaymentData paymentDataInput,
                                                  final long amount,
                                                  @Nonnull final TopUpOptions topUpOptions) {
        // Timing starts before any check, so even early rejections are measured and published with
        // their error result.
        paymentTimePublisher.startPaymentTime();

        // Complete the top up and record payment time regardless of the result
        final JobResult<TopUpResponse> internalResult = completeTopUpInternal(topUpId, paymentDataInput, amount, topUpOptions);
        // The payment mode is read from the caller's original input, not from the data that secure
        // conversion may produce later. The label "topUpV1" tags the published timing.
        paymentTimePublisher.stopAndPublishPaymentTime(internalResult, PurchaseUtils.getPaymentMode(paymentDataInput), topUpId, "topUpV1");
        return internalResult;
    }

    @Nonnull
    private JobResult<TopUpResponse> completeTopUpInternal(@Nonnull final String topUpId,
                                                           @Nonnull final PaymentData paymentDataInput,
                                                           final long amount,
                                                           @Nonnull final TopUpOptions topUpOptions) {
        // This is a mutable local because secure payment data is swapped for converted data below,
        // and every later step uses the converted value.
        PaymentData paymentData = paymentDataInput;
        // Purchase mode is checked before the entitlement. If both are missing, the caller gets
        // CODE_SDK_PURCHASE_MODE_NOT_FOUND.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(new PurchaseError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND));
        }

        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(new PurchaseError(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED));
        }

        // Conversion must happen before the top-up resource is fetched, because the fetch, the
        // validation and the payment model all receive the converted data. A PaymentDataException
        // is mapped to an Error and then routed through notifyError.
        final boolean secure = TopUpUtils.isPaymentDataSecure(paymentData);
        if (secure) {
            try {
                paymentData = paymentDataFactory.convertSecurePaymentDataToPaymentDataForCard1(paymentData, topUpId);
            } catch (PaymentDataException e) {
                return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
            }
        }

        //Retrieve top up resource
        final JobResult<TopUpInfoInternal> getTopUpInfoInternalJobResult = getTopUpInfoInternalByIdJob.getTopUpInfoInternalByIdAndVerifyPaymentData(topUpId, paymentData, topUpOptions);
        if (getTopUpInfoInternalJobResult.hasFailed()) {
            return notifyError(getTopUpInfoInternalJobResult.getFailure());
        }
        final TopUpInfoInternal topUpInfoInternal = getTopUpInfoInternalJobResult.getSuccess();

        //Get top up variables
        final JobResult<TopUpVariables> topUpVariablesResult = getTopUpVariablesJob.getTopUpVariables();
        // The rider variables supply the email for the API call, and the app id and account id
        // used in the request identity. The account id is also used for the pending autoload.
        if (topUpVariablesResult.hasFailed()) {
            return notifyError(topUpVariablesResult.getFailure());
        }
        final TopUpVariables topUpVariables = topUpVariablesResult.getSuccess();

        //Validate the top up
        final Error validateTopUpJobError = validateTopUpJob.validateTopUp(topUpVariables, topUpInfoInternal, topUpOptions, amount, paymentData);
        // validateTopUp returns null when the top-up is acceptable. Any non-null Error stops the
        // flow before a payment model or request reference is created.
        if (validateTopUpJobError != null) {
            return notifyError(validateTopUpJobError);
        }

        //Create payment model
        final Payment payment;
        try {
            final PaymentModel paymentModel = paymentDataFactory.convertCardPaymentDataToPaymentModel(paymentData, TopUpUtils.isAutoloadPayment(topUpOptions));
            // The long amount is narrowed to int. For example, 2147483648 becomes -2147483648. The
            // third Payment argument is left null.
            payment = new Payment((int) amount, paymentModel, null);
        } catch (PaymentDataException e) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
        }

        //Get request reference
        final Result<String> requestReferenceResult = requestReferenceGenerator.generateRequestReference(topUpId, payment);
        // The reference is derived from both topUpId and the built payment, so it can only be
        // generated after the payment exists.
        if (requestReferenceResult.hasFailed()) {
            return notifyError(requestReferenceResult.getFailure());
        }
        final String requestReference = requestReferenceResult.getSuccess();

        //Create the API request
        final TopUpStoredValueRequestV1 topUpRequest = createTopUpRequest(
                payment,
                topUpVariables,
                topUpInfoInternal,
                TopUpUtils.getTopUpReason(topUpOptions),
                requestReference);

        //Get currency code
        final String currencyCode = topUpInfoInternal.getCurrentBalance().getCurrencyCode();

        //Perform payment with api request
        return completeTopUp(topUpRequest,
                topUpId,
                topUpVariables,
                TopUpUtils.createPendingAutoloadOrNull(topUpVariables.getAccountId(), topUpOptions, currencyCode, amount));
    }

    /**
     * Steps run in this order: register the payment start, call the API, then inspect the
     * response. If the start cannot be registered, no network call is made and incompletePayment
     * is not called.
     */
    @Nonnull
    private JobResult<TopUpResponse> completeTopUp(@Nonnull final TopUpStoredValueRequestV1 topUpRequest,
                                                   @Nonnull final String topUpId,
                                                   @Nonnull final TopUpVariables topUpVariables,
                                                   @Nullable final PendingAutoload pendingAutoload) {
        //Try and initiate the payment with the topUpId
        JobResult<Void> initiatePaymentResult = this.orderProgressStore.initiatePayment(topUpId);
        if (initiatePaymentResult.hasFailed()) {
            return notifyError(initiatePaymentResult.getFailure());
        }

        //Let's do the top up and see how it goes...
        final JobResult<TopUpStoredValueResponseV1> topUpStoredValueResponseV1Result = performTopUpJob.topUpStoredValueAccount(topUpVariables.getEmailAddress(), topUpRequest);
        // The result of incompletePayment is ignored, and the original call failure is what the
        // caller receives.
        if (topUpStoredValueResponseV1Result.hasFailed()) {
            //The top up request failed, so the current payment attempt is marked as incomplete
            this.orderProgressStore.incompletePayment(topUpId);
            return notifyError(topUpStoredValueResponseV1Result.getFailure());
        }

        //Let's check for any errors returned from the API
        final TopUpStoredValueResponseV1 topUpStoredValueResponseV1 = topUpStoredValueResponseV1Result.getSuccess();
        final String responseError = topUpStoredValueResponseV1.getError();
        // A response can arrive successfully and still carry a non-empty error string. That string
        // is turned into a purchase error, and the payment is marked incomplete, the same as for a
        // failed call.
        if (!StringUtils.isEmpty(responseError)) {
            //We actually got an error as part of the response message, this has to be treated as an error not a success
            this.orderProgressStore.incompletePayment(topUpId);
            return notifyError(PurchaseErrorUtils.createPurchaseError(responseError));
        }
        // The outcome string is not inspected here. Any outcome returned without an error string
        // leads to handleResponse and, if marking succeeds, to a successful result.
        return handleResponse(
                topUpId,
                pendingAutoload,
                topUpStoredValueResponseV1.getOutcome(),
                topUpStoredValueResponseV1.getPurchaseId(),
                getMerchantReference(topUpStoredValueResponseV1),
                topUpStoredValueResponseV1.getBalance(),
                topUpStoredValueResponseV1.getCurrencyCode());
    }

    @Nonnull
    private JobResult<TopUpResponse> handleResponse(@Nonnull final String topUpId,
                                                    @Nullable final PendingAutoload pendingAutoload,
                                                    @Nonnull final String outcome,
                                                    @Nullable final String purchaseId,
                                                    @Nullable final String merchantReference,
                                                    @Nullable final Integer balance,
                                                    @Nullable final String currencyCode) {

        // A balance is reported only when both the amount and the currency are present. For
        // example, balance 500 with a null currency gives a null newBalance.
        final Money newBalance = balance != null && currencyCode != null
                ? new Money(balance, currencyCode)
                : null;

        final TopUpResponse topUpResponse = new TopUpResponse(outcome, purchaseId, merchantReference, newBalance);

        //Always call mark top up as successful regardless of what the payment result is.
        JobResult<Void> markTopUpAsSuccessfulResult = markTopUpAsSuccessfulUseCase.markTopUpAsSuccessful(topUpId, pendingAutoload);
        // If marking fails, the pending autoload is cached under topUpId and the built
        // topUpResponse is discarded. The caller gets only the error, even though the top-up call
        // returned a response.
        if (markTopUpAsSuccessfulResult.hasFailed()) {
            if (pendingAutoload != null) {
                this.pendingAutoloadCache.addPendingAutoload(topUpId, pendingAutoload);
            }
            return notifyError(markTopUpAsSuccessfulResult.getFailure());
        }

        // A JobResult with a null failure marks success.
        return new JobResult<>(topUpResponse, null);
    }

    /**
     * Only the merchant reference of the first payment reference is used, and null is returned
     * when the list is empty. The list itself is expected to be non-null, since isEmpty is called
     * on it directly.
     */
    @Nullable
    private String getMerchantReference(@Nonnull final TopUpStoredValueResponseV1 topUpPurchaseResponse) {
        final List<PaymentReference> paymentReferences = topUpPurchaseResponse.getPaymentReferences();
        if (paymentReferences.isEmpty()) {
            return null;
        }
        return paymentReferences.get(0).getMerchantReference();
    }

    /**
     * The request amount reuses payment.getAmount(), which holds the int-cast value, in the
     * currency of the resource's current balance. The account id appears both as the account and
     * inside the UserIdentity, alongside the app id, and the ledger position comes from the
     * fetched resource.
     */
    @Nonnull
    private TopUpStoredValueRequestV1 createTopUpRequest(@Nonnull final Payment payment,
                                                         @Nonnull final TopUpVariables topUpVariables,
                                                         @Nonnull final TopUpInfoInternal topUpInfoInternal,
                                                         @Nonnull final String reason,
                                                         @Nonnull final String requestReference) {
        final Money amount = new Money(payment.getAmount(), topUpInfoInternal.getCurrentBalance().getCurrencyCode());
        final List<Payment> payments = Collections.singletonList(payment);
        return new TopUpStoredValueRequestV1(
                amount,
                payments,
                reason,
                requestReference,
                topUpInfoInternal.getLedgerPosition(),
                topUpVariables.getAccountId(),
                new UserIdentity(topUpVariables.getAppId(), topUpVariables.getAccountId()));
    }

    /**
     * Errors from the purchase, stored value and autoloads domains are passed through; any other error is
     * wrapped in an unexpected purchase error.
     */
    @Nonnull
    private JobResult<TopUpResponse> notifyError(Error error) {
        if (error.getDomain().equals("purchase")) {
            // Error is already from the purchase domain
            return new JobResult<>(null, error);
        } else if (error.getDomain().equals("stored_value")
                || error.getDomain().equals("stored_value.autoloads")){
            // Error is from stored value or autoloads SDK domain, therefore passing through
            return new JobResult<>(null, error);
        } else {
            // Error is not from the purchase domain and not from the stored_value SDK domain, so it is a serious unexpected error and must be wrapped
            final PurchaseError wrappedError = new PurchaseError(900, "Unexpected error.", error);
            // Code 900 is used with the message "Unexpected error.", and the original error is
            // passed as the wrapper's third argument.
            return new JobResult<>(null, wrappedError);
        }
    }
}
