/*
 * Pays a finalised order's full amount due with one stored value payment, and returns the purchase
 * id and the balance from the response. The method checks, in order: the SDK purchase mode, the
 * stored value entitlement, the finalised order, the login status, a logged-in user, and stored
 * value support in the order's payment options. It returns the first failure. Only then does it
 * build the payment and pass it to PerformPurchaseJob.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseResponse;
import com.belsavik.talrovo.sdk.internal.models.purchase.StoredValuePayment;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetFinalisedOrderByIdJob;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.models.purchase.StoredValuePaymentResponse;

import java.util.Collections;

import javax.annotation.Nonnull;

/**
 * Pays the whole amount due of a finalised order from the logged-in user's stored value account,
 * at the ledger position the order's payment options showed. Needs the SDK purchase mode and the
 * stored value entitlement, and an order whose payment options support stored value.
 */
public class CompletePaymentWithStoredValueUseCase {

    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final ApiEntitlements apiEntitlements;
    @Nonnull
    private final GetFinalisedOrderByIdJob getFinalisedOrderByIdJob;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final PerformPurchaseJob performPurchaseJob;

    public CompletePaymentWithStoredValueUseCase(@Nonnull final PurchaseModes purchaseModes,
                                                 @Nonnull final ApiEntitlements apiEntitlements,
                                                 @Nonnull final GetFinalisedOrderByIdJob getFinalisedOrderByIdJob,
                                                 @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                                 @Nonnull final PerformPurchaseJob performPurchaseJob) {
        this.purchaseModes = purchaseModes;
        this.apiEntitlements = apiEntitlements;
        this.getFinalisedOrderByIdJob = getFinalisedOrderByIdJob;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.performPurchaseJob = performPurchaseJob;
    }

    @Nonnull
    public JobResult<StoredValuePaymentResponse> completePaymentWithStoredValue(@Nonnull final String finalisedOrderId,
                                                                                @Nonnull final PurchaseOptions purchaseOptions) {
        // The configuration checks come before the order lookup, so they are reported even for an
        // unknown order id.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return error(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND);
        }
        if (!apiEntitlements.hasStoredValueAccount()) {
            return error(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED);
        }
        final JobResult<FinalisedOrderInternal> finalisedOrderResult = getFinalisedOrderByIdJob.getFinalisedOrderById(finalisedOrderId);
        if (finalisedOrderResult.hasFailed()) {
            return new JobResult<>(null, finalisedOrderResult.getFailure());
        }
        final FinalisedOrderInternal finalisedOrder = finalisedOrderResult.getSuccess();
        // The order lookup runs before login, so a guest asking about a missing order gets the
        // not-found error.
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return new JobResult<>(null, PurchaseError.unexpectedError(loginStatusResult.getFailure()));
        }
        // A guest is refused before the payment options are looked at.
        if (!loginStatusResult.getSuccess().isLoggedIn()) {
            return error(PurchaseError.CODE_LOGGED_IN_USER_REQUIRED_FOR_STORE_VALUE_PAY);
        }
        if (!finalisedOrder.getPaymentOptions().supportsStoredValue()) {
            return error(PurchaseError.CODE_UNSUPPORTED_PAYMENT_METHOD);
        }
        // The whole payment due goes into a single payment, so the amount is never split. The
        // ledger position is taken from the finalised order, and the third field is null.
        final Payment payment = new Payment(
            finalisedOrder.getPaymentDue().getAmount(),
            new StoredValuePayment(finalisedOrder.getStoredValueLedgerPosition()),
            null);
        // The successful login status and the finalised order go in with the single payment; the
        // last argument is null.
        final JobResult<PurchaseResponse> result = performPurchaseJob.purchase(
            loginStatusResult.getSuccess(), finalisedOrder, Collections.singletonList(payment), null);
        // Purchase failures are returned as is, without wrapping.
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        return new JobResult<>(new StoredValuePaymentResponse(result.getSuccess().getPurchaseId(), result.getSuccess().getBalance()), null);
    }

    /**
     * Errors from the mode, entitlement, login and payment method checks carry their code plus the
     * shared see-purchase-errors-page description.
     */
    @Nonnull
    private static <T> JobResult<T> error(@Nonnull final Integer code) {
        return new JobResult<>(null, new PurchaseError(code, PurchaseError.DESCRIPTION_SEE_PURCHASE_ERRORS_PAGE));
    }
}
