package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PaymentResponse;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;

import java.util.Collections;

import javax.annotation.Nonnull;

/**
 * Pays a finalised order with a payment that may be 3DS challenged: the response holds the
 * challenge for the app to run, after which it marks the purchase (by the finalised order id) as
 * successful.
 */
public class Complete3DSPurchaseUseCase {

    @Nonnull
    private final CompletePurchaseUseCase completePurchaseUseCase;

    public Complete3DSPurchaseUseCase(@Nonnull final CompletePurchaseUseCase completePurchaseUseCase) {
        this.completePurchaseUseCase = completePurchaseUseCase;
    }

    @Nonnull
    public JobResult<PaymentResponse> complete3DSPurchase(@Nonnull final String finalisedOrderId,
                                                          @Nonnull final PaymentData paymentData,
                                                          @Nonnull final PurchaseOptions purchaseOptions) {
        final JobResult<PurchaseResponse> result = completePurchaseUseCase.pay(
            finalisedOrderId, Collections.singletonList(paymentData), null, purchaseOptions, true);
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        final PurchaseResponse response = result.getSuccess();
        return new JobResult<>(new PaymentResponse(
            finalisedOrderId,
            response.getPurchaseId(),
            response.getOutcome(),
            response.getThreeDSTransactionId(),
            response.getAcsUrl(),
            response.getChallengePayload()), null);
    }
}
