/*
 * Turns an order already held in the orders cache into a finalised order carrying line items, the
 * payment due and the payment options on offer. The main entry checks, in order, that a purchase
 * mode is available, that the order exists and has selected products, and that the login status
 * allows those products. It then fetches a fee when needed, asks for payment options for the
 * resulting amount, builds the finalised order and stores it in the finalised orders cache. Every
 * failure returns early as a JobResult holding a PurchaseError or a mapped HTTP error, so nothing
 * is cached on failure.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetFeeJob;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.purchase.LineItem;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.ticket.Price;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.state.FinalisedOrdersCache;
import com.belsavik.talrovo.sdk.state.OrdersCache;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Finalise an order.
 */
public class FinaliseOrderJob {

    /**
     * Used as the error message for every validation failure in this class except the login-status
     * failure, which has its own message.
     */
    private static final String ERROR_DESCRIPTION_SUFFIX =
        "See the 'Handling Errors from the SDK' page (https://docs.example/wiki/handling-errors) for information about this error.";

    /**
     * Yields a new fee job for each order, because the job is built around one order.
     */
    @Nonnull private final GetFeeJob.Factory getFeeJobFactory;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final GetPaymentOptionsInternalJob getPaymentOptionsInternalJob;
    @Nonnull private final FinalisedOrdersCache finalisedOrdersCache;
    @Nonnull private final LineItemListFactory lineItemListFactory;
    @Nonnull private final OrdersCache ordersCache;
    @Nonnull private final PurchaseModes purchaseModes;
    @Nonnull private final PlatformUUIDGenerator platformUUIDGenerator;
    @Nonnull private final PaymentOptionsInternalFactory paymentOptionsInternalFactory;

    /**
     * Keeps the collaborators without checking them, so the instance holds no other state and the
     * same dependencies serve every call.
     */
    public FinaliseOrderJob(
        @Nonnull GetFeeJob.Factory getFeeJobFactory,
        @Nonnull GetLoginStatusUseCase getLoginStatusUseCase,
        @Nonnull GetPaymentOptionsInternalJob getPaymentOptionsInternalJob,
        @Nonnull FinalisedOrdersCache finalisedOrdersCache,
        @Nonnull LineItemListFactory lineItemListFactory,
        @Nonnull OrdersCache ordersCache,
        @Nonnull PurchaseModes purchaseModes,
        @Nonnull PlatformUUIDGenerator platformUUIDGenerator,
        @Nonnull PaymentOptionsInternalFactory paymentOptionsInternalFactory
    ) {
        this.getFeeJobFactory = getFeeJobFactory;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.getPaymentOptionsInternalJob = getPaymentOptionsInternalJob;
        this.finalisedOrdersCache = finalisedOrdersCache;
        this.lineItemListFactory = lineItemListFactory;
        this.ordersCache = ordersCache;
        this.purchaseModes = purchaseModes;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.paymentOptionsInternalFactory = paymentOptionsInternalFactory;
    }

