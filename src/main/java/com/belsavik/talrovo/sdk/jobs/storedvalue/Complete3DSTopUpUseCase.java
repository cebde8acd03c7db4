/*
 * Runs a card top-up whose single payment carries the options' supported 3DS versions, and times
 * the whole attempt through PaymentTimePublisher. The internal path checks the purchase mode and
 * the stored value entitlement, and converts secure payment data into card data. It then loads and
 * verifies the top-up info, reads the top-up variables, validates the amount and builds the
 * payment, the request reference and a V1 request. OrderProgressStore marks the payment as
 * initiated just before the request, and as incomplete when the request fails or its response
 * reports an error. handleResponse turns the response transactions into 3DS challenges. Every
 * failure passes through notifyError, which keeps only some error domains.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.Auth3DSOptions;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentModel;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.PendingAutoload;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueRequestV1;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpStoredValueResponseV2;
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
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentTransactionsTransformer;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PurchaseUtils;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.storedvalue.Challenge3DSResponse;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUp3DSResponse;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpOptions;
import com.belsavik.talrovo.sdk.platform.storage.Result;
import com.belsavik.talrovo.sdk.state.PendingAutoloadCache;

import java.util.Collections;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Tops up with the options' 3DS versions. When the card issuer asks for a challenge the payment
 * stays in progress, the pending autoload waits in the cache and the app marks the top-up
 * successful after the challenge; otherwise the top-up is marked successful here.
 */
public class Complete3DSTopUpUseCase {

    @Nonnull private final GetTopUpVariablesJob getTopUpVariablesJob;
    @Nonnull private final GetTopUpInfoInternalByIdJob getTopUpInfoInternalByIdJob;
    @Nonnull private final PerformTopUpJob performTopUpJob;
    @Nonnull private final RequestReferenceGenerator requestReferenceGenerator;
    @Nonnull private final OrderProgressStore orderProgressStore;
    @Nonnull private final PaymentDataFactory paymentDataFactory;
    @Nonnull private final ExceptionToErrorConverter exceptionToErrorConverter;
    @Nonnull private final PaymentTransactionsTransformer paymentTransactionsTransformer;
    @Nonnull private final ValidateTopUpJob validateTopUpJob;
    /**
     * Holds a pending autoload under its top-up id whenever this use case does not finish marking
     * the top-up itself: after a challenge, or when marking fails.
     */
    @Nonnull private final PendingAutoloadCache pendingAutoloadCache;
    /**
     * Receives the top-up id and the pending autoload, which may be null.
     */
    @Nonnull private final MarkTopUpAsSuccessfulUseCase markTopUpAsSuccessfulUseCase;
    @Nonnull private final PaymentTimePublisher paymentTimePublisher;
    @Nonnull private final PurchaseModes purchaseModes;
    @Nonnull private final ApiEntitlements apiEntitlements;

    Complete3DSTopUpUseCase(@Nonnull final GetTopUpVariablesJob getTopUpVariablesJob,
                            @Nonnull final GetTopUpInfoInternalByIdJob getTopUpInfoInternalByIdJob,
                            @Nonnull final PerformTopUpJob performTopUpJob,
                            @Nonnull final RequestReferenceGenerator requestReferenceGenerator,
                            @Nonnull final OrderProgressStore orderProgressStore,
                            @Nonnull final PaymentDataFactory paymentDataFactory,
                            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter,
                            @Nonnull final PaymentTransactionsTransformer paymentTransactionsTransformer,
                            @Nonnull final ValidateTopUpJob validateTopUpJob,
                            @Nonnull final PendingAutoloadCache pendingAutoloadCache,
                            @Nonnull final MarkTopUpAsSuccessfulUseCase markTopUpAsSuccessfulUseCase,
                            @Nonnull final PaymentTimePublisher paymentTimePublisher,
                            @Nonnull final PurchaseModes purchaseModes,
                            @Nonnull final ApiEntitlements apiEntitlements) {
        this.getTopUpVariablesJob = getTopUpVariablesJob;
        this.getTopUpInfoInternalByIdJob = getTopUpInfoInternalByIdJob;
        this.performTopUpJob = performTopUpJob;
        this.requestReferenceGenerator = requestReferenceGenerator;
        this.orderProgressStore = orderProgressStore;
        this.paymentDataFactory = paymentDataFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
        this.paymentTransactionsTransformer = paymentTransactionsTransformer;
        this.validateTopUpJob = validateTopUpJob;
        this.pendingAutoloadCache = pendingAutoloadCache;
        this.markTopUpAsSuccessfulUseCase = markTopUpAsSuccessfulUseCase;
        this.paymentTimePublisher = paymentTimePublisher;
        this.purchaseModes = purchaseModes;
        this.apiEntitlements = apiEntitlements;
    }

