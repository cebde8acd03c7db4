/*
 * Turns a checked finalised order and its payments into one purchase call and returns the parsed
 * response. The steps run in a fixed order: request reference, JSON body, progress gate, user
 * path, HTTP call, response parsing, progress update. A failure before the gate returns without
 * touching the order's progress, and each failure after it calls incompletePayment, so a failed
 * call does not leave the order blocked. A parsed response comes back as success whatever its
 * outcome.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.LineItemSummary;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.PathBuilder;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.purchase.LineItem;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the payments of a finalised order to the payment service (FOrc PURCHASES) for the user (a
 * logged-in user by account id, a guest as "guest-{deviceId}"), once at a time per order: the
 * order's progress is in progress while the request runs, succeeded after a SUCCESS, and back to
 * unpaid after a failure. A CHALLENGE leaves it in progress until the purchase is marked.
 */
public class PerformPurchaseJob {

    /**
     * Keys are the error names the service puts in a failed response's JSON body; names not listed
     * fall back to the generic payment failure in mapError.
     */
    private static final Map<String, Integer> DECLINE_CODES = Map.of(
        "DECLINED", PurchaseError.CODE_PAYMENT_DECLINED,
        "EXPIRED_CARD", PurchaseError.CODE_EXPIRED_CARD,
        "PAN_INVALID", PurchaseError.CODE_PAN_INVALID,
        "AMOUNT_MISMATCH", PurchaseError.CODE_SUM_OF_SPLIT_PAYMENT_AMOUNTS_NOT_EQUAL_TO_THE_PAYMENT_DUE,
        "INSUFFICIENT_FUNDS", PurchaseError.CODE_INSUFFICIENT_FUNDS_IN_STORED_VALUE,
        "STORED_VALUE_ALTERED", PurchaseError.CODE_STORED_VALUE_ALTERED);

    @Nonnull
    private final FOrcHttpJob forcHttpJob;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
    @Nonnull
    private final RequestReferenceGenerator requestReferenceGenerator;
    /**
     * Gates the request per order id: initiatePayment refuses an order already in progress or
     * already paid.
     */
    @Nonnull
    private final OrderProgressStore orderProgressStore;
    @Nonnull
    private final String brandId;

    public PerformPurchaseJob(@Nonnull final FOrcHttpJob forcHttpJob,
                              @Nonnull final JsonConverter jsonConverter,
                              @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
                              @Nonnull final RequestReferenceGenerator requestReferenceGenerator,
                              @Nonnull final OrderProgressStore orderProgressStore,
                              @Nonnull final String brandId) {
        this.forcHttpJob = forcHttpJob;
        this.jsonConverter = jsonConverter;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.requestReferenceGenerator = requestReferenceGenerator;
        this.orderProgressStore = orderProgressStore;
        this.brandId = brandId;
    }