    /**
     * Finalise the order described in the supplied order summary.
     *
     * The total payment due is the order's total price plus any transaction fee.
     *
     * Inspect each {@link PaymentOption#getType} to determine which need to be shown to the user.
     *
     * Note that for a logged-in user, the {@link PaymentOption#getLedgerPosition} of the
     * "SVA" payment option is included in the finalised order.
     *
     * @param orderSummary Summary holding the order to be finalised.
     *
     * @return Result containing a {@link FinalisedOrderInternal} if successful, otherwise an error.
     */
    @Nonnull
    public JobResult<FinalisedOrderInternal> getFinalisedOrder(@Nonnull OrderSummary orderSummary) {

        // Finalising is refused only when both purchase modes are off; either one alone is enough
        // to go on.
        if (!purchaseModes.isSDKPurchaseModeAvailable() && !purchaseModes.isExternalMPGPurchaseModeAvailable()) {
            return notifyError(PurchaseError.CODE_FINALISE_ORDER_NOT_AVAILABLE, ERROR_DESCRIPTION_SUFFIX);
        }

        // The summary contributes only its order ID; all other data comes from the cached order,
        // so the order must have been cached earlier.
        final Order order = ordersCache.getOrderById(orderSummary.getOrderId());
        if (order == null) {
            return notifyError(PurchaseError.CODE_NO_ORDER_FOUND_WITH_GIVEN_ID, ERROR_DESCRIPTION_SUFFIX);
        }

        // The account and fee checks below iterate over the selected products, so an empty
        // selection is rejected before them.
        if (order.getSelectedProducts().isEmpty()) {
            return notifyError(PurchaseError.CODE_NO_PRODUCTS_SELECTED, ERROR_DESCRIPTION_SUFFIX);
        }

        // A failed lookup is reported under code 900, with the lookup's error kept as the cause.
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return notifyError(900, "Unexpected error.", loginStatusResult.getFailure());
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();

        // Runs before any fee or payment request, so a logged-out user with account-only products
        // causes no network calls.
        if (isSelectedProductsNeedUserAccount(order) && !loginStatus.isLoggedIn()) {
            return notifyError(PurchaseError.CODE_PRODUCTS_REQUIRE_USER_ACCOUNT, ERROR_DESCRIPTION_SUFFIX);
        }

        // Stays null when no selected product has a transaction fee, and in that case the tickets
        // total alone is the payment due.
        Price fee = null;
        if (isSelectedProductsContainTransactionFees(order)) {
            final JobResult<Price> feeResult =  getFeeJobFactory.create(order).execute();
            if (feeResult.hasFailed()) {
                return notifyHttpError(feeResult.getFailure());
            }
            fee = feeResult.getSuccess();
        }
        // For example, a total of 1250 and a fee of 150 give a payment due of 1400.
        final Price paymentDue = calculatePaymentDue(order.getTotalPrice(), fee);
        // The sub-brand for the payment-option request comes from the first product returned by
        // the available-products map's values.
        final Product representativeProduct = order.getAvailableProducts().values().iterator().next();
        final String subBrandId = representativeProduct.getSubBrandId();
        // Options are requested for the full amount due, fee included, and depend on whether the
        // user is logged in.
        final JobResult<List<PaymentOption>> paymentOptionsResult = getPaymentOptionsInternalJob.getPaymentOptions(loginStatus, subBrandId, paymentDue.getAmount());
        if (paymentOptionsResult.hasFailed()) {
            return notifyHttpError(paymentOptionsResult.getFailure());
        }
        final List<PaymentOption> paymentOptions = paymentOptionsResult.getSuccess();
        // A successful response with no options is still a failure, since the order could not be
        // paid.
        if (paymentOptions.isEmpty()) {
            return notifyError(PurchaseError.CODE_NO_PAYMENT_OPTIONS_AVAILABLE, ERROR_DESCRIPTION_SUFFIX);
        }

        final List<LineItem> lineItems = lineItemListFactory.create(order);
        final PaymentOptionsInternal paymentOptionsInternal = paymentOptionsInternalFactory.create(paymentOptions, loginStatus.isLoggedIn());

        if (order.getAbtTravelTokenId() != null) {
            // 3DS is turned off for orders with an ABT travel token.
            paymentOptionsInternal.setSupports3ds(false);
        }

        // A new random ID is generated on each call, so finalising the same order twice yields two
        // distinct cached entries. The order total is passed twice, along with a zero price in the
        // same currency and an empty set.
        final FinalisedOrderInternal finalisedOrderInternal = new FinalisedOrderInternal(
            platformUUIDGenerator.randomUUID(),
            lineItems,
            paymentDue,
            paymentOptionsInternal,
            order.getTotalPrice(),
            fee,
            order.getTotalPrice(),
            new Price(order.getTotalPrice().getCurrencyCode(), 0),
            order.getOriginStation(),
            order.getDestinationStation(),
            extractLedgerPosition(paymentOptions, loginStatus.isLoggedIn()),
            order.getMultiLegJourneyId(),
            order.getPreviousTransferAgencyId(),
            order.getNextTransferAgencyId(),
            order.getAbtTravelTokenId(),
            Collections.emptySet()
        );

        // Cached only after every check has passed, so the cache holds only finalised orders that
        // were returned as successes.
        finalisedOrdersCache.addFinalisedOrder(finalisedOrderInternal);

        return new JobResult<>(finalisedOrderInternal, null);
    }

