/*
 * Sends an external order request to the FOrc EXTERNAL_ORDERS endpoint and records the order's
 * payment progress in OrderProgressStore. execute checks the purchase mode and login status, then
 * serialises the request. It marks the payment initiated before the HTTP call, and afterwards
 * marks it incomplete or successful depending on the request's result. Factory holds the shared
 * collaborators, and create binds one request.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.ExternalOrderRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.PathBuilder;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcEndpoint;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import java.util.Collections;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Tells the payment service (FOrc EXTERNAL_ORDERS) that an external system took the payment of an
 * order, so that the backend issues its tickets; an order is completed once.
 */
public class CompleteExternalOrderRequestUseCase implements UseCase<Void> {

    @Nonnull
    private final Factory factory;
    @Nonnull
    private final ExternalOrderRequest externalOrderRequest;

    private CompleteExternalOrderRequestUseCase(@Nonnull final Factory factory,
                                                @Nonnull final ExternalOrderRequest externalOrderRequest) {
        this.factory = factory;
        this.externalOrderRequest = externalOrderRequest;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // With the mode off, neither the store nor the network is touched.
        if (!factory.purchaseModes.isExternalProvisioningPurchaseModeAvailable()) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_EXTERNAL_PROVISIONING_PURCHASE_MODE_NOT_FOUND));
        }
        // Login status only decides the user id in the path; a guest is allowed here.
        final JobResult<LoginStatus> loginStatusResult = factory.getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return new JobResult<>(null, PurchaseError.unexpectedError(loginStatusResult.getFailure()));
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // Serialising before initiatePayment means a JSON failure leaves no progress recorded for
        // the order.
        final String body;
        try {
            body = factory.jsonConverter.convert(externalOrderRequest);
        } catch (JSONException e) {
            return new JobResult<>(null, PurchaseError.unexpectedError(new JsonError(e.getMessage())));
        }
        final String orderId = externalOrderRequest.getOrderId();
        // If the store refuses to initiate, its failure is returned as is and no request is sent.
        final JobResult<Void> initiated = factory.orderProgressStore.initiatePayment(orderId);
        if (initiated.hasFailed()) {
            return initiated;
        }
        // The account id is used when the user is logged in with an account; otherwise the id is
        // "guest-" plus the device id.
        final String userId = loginStatus.isLoggedIn() && loginStatus.getUserAccount() != null
            ? loginStatus.getUserAccount().getAccountId()
            : "guest-" + factory.getLocalEnvironmentInfoUseCase.executeLeniently().getDeviceId();
        final String path = new PathBuilder(FOrcEndpoint.EXTERNAL_ORDERS.getPath())
            .setBrandId(factory.brandId).setUserId(userId).build();
        // No extra headers are passed. The HTTP method comes from the endpoint definition.
        final JobResult<String> result = factory.forcHttpJob.makeRequest(
            FOrcEndpoint.EXTERNAL_ORDERS.getHttpMethod(), path, Collections.emptyMap(), body);
        if (result.hasFailed()) {
            // Every failed request marks the payment incomplete before either error is built.
            factory.orderProgressStore.incompletePayment(orderId);
            // An HTTP-domain failure with a non-zero code becomes a failed-payment error. Code 0,
            // or any other domain, is wrapped as an underlying network error.
            if (HttpError.DOMAIN_NETWORK_HTTP.equals(result.getFailure().getDomain()) && result.getFailure().getCode() != 0) {
                return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_FAILED_MAKING_PAYMENT,
                    "Failed completing the external order.", result.getFailure()));
            }
            return new JobResult<>(null, PurchaseError.underlyingNetworkError(result.getFailure()));
        }
        // The payment is marked successful only after the request succeeds; the result carries no
        // value.
        factory.orderProgressStore.successfulPayment(orderId);
        return new JobResult<>(null, null);
    }

    /**
     * Holds the collaborators and the brand id for the path. create binds one external order
     * request.
     */
    public static class Factory {

        @Nonnull private final PurchaseModes purchaseModes;
        @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
        @Nonnull private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
        @Nonnull private final FOrcHttpJob forcHttpJob;
        @Nonnull private final JsonConverter jsonConverter;
        @Nonnull private final OrderProgressStore orderProgressStore;
        @Nonnull private final String brandId;

        public Factory(@Nonnull final PurchaseModes purchaseModes,
                       @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                       @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
                       @Nonnull final FOrcHttpJob forcHttpJob,
                       @Nonnull final JsonConverter jsonConverter,
                       @Nonnull final OrderProgressStore orderProgressStore,
                       @Nonnull final String brandId) {
            this.purchaseModes = purchaseModes;
            this.getLoginStatusUseCase = getLoginStatusUseCase;
            this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
            this.forcHttpJob = forcHttpJob;
            this.jsonConverter = jsonConverter;
            this.orderProgressStore = orderProgressStore;
            this.brandId = brandId;
        }

        @Nonnull
        public CompleteExternalOrderRequestUseCase create(@Nonnull final ExternalOrderRequest externalOrderRequest) {
            return new CompleteExternalOrderRequestUseCase(this, externalOrderRequest);
        }
    }
}