    /**
     * A decline the payment service names becomes the purchase error for it (an unknown one
     * CODE_FAILED_MAKING_PAYMENT); a request that got no answer is an underlying network error.
     */
    @Nonnull
    public JobResult<PurchaseResponse> purchase(@Nonnull final LoginStatus loginStatus,
                                                @Nonnull final FinalisedOrderInternal finalisedOrder,
                                                @Nonnull final List<Payment> payments,
                                                @Nullable final String emailAddress) {
        final String orderId = finalisedOrder.getFinalisedOrderId();
        // The reference is derived from the order id, the amount due and the number of payments,
        // so a split and a single payment of the same order give different inputs; it is generated
        // before the progress gate, so a failure here leaves the order free.
        final Result<String> requestReference = requestReferenceGenerator.generateRequestReference(
            orderId, String.valueOf(finalisedOrder.getPaymentDue().getAmount()), String.valueOf(payments.size()));
        if (requestReference.hasFailed()) {
            return new JobResult<>(null, PurchaseError.unexpectedError(requestReference.getFailure()));
        }
        // Only the product id and quantity of each line item go into the request.
        final List<LineItemSummary> lineItems = new ArrayList<>();
        for (final LineItem lineItem : finalisedOrder.getLineItems()) {
            lineItems.add(new LineItemSummary(lineItem.getProduct().getProductId(), lineItem.getQuantity()));
        }
        final PurchaseRequest request = new PurchaseRequest(orderId, requestReference.getSuccess(),
            finalisedOrder.getPaymentDue(), finalisedOrder.getTransactionFee(), lineItems, payments, emailAddress);
        final String body;
        // The body is built before initiatePayment, so a JSON failure here needs no rollback.
        try {
            body = jsonConverter.convert(request);
        } catch (JSONException e) {
            return new JobResult<>(null, PurchaseError.unexpectedError(new JsonError(e.getMessage())));
        }

        // From here on, every failure path must release the order with incompletePayment, or later
        // attempts get the already-in-progress error.
        final JobResult<Void> initiated = orderProgressStore.initiatePayment(orderId);
        if (initiated.hasFailed()) {
            return new JobResult<>(null, initiated.getFailure());
        }
        // Falls back to the guest form when the account is missing, even if the status says logged
        // in.
        final String userId = loginStatus.isLoggedIn() && loginStatus.getUserAccount() != null
            ? loginStatus.getUserAccount().getAccountId()
            : "guest-" + getLocalEnvironmentInfoUseCase.executeLeniently().getDeviceId();
        final String path = new PathBuilder(FOrcEndpoint.PURCHASES.getPath()).setBrandId(brandId).setUserId(userId).build();
        // Sends no query parameters; the method and path template come from the PURCHASES
        // endpoint.
        final JobResult<String> result = forcHttpJob.makeRequest(
            FOrcEndpoint.PURCHASES.getHttpMethod(), path, Collections.emptyMap(), body);
        // The order is released before the error is mapped, so the user can retry after a decline.
        if (result.hasFailed()) {
            orderProgressStore.incompletePayment(orderId);
            return new JobResult<>(null, mapError(result.getFailure()));
        }
        final PurchaseResponse response;
        try {
            response = jsonConverter.convert(result.getSuccess(), PurchaseResponse.class);
        } catch (JSONException e) {
            // A response that cannot be parsed also releases the order.
            orderProgressStore.incompletePayment(orderId);
            return new JobResult<>(null, PurchaseError.unexpectedError(new JsonError(e.getMessage())));
        }
        // Only SUCCESS closes the order; any other outcome, such as CHALLENGE, keeps it in
        // progress until the store is updated elsewhere.
        if ("SUCCESS".equals(response.getOutcome())) {
            orderProgressStore.successfulPayment(orderId);
        }
        return new JobResult<>(response, null);
    }

    @Nonnull
    private Error mapError(@Nonnull final Error failure) {
        // Non-HTTP failures and HTTP failures with code 0 are treated as getting no answer from
        // the service.
        if (!HttpError.DOMAIN_NETWORK_HTTP.equals(failure.getDomain()) || failure.getCode() == 0) {
            return PurchaseError.underlyingNetworkError(failure);
        }
        String decline = null;
        try {
            // The description is parsed as a JSON object and its error field is read. A null
            // description becomes the text "null", which fails to parse, as does any non-JSON
            // text, leaving decline null.
            decline = new JSONObject(String.valueOf(failure.getDescription())).optString("error", null);
        } catch (JSONException e) {
            // Not a decline the service named.
        }
        // The null check comes first because maps from Map.of throw on a null key lookup. For
        // example, a body of {"error":"EXPIRED_CARD"} gives CODE_EXPIRED_CARD, while a name not in
        // the map finds no entry.
        final Integer code = decline == null ? null : DECLINE_CODES.get(decline);
        if (code == null) {
            // A decline name that is unknown or missing keeps the original failure as the cause,
            // with a fixed description.
            return new PurchaseError(PurchaseError.CODE_FAILED_MAKING_PAYMENT, "Failed making the payment.", failure);
        }
        // A known decline also keeps the original failure attached.
        return new PurchaseError(code, PurchaseError.DESCRIPTION_SEE_PURCHASE_ERRORS_PAGE, failure);
    }
}
