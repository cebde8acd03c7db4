/*
 * Turns a cached order into an OrderSummary. Factory binds an order id to the shared cache and
 * summary factory, and execute reads the order and hands it to OrderSummary.Factory.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.state.OrdersCache;

import javax.annotation.Nonnull;

/**
 * The summary of an order kept in the orders cache.
 */
public class GetOrderSummaryByIdUseCase implements UseCase<OrderSummary> {

    @Nonnull
    private final OrdersCache ordersCache;
    @Nonnull
    private final OrderSummary.Factory orderSummaryFactory;
    @Nonnull
    private final String orderId;

    /**
     * Private, so instances come only from Factory.create, each bound to one order id.
     */
    private GetOrderSummaryByIdUseCase(@Nonnull final OrdersCache ordersCache,
                                       @Nonnull final OrderSummary.Factory orderSummaryFactory,
                                       @Nonnull final String orderId) {
        this.ordersCache = ordersCache;
        this.orderSummaryFactory = orderSummaryFactory;
        this.orderId = orderId;
    }

    @Nonnull
    @Override
    public JobResult<OrderSummary> execute() {
        // The cache is read on each execute, so the summary reflects the order as it is at that
        // call.
        final Order order = ordersCache.getOrderById(orderId);
        if (order == null) {
            // A missing order gives an error with a code only, no description.
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_NO_ORDER_FOUND_WITH_GIVEN_ID));
        }
        return new JobResult<>(orderSummaryFactory.create(order), null);
    }

    /**
     * Holds the two shared collaborators. create takes just the id and passes the collaborators
     * along with it.
     */
    public static class Factory {

        @Nonnull
        private final OrdersCache ordersCache;
        @Nonnull
        private final OrderSummary.Factory orderSummaryFactory;

        public Factory(@Nonnull final OrdersCache ordersCache,
                       @Nonnull final OrderSummary.Factory orderSummaryFactory) {
            this.ordersCache = ordersCache;
            this.orderSummaryFactory = orderSummaryFactory;
        }

        @Nonnull
        public GetOrderSummaryByIdUseCase create(@Nonnull final String orderId) {
            return new GetOrderSummaryByIdUseCase(ordersCache, orderSummaryFactory, orderId);
        }
    }
}
