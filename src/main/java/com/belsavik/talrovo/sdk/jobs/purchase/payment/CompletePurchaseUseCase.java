/*
 * Checks a payment request against a finalised order and turns it into payment models for the
 * purchase job. Both public overloads go through pay. pay runs its checks in a fixed order
 * (purchase mode, order lookup, login status, guest email, 3DS support, split rules) and stops at
 * the first failure, so nothing is sent until every check passes. It then converts each payment
 * data, swapping secure card data for plain card data by position, and hands the payments to
 * PerformPurchaseJob, which owns the order's progress state. The public methods keep only the
 * failure of the result.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.Auth3DSOptions;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.PurchaseResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetFinalisedOrderByIdJob;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.SplitPaymentOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Pays a finalised order with one payment of the amount due, or with two (a split) whose amounts
 * make up the amount due. Needs the SDK purchase mode; a guest must give an email address for the
 * receipt. Secure payment data takes its card number and security code from the encrypted memory
 * storage (first payment: card 1, second: card 2).
 */
public class CompletePurchaseUseCase {

    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final GetFinalisedOrderByIdJob getFinalisedOrderByIdJob;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    /**
     * Converts secure card data by card slot and builds each payment model; a PaymentDataException
     * from it ends the whole call.
     */
    @Nonnull
    private final PaymentDataFactory paymentDataFactory;
    @Nonnull
    private final PerformPurchaseJob performPurchaseJob;
    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public CompletePurchaseUseCase(@Nonnull final PurchaseModes purchaseModes,
                                   @Nonnull final GetFinalisedOrderByIdJob getFinalisedOrderByIdJob,
                                   @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                   @Nonnull final PaymentDataFactory paymentDataFactory,
                                   @Nonnull final PerformPurchaseJob performPurchaseJob,
                                   @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.purchaseModes = purchaseModes;
        this.getFinalisedOrderByIdJob = getFinalisedOrderByIdJob;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.paymentDataFactory = paymentDataFactory;
        this.performPurchaseJob = performPurchaseJob;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    /**
     * Passes no amounts, so the one payment is charged the full amount due and the split checks
     * are skipped; threeDS is false, so no 3DS options are attached.
     */
    @Nonnull
    public JobResult<Void> completePurchase(@Nonnull final String finalisedOrderId,
                                            @Nonnull final PaymentData paymentData,
                                            @Nonnull final PurchaseOptions purchaseOptions) {
        return withoutResponse(pay(finalisedOrderId, Collections.singletonList(paymentData), null, purchaseOptions, false));
    }

    /**
     * Amounts pair with payment data by position; for example, a due of 1000 with a minimum split
     * of 200 accepts 300 and 700 but rejects 100 and 900.
     */
    @Nonnull
    public JobResult<Void> completePurchase(@Nonnull final String finalisedOrderId,
                                            @Nonnull final PaymentData firstPaymentData,
                                            final long firstPaymentAmount,
                                            @Nonnull final PaymentData secondPaymentData,
                                            final long secondPaymentAmount,
                                            @Nonnull final PurchaseOptions purchaseOptions) {
        return withoutResponse(pay(finalisedOrderId, Arrays.asList(firstPaymentData, secondPaymentData),
            Arrays.asList(firstPaymentAmount, secondPaymentAmount), purchaseOptions, false));
    }

    /**
     * With threeDS, each payment carries the app's 3DS versions and the order's payment options
     * must support 3DS. Without amounts, one payment pays the whole amount due.
     */
    @Nonnull
    JobResult<PurchaseResponse> pay(@Nonnull final String finalisedOrderId,
                                    @Nonnull final List<PaymentData> paymentDataList,
                                    final List<Long> amounts,
                                    @Nonnull final PurchaseOptions purchaseOptions,
                                    final boolean threeDS) {
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return error(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND);
        }
        // A failed order lookup's error is passed on unchanged, while a login status failure below
        // is wrapped as an unexpected error.
        final JobResult<FinalisedOrderInternal> finalisedOrderResult = getFinalisedOrderByIdJob.getFinalisedOrderById(finalisedOrderId);
        if (finalisedOrderResult.hasFailed()) {
            return new JobResult<>(null, finalisedOrderResult.getFailure());
        }
        final FinalisedOrderInternal finalisedOrder = finalisedOrderResult.getSuccess();
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return new JobResult<>(null, PurchaseError.unexpectedError(loginStatusResult.getFailure()));
        }
        // The receipt address comes from the first payment data only, and this same value is what
        // the purchase job sends.
        final String emailAddress = paymentDataList.get(0).getEmailAddress();
        // Logged-in users may leave the address out; guests need a non-empty one.
        if (!loginStatusResult.getSuccess().isLoggedIn() && StringUtils.isEmpty(emailAddress)) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS,
                PurchaseError.DESCRIPTION_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS));
        }
        if (threeDS && !finalisedOrder.getPaymentOptions().supports3ds()) {
            return error(PurchaseError.CODE_3DS_NOT_SUPPORTED);
        }
        final int paymentDue = finalisedOrder.getPaymentDue().getAmount();
        // Split rules apply only when amounts were given; an order without split payment options
        // refuses any split.
        if (amounts != null) {
            final SplitPaymentOptions splitPaymentOptions = finalisedOrder.getPaymentOptions().getSplitPaymentOptions();
            if (splitPaymentOptions == null) {
                return error(PurchaseError.CODE_SPLIT_PAYMENT_NOT_SUPPORTED);
            }
            // The sum is a long compared against the int due after widening; for example, a due of
            // 1000 with a minimum of 200 and amounts of 300 and 600 passes the minimum check but
            // sums to 900, so it gives the sum error.
            long sum = 0;
            for (final long amount : amounts) {
                if (amount < splitPaymentOptions.getMinSplitAmount()) {
                    return error(PurchaseError.CODE_SPLIT_PAYMENT_AMOUNT_LESS_THAN_MIN_SPLIT_PAYMENT_AMOUNT);
                }
                sum += amount;
            }
            if (sum != paymentDue) {
                return error(PurchaseError.CODE_SUM_OF_SPLIT_PAYMENT_AMOUNTS_NOT_EQUAL_TO_THE_PAYMENT_DUE);
            }
        }
        final List<Payment> payments = new ArrayList<>();
        for (int i = 0; i < paymentDataList.size(); i++) {
            // Position picks the secure-storage slot: index 0 reads card 1, and index 1 reads card
            // 2.
            final boolean card1 = i == 0;
            PaymentData paymentData = paymentDataList.get(i);
            try {
                // Only secure card data is converted; other kinds reach the payment model as
                // given.
                if (paymentData instanceof SecureNewCardPaymentData || paymentData instanceof SecureSavedCardPaymentData) {
                    paymentData = card1
                        ? paymentDataFactory.convertSecurePaymentDataToPaymentDataForCard1(paymentData, finalisedOrderId)
                        : paymentDataFactory.convertSecurePaymentDataToPaymentDataForCard2(paymentData, finalisedOrderId);
                }
                final long amount = amounts == null ? paymentDue : amounts.get(i);
                // The flag is true only for the first payment of a split, and 3DS options carry
                // the supported versions only when threeDS is set.
                payments.add(new Payment(
                    (int) amount,
                    paymentDataFactory.convertCardPaymentDataToPaymentModel(paymentData, amounts != null && card1),
                    threeDS ? new Auth3DSOptions(purchaseOptions.getSupported3DSVersions()) : null));
            } catch (PaymentDataException e) {
                // A conversion failure for any payment ends the call before the purchase job runs,
                // so the order's progress is not touched and payments built so far are dropped.
                return new JobResult<>(null, PurchaseError.unexpectedError(exceptionToErrorConverter.convertExceptionToError(e)));
            }
        }
        // The login status fetched above is reused for the user id; the email may be null for a
        // logged-in user.
        return performPurchaseJob.purchase(loginStatusResult.getSuccess(), finalisedOrder, payments, emailAddress);
    }

    @Nonnull
    private static <T> JobResult<T> error(@Nonnull final Integer code) {
        return new JobResult<>(null, new PurchaseError(code, PurchaseError.DESCRIPTION_SEE_PURCHASE_ERRORS_PAGE));
    }

    /**
     * A successful result becomes a JobResult with neither a success value nor a failure.
     */
    @Nonnull
    private static JobResult<Void> withoutResponse(@Nonnull final JobResult<PurchaseResponse> result) {
        return new JobResult<>(null, result.getFailure());
    }
}
