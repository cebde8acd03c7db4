/*
 * Fetches the fee for one order. execute builds line item summaries from the order, wraps them in
 * a fee request, runs the fee client's HTTP job synchronously and returns the transaction fee from
 * the response. The nested Factory holds the three collaborators so that a job can be made per
 * order. Because the job constructor is package-private, code outside this package obtains jobs
 * only through Factory.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.api.broker.fee.CalculateFeeClient;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeResponse;
import com.belsavik.talrovo.sdk.internal.models.purchase.LineItemSummary;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Job to calculate the transaction fee for an order
 */
public class GetFeeJob {
    @Nonnull
    private final CalculateFeeClient calculateFeeClient;
    @Nonnull
    private final CalculateFeeRequest.Factory calculateFeeRequestFactory;
    @Nonnull
    private final LineItemSummaryListFactory lineItemSummaryListFactory;
    @Nonnull
    private final Order order;

    GetFeeJob(@Nonnull final CalculateFeeClient calculateFeeClient,
              @Nonnull final CalculateFeeRequest.Factory calculateFeeRequestFactory,
              @Nonnull final LineItemSummaryListFactory lineItemSummaryListFactory,
              @Nonnull final Order order) {
        this.calculateFeeClient = calculateFeeClient;
        this.calculateFeeRequestFactory = calculateFeeRequestFactory;
        this.lineItemSummaryListFactory = lineItemSummaryListFactory;
        this.order = order;
    }

    @Nonnull
    public JobResult<Price> execute() {
        // Summaries must exist before the request can be built, and the request before the HTTP
        // job, so these three steps cannot be reordered.
        final List<LineItemSummary> lineItemSummaries = lineItemSummaryListFactory.create(order);
        final CalculateFeeRequest calculateFeeRequest = calculateFeeRequestFactory.create(lineItemSummaries);
        final JobResult<CalculateFeeResponse> calculateFeeJobResult = calculateFeeClient.getHttpJob(calculateFeeRequest).execute();
        // Any failure of the fee call is wrapped in a PurchaseError with code 200, keeping the
        // original error as its cause. Unlike GetPaymentOptionsInternalJob, an error that is already a
        // purchase error is wrapped again.
        if (calculateFeeJobResult.hasFailed()) {
            return notifyError(
                200,
                "Underlying network error.",
                calculateFeeJobResult.getFailure()
            );
        }
        // getSuccess is read only after the failure check has passed.
        final CalculateFeeResponse calculateFeeResponse = calculateFeeJobResult.getSuccess();
        return new JobResult<>(calculateFeeResponse.getTransactionFee(),null);
    }

    @Nonnull
    private JobResult<Price> notifyError(final Integer code, final String description, final Error failure) {
        final PurchaseError purchaseError = new PurchaseError(code, description, failure);
        return new JobResult<>(null, purchaseError);
    }

    /**
     * The collaborators are fixed when the Factory is built; only the order changes from one job
     * to the next.
     */
    public static class Factory {
        @Nonnull
        private final CalculateFeeClient calculateFeeClient;
        @Nonnull
        private final CalculateFeeRequest.Factory calculateFeeRequestFactory;
        @Nonnull
        private final LineItemSummaryListFactory lineItemSummaryListFactory;

        public Factory(@Nonnull final CalculateFeeClient calculateFeeClient,
                       @Nonnull final CalculateFeeRequest.Factory calculateFeeRequestFactory,
                       @Nonnull final LineItemSummaryListFactory lineItemSummaryListFactory) {
            this.calculateFeeClient = calculateFeeClient;
            this.calculateFeeRequestFactory = calculateFeeRequestFactory;
            this.lineItemSummaryListFactory = lineItemSummaryListFactory;
        }

        @Nonnull
        public GetFeeJob create(@Nonnull final Order order) {
            return new GetFeeJob(calculateFeeClient, calculateFeeRequestFactory, lineItemSummaryListFactory, order);
        }
    }
}
