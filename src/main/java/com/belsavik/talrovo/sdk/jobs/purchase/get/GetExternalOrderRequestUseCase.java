/*
 * Builds the ExternalOrderRequest for an order held in the orders cache, when the external
 * provisioning purchase mode is on. Factory holds the shared collaborators, and create binds one
 * order summary and an optional email into a use case. execute checks the mode, then the cached
 * order, then its selection, in that order. It then asks RequestReferenceGenerator for a reference
 * and copies the order id, line items and total price into the request.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.ExternalOrderRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.platform.storage.Result;
import com.belsavik.talrovo.sdk.state.OrdersCache;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An order's selection for an external system that takes the payment (the external provisioning
 * purchase mode), with the reference its completion is sent under.
 */
public class GetExternalOrderRequestUseCase implements UseCase<ExternalOrderRequest> {

    @Nonnull
    private final Factory factory;
    @Nonnull
    private final OrderSummary orderSummary;
    @Nullable
    private final String emailAddress;

    private GetExternalOrderRequestUseCase(@Nonnull final Factory factory,
                                           @Nonnull final OrderSummary orderSummary,
                                           @Nullable final String emailAddress) {
        this.factory = factory;
        this.orderSummary = orderSummary;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    @Override
    public JobResult<ExternalOrderRequest> execute() {
        // The mode check comes first, so with the mode off nothing is read from the cache.
        if (!factory.purchaseModes.isExternalProvisioningPurchaseModeAvailable()) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_EXTERNAL_PROVISIONING_PURCHASE_MODE_NOT_FOUND));
        }
        // Only the summary's id is used. The order itself, with its current selection and total,
        // is read fresh from the cache on each execute.
        final Order order = factory.ordersCache.getOrderById(orderSummary.getOrderId());
        if (order == null) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_NO_ORDER_FOUND_WITH_GIVEN_ID));
        }
        // An order with no selected products is rejected here rather than sent out with an empty
        // line item list.
        if (order.getSelectedProducts().isEmpty()) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_NO_PRODUCTS_SELECTED));
        }
        // The reference is derived from the order id, the total amount as a decimal string and the
        // label "provisioning". A generator failure becomes an unexpected error.
        final Result<String> requestReference = factory.requestReferenceGenerator.generateRequestReference(
            order.getOrderId(), String.valueOf(order.getTotalPrice().getAmount()), "provisioning");
        if (requestReference.hasFailed()) {
            return new JobResult<>(null, PurchaseError.unexpectedError(requestReference.getFailure()));
        }
        // The email address is passed through as given, null included; nothing checks it here.
        return new JobResult<>(new ExternalOrderRequest(
            order.getOrderId(),
            requestReference.getSuccess(),
            factory.lineItemSummaryListFactory.create(order),
            order.getTotalPrice(),
            emailAddress), null);
    }

    /**
     * Immutable holder of the shared collaborators. Each call to create yields a use case bound to
     * one order summary and email.
     */
    public static class Factory {

        @Nonnull private final PurchaseModes purchaseModes;
        @Nonnull private final OrdersCache ordersCache;
        @Nonnull private final LineItemSummaryListFactory lineItemSummaryListFactory;
        @Nonnull private final RequestReferenceGenerator requestReferenceGenerator;

        public Factory(@Nonnull final PurchaseModes purchaseModes,
                       @Nonnull final OrdersCache ordersCache,
                       @Nonnull final LineItemSummaryListFactory lineItemSummaryListFactory,
                       @Nonnull final RequestReferenceGenerator requestReferenceGenerator) {
            this.purchaseModes = purchaseModes;
            this.ordersCache = ordersCache;
            this.lineItemSummaryListFactory = lineItemSummaryListFactory;
            this.requestReferenceGenerator = requestReferenceGenerator;
        }

        @Nonnull
        public GetExternalOrderRequestUseCase create(@Nonnull final OrderSummary orderSummary,
                                                     @Nullable final String emailAddress) {
            return new GetExternalOrderRequestUseCase(this, orderSummary, emailAddress);
        }
    }
}