    @Nonnull
    public JobResult<TopUp3DSResponse> completeTopUp(@Nonnull final String topUpId,
                                                     @Nonnull final PaymentData paymentDataInput,
                                                     final long amount,
                                                     @Nonnull final TopUpOptions topUpOptions) {
        // The timer starts before any check, so failures at the entry checks are timed and
        // published with their result too.
        paymentTimePublisher.startPaymentTime();
        final JobResult<TopUp3DSResponse> result = completeTopUpInternal(topUpId, paymentDataInput, amount, topUpOptions);
        // The payment mode comes from the caller's input, not from converted data. "topUp3DSV1"
        // labels the published time.
        paymentTimePublisher.stopAndPublishPaymentTime(result, PurchaseUtils.getPaymentMode(paymentDataInput), topUpId, "topUp3DSV1");
        return result;
    }

    @Nonnull
    private JobResult<TopUp3DSResponse> completeTopUpInternal(@Nonnull final String topUpId,
                                                              @Nonnull final PaymentData paymentDataInput,
                                                              final long amount,
                                                              @Nonnull final TopUpOptions topUpOptions) {
        // Reassigned when secure payment data is converted, so every later step sees card data.
        PaymentData paymentData = paymentDataInput;
        // The purchase mode is checked before the entitlement. Both checks run before any other
        // collaborator is called.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(new PurchaseError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND));
        }
        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(new PurchaseError(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED));
        }
        // Conversion comes first because both the verification against the top-up info and the
        // validation below need the converted data.
        if (TopUpUtils.isPaymentDataSecure(paymentData)) {
            try {
                paymentData = paymentDataFactory.convertSecurePaymentDataToPaymentDataForCard1(paymentData, topUpId);
            } catch (PaymentDataException e) {
                return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
            }
        }
        final JobResult<TopUpInfoInternal> topUpInfoResult =
                getTopUpInfoInternalByIdJob.getTopUpInfoInternalByIdAndVerifyPaymentData(topUpId, paymentData, topUpOptions);
        if (topUpInfoResult.hasFailed()) {
            return notifyError(topUpInfoResult.getFailure());
        }
        final TopUpInfoInternal topUpInfoInternal = topUpInfoResult.getSuccess();
        final JobResult<TopUpVariables> topUpVariablesResult = getTopUpVariablesJob.getTopUpVariables();
        if (topUpVariablesResult.hasFailed()) {
            return notifyError(topUpVariablesResult.getFailure());
        }
        final TopUpVariables topUpVariables = topUpVariablesResult.getSuccess();
        // Returns null when the top-up is valid, or an Error that is passed on as the failure.
        final Error validationError = validateTopUpJob.validateTopUp(topUpVariables, topUpInfoInternal, topUpOptions, amount, paymentData);
        if (validationError != null) {
            return notifyError(validationError);
        }

        final Payment payment;
        try {
            // Whether the options describe an autoload is passed to the factory along with the
            // card data.
            final PaymentModel paymentModel = paymentDataFactory.convertCardPaymentDataToPaymentModel(paymentData, TopUpUtils.isAutoloadPayment(topUpOptions));
            // The payment amount is narrowed to int, and Auth3DSOptions wraps the options'
            // supported 3DS versions.
            payment = new Payment((int) amount, paymentModel, new Auth3DSOptions(topUpOptions.getSupported3DSVersions()));
        } catch (PaymentDataException e) {
            return notifyError(exceptionToErrorConverter.convertExceptionToError(e));
        }
        // The reference is derived from the top-up id and the finished payment, so it must come
        // after the payment is built.
        final Result<String> requestReferenceResult = requestReferenceGenerator.generateRequestReference(topUpId, payment);
        if (requestReferenceResult.hasFailed()) {
            return notifyError(requestReferenceResult.getFailure());
        }
        // The currency comes from the top-up's current balance. For example, an amount of 2500
        // against a balance in "EUR" gives a request total of Money(2500, "EUR"). The pending
        // autoload uses the same currency.
        final String currencyCode = topUpInfoInternal.getCurrentBalance().getCurrencyCode();
        final TopUpStoredValueRequestV1 request = new TopUpStoredValueRequestV1(
                new Money(payment.getAmount(), currencyCode),
                Collections.singletonList(payment),
                TopUpUtils.getTopUpReason(topUpOptions),
                requestReferenceResult.getSuccess(),
                topUpInfoInternal.getLedgerPosition(),
                topUpVariables.getAccountId(),
                new UserIdentity(topUpVariables.getAppId(), topUpVariables.getAccountId()));
        // May be null. It is built before the request so that both outcomes in handleResponse
        // receive the same value.
        final PendingAutoload pendingAutoload = TopUpUtils.createPendingAutoloadOrNull(
                topUpVariables.getAccountId(), topUpOptions, currencyCode, amount);

        // The payment is marked as initiated only after every local check has passed, so earlier
        // failures leave no progress record. If marking fails, no request is sent.
        final JobResult<Void> initiatePaymentResult = orderProgressStore.initiatePayment(topUpId);
        if (initiatePaymentResult.hasFailed()) {
            return notifyError(initiatePaymentResult.getFailure());
        }
        final JobResult<TopUpStoredValueResponseV2> responseResult =
                performTopUpJob.topUp3dsStoredValueAccount(topUpVariables.getEmailAddress(), request);
        if (responseResult.hasFailed()) {
            orderProgressStore.incompletePayment(topUpId);
            return notifyError(responseResult.getFailure());
        }
        final TopUpStoredValueResponseV2 response = responseResult.getSuccess();
        // A request can succeed and still carry an error string. That string is turned into a
        // purchase error, and the order is marked incomplete just as for a failed request.
        if (!StringUtils.isEmpty(response.getError())) {
            orderProgressStore.incompletePayment(topUpId);
            return notifyError(PurchaseErrorUtils.createPurchaseError(response.getError()));
        }
        return handleResponse(topUpId, pendingAutoload, response);
    }

    @Nonnull
    private JobResult<TopUp3DSResponse> handleResponse(@Nonnull final String topUpId,
                                                       @Nullable final PendingAutoload pendingAutoload,
                                                       @Nonnull final TopUpStoredValueResponseV2 response) {
        // Both challenge kinds are read from the same transactions. Either one being non-null
        // sends the flow down the challenge path.
        final Challenge3DSResponse challenge = new Challenge3DSResponse(
                paymentTransactionsTransformer.transformToThreeDS1Challenge(response.getTransactions()),
                paymentTransactionsTransformer.transformToThreeDSBrowserChallenge(response.getTransactions()));
        // The new balance is given only when both the amount and the currency came back. Otherwise
        // it is null.
        final Money newBalance = response.getBalance() != null && response.getCurrencyCode() != null
                ? new Money(response.getBalance(), response.getCurrencyCode())
                : null;
        final TopUp3DSResponse topUp3DSResponse = new TopUp3DSResponse(response.getOutcome(), response.getPurchaseId(), newBalance, challenge);
        // On a challenge, the order is left in progress and the response is returned as a success,
        // so the app can present the challenge.
        if (challenge.getThreeDS1Challenge() != null || challenge.getThreeDSBrowserChallenge() != null) {
            if (pendingAutoload != null) {
                pendingAutoloadCache.addPendingAutoload(topUpId, pendingAutoload);
            }
            return new JobResult<>(topUp3DSResponse, null);
        }
        // Without a challenge, the top-up is marked successful here, and the pending autoload is
        // passed on even when it is null.
        final JobResult<Void> markResult = markTopUpAsSuccessfulUseCase.markTopUpAsSuccessful(topUpId, pendingAutoload);
        if (markResult.hasFailed()) {
            if (pendingAutoload != null) {
                // When marking fails, the pending autoload is kept in the cache under the top-up
                // id, as on the challenge path, and the caller receives the error instead of the
                // response.
                pendingAutoloadCache.addPendingAutoload(topUpId, pendingAutoload);
            }
            return notifyError(markResult.getFailure());
        }
        return new JobResult<>(topUp3DSResponse, null);
    }

    /**
     * Errors from the purchase, stored value and autoloads domains pass through; any other is
     * wrapped in an unexpected purchase error.
     */
    @Nonnull
    private JobResult<TopUp3DSResponse> notifyError(@Nonnull final Error error) {
        // Domains are compared as exact strings.
        if (error.getDomain().equals("purchase") || error.getDomain().equals("stored_value")
                || error.getDomain().equals("stored_value.autoloads")) {
            return new JobResult<>(null, error);
        }
        // For example, an error whose domain is "network" becomes PurchaseError 900, "Unexpected
        // error.", with the original error attached.
        return new JobResult<>(null, new PurchaseError(900, "Unexpected error.", error));
    }
}