    /**
     * Finalise the order using provided promotion codes.
     *
     * Promotion codes are not supported: if any are provided, the result holds
     * {@link PurchaseError#promotionCodesNotSupportedError()}. Otherwise the order is
     * finalised as by {@link #getFinalisedOrder(OrderSummary)}.
     *
     * @param orderSummary Summary holding the order to be finalised.
     * @param promotionCodes Promotion codes for the order.
     *
     * @return Result containing a {@link FinalisedOrderInternal} if successful, otherwise an error.
     */
    @Nonnull
    public JobResult<FinalisedOrderInternal> getFinalisedOrder(@Nonnull OrderSummary orderSummary, @Nonnull Set<String> promotionCodes) {
        // Any non-empty set is rejected at once, without any of the checks that the main method
        // runs.
        if (!promotionCodes.isEmpty()) {
            return new JobResult<>(null, PurchaseError.promotionCodesNotSupportedError());
        } else {
            return getFinalisedOrder(orderSummary);
        }
    }

    /**
     * The result always takes the tickets price's currency code; the fee only adds its amount.
     */
    @Nonnull
    private Price calculatePaymentDue(@Nonnull Price ticketsPrice, @Nullable Price fee) {
        if (fee == null) {
            return ticketsPrice;
        }

        final int paymentDue = ticketsPrice.getAmount() + fee.getAmount();
        return new Price(ticketsPrice.getCurrencyCode(), paymentDue);
    }

    /**
     * Looks up each selected product ID in the available products and stops at the first one with
     * a non-null transaction fee.
     */
    private boolean isSelectedProductsContainTransactionFees(@Nonnull Order order) {
        Product product;
        for (final Integer productId: order.getSelectedProducts().keySet()) {
            product = order.getAvailableProducts().get(productId);
            if (product.getTransactionFee() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup as the fee check; one selected product that requires an account is enough to
     * return true.
     */
    private boolean isSelectedProductsNeedUserAccount(@Nonnull Order order) {
        Product product;
        for (final Integer productId: order.getSelectedProducts().keySet()) {
            product = order.getAvailableProducts().get(productId);
            if (product.isAccountRequired()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the user is logged out or no option has type "SVA". If several options
     * have that type, the last one in the list wins because the loop does not stop.
     */
    private String extractLedgerPosition(List<PaymentOption> paymentOptions, boolean isLoggedIn) {
        String ledgerPosition = null;
        if (!isLoggedIn) {
            return null;
        }
        for (PaymentOption paymentOption : paymentOptions) {
            // The type is checked for null first so that an option without a type is skipped
            // instead of being compared.
            if (paymentOption.getType() != null && paymentOption.getType().equals("SVA")) {
                ledgerPosition = paymentOption.getLedgerPosition();
            }
        }
        return ledgerPosition;
    }

    @Nonnull
    private JobResult<FinalisedOrderInternal> notifyError(Integer errorCode, String errorMessage) {
        return notifyError(errorCode, errorMessage, null);
    }

    /**
     * The optional error becomes the cause inside the PurchaseError, and the result's success side
     * is left null.
     */
    @Nonnull
    private JobResult<FinalisedOrderInternal> notifyError(Integer errorCode, String errorMessage, Error e) {
        final PurchaseError error = new PurchaseError(errorCode, errorMessage, e);
        return new JobResult<>(null, error);
    }

    /**
     * Failures from the fee and payment-option requests pass through here, so their errors are
     * mapped for the "purchase" context, not wrapped in a PurchaseError code.
     */
    @Nonnull
    private JobResult<FinalisedOrderInternal> notifyHttpError(Error e) {
        // A new mapper is built on each call, so no mapper state carries over between failures.
        final BrokerHttpErrorMapper errorMapper = new BrokerHttpErrorMapper.Builder("purchase").build();
        return new JobResult<>(null, errorMapper.mapError(e));
    }

}
