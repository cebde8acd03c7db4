/*
 * Gets the barcode for paying a top-up in cash. After the purchase mode and entitlement checks, it
 * loads the top-up variables for the account id. It then loads and verifies the top-up info by id
 * and takes its first cash payment option. It marks the payment as initiated in OrderProgressStore
 * and asks GetInCommBarcodePayloadJob for the barcode under a new reference. If building or
 * sending that request fails after initiation, the payment is marked incomplete. Every failure
 * passes through notifyError.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.CashPaymentOptionInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.talrovo.sdk.models.purchase.EmptyPaymentData;
import com.belsavik.talrovo.sdk.models.storedvalue.InCommBarcode;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The barcode for a cash top-up of a top-up request fetched before, from its cash payment option
 * (the facade's argument is that request's id). The top-up's payment is in progress from then on.
 */
public class GetInCommBarcodePayloadUseCase {

    @Nonnull private final GetInCommBarcodePayloadJob getInCommBarcodePayloadJob;
    @Nonnull private final GetTopUpVariablesJob getTopUpVariablesJob;
    @Nonnull private final GetTopUpInfoInternalByIdJob getTopUpInfoInternalByIdJob;
    @Nonnull private final OrderProgressStore orderProgressStore;
    @Nonnull private final PlatformUUIDGenerator uuidGenerator;
    @Nonnull private final String brandId;
    @Nonnull private final PurchaseModes purchaseModes;
    @Nonnull private final ApiEntitlements apiEntitlements;

    GetInCommBarcodePayloadUseCase(@Nonnull final GetInCommBarcodePayloadJob getInCommBarcodePayloadJob,
                                   @Nonnull final GetTopUpVariablesJob getTopUpVariablesJob,
                                   @Nonnull final GetTopUpInfoInternalByIdJob getTopUpInfoInternalByIdJob,
                                   @Nonnull final OrderProgressStore orderProgressStore,
                                   @Nonnull final PlatformUUIDGenerator uuidGenerator,
                                   @Nonnull final String brandId,
                                   @Nonnull final PurchaseModes purchaseModes,
                                   @Nonnull final ApiEntitlements apiEntitlements) {
        this.getInCommBarcodePayloadJob = getInCommBarcodePayloadJob;
        this.getTopUpVariablesJob = getTopUpVariablesJob;
        this.getTopUpInfoInternalByIdJob = getTopUpInfoInternalByIdJob;
        this.orderProgressStore = orderProgressStore;
        this.uuidGenerator = uuidGenerator;
        this.brandId = brandId;
        this.purchaseModes = purchaseModes;
        this.apiEntitlements = apiEntitlements;
    }

    @Nonnull
    public JobResult<InCommBarcode> getInCommBarcodePayload(@Nonnull final String topUpId) {
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return notifyError(new PurchaseError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND));
        }
        if (!apiEntitlements.hasStoredValueAccount()) {
            return notifyError(new PurchaseError(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED));
        }
        // The variables supply the accountId for the barcode request; a failure here stops before
        // any top-up lookup.
        final JobResult<TopUpVariables> topUpVariablesResult = getTopUpVariablesJob.getTopUpVariables();
        if (topUpVariablesResult.hasFailed()) {
            return notifyError(topUpVariablesResult.getFailure());
        }
        // Verification is given an EmptyPaymentData and false; the top-up info it returns carries
        // the payment options read below.
        final JobResult<TopUpInfoInternal> topUpInfoResult = getTopUpInfoInternalByIdJob
                .getTopUpInfoInternalByIdAndVerifyPaymentData(topUpId, new EmptyPaymentData(null), false);
        if (topUpInfoResult.hasFailed()) {
            return notifyError(topUpInfoResult.getFailure());
        }
        // A top-up with no cash option is reported as unsupported by the server, and no payment is
        // initiated.
        if (topUpInfoResult.getSuccess().getPaymentOptionsInternal().getCashPaymentOptions().isEmpty()) {
            return notifyError(new PurchaseError(PurchaseError.CODE_UNSUPPORTED_PAYMENT_METHOD_BY_THE_SERVER));
        }
        // If there are several cash options, only the first one is used.
        final CashPaymentOptionInternal cashOption =
                topUpInfoResult.getSuccess().getPaymentOptionsInternal().getCashPaymentOptions().get(0);
        // Payment is initiated before the barcode request, so each failure path below calls
        // incompletePayment. A failed initiation returns without one.
        final JobResult<Void> initiated = orderProgressStore.initiatePayment(topUpId);
        if (initiated.hasFailed()) {
            return notifyError(initiated.getFailure());
        }
        // A new random reference is made on each call; the same value goes into the request body
        // and into the returned barcode.
        final String reference = uuidGenerator.randomUUID();
        final JobResult<InCommBarcode> result;
        try {
            // Posts {"billerId":..,"upc":..,"accountId":<variables' account
            // id>,"brandId":..,"reference":<new id>} to the cash option's URL.
            result = getInCommBarcodePayloadJob.getInCommBarcodePayload(cashOption.getUrl(), new JSONObject()
                    .put("billerId", cashOption.getBillerId()).put("upc", cashOption.getUpc())
                    .put("accountId", topUpVariablesResult.getSuccess().getAccountId())
                    .put("brandId", brandId).put("reference", reference), reference);
        } catch (JSONException e) {
            orderProgressStore.incompletePayment(topUpId);
            return notifyError(new com.belsavik.talrovo.sdk.error.json.JsonError(e.getMessage()));
        }
        if (result.hasFailed()) {
            orderProgressStore.incompletePayment(topUpId);
            return notifyError(result.getFailure());
        }
        // On success the payment stays initiated; nothing here marks it complete.
        return result;
    }

    /**
     * Purchase-domain errors pass through unchanged. Errors for which
     * containsErrorDomain("network.http") holds become underlying network errors. Anything else
     * becomes an unexpected PurchaseError with the original as its cause.
     */
    @Nonnull
    private static JobResult<InCommBarcode> notifyError(@Nonnull final Error error) {
        if (PurchaseError.DOMAIN_PURCHASE.equals(error.getDomain())) {
            return new JobResult<>(null, error);
        } else if (error.containsErrorDomain("network.http")) {
            return new JobResult<>(null, PurchaseError.underlyingNetworkError(error));
        }
        return new JobResult<>(null, PurchaseError.unexpectedError(error));
    }
}
