/*
 * Exposes the purchase flow as public methods that each fetch a job or use case from the
 * ServiceLocator, call it once and wrap the returned JobResult in a UseCaseResult. Orders are
 * created from flat-fare codes, station pairs or category lists, then changed by adding or
 * removing products. They are then finalised; every payment method takes a FinalisedOrder, from
 * finaliseOrder or getFinalisedOrderById, and forwards only its id. Saved cards, loyalty counters
 * and redemption, and external order and payment requests use the same locator. The class holds no
 * state but that locator.
 */
package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.internal.models.purchase.ExternalOrderRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.loyalty.GetLoyaltyCountersUseCase;
import com.belsavik.talrovo.sdk.jobs.loyalty.GetRedeemLoyaltyTicketInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.loyalty.RedeemLoyaltyTicketUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.GetSaveCardInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.create.CreateOrderJob;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.FinaliseOrderUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.GetFinalisedOrderByIdUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GeneratePayzonePayloadUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalOrderRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalPaymentRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetOrderSummaryByIdUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetSavedCardsUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.Complete3DSPurchaseUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompleteExternalOrderRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompletePaymentWithStoredValueUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompletePurchaseUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.MarkPurchaseAsSuccessfulUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.AddProductToOrderUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.RemoveProductFromOrderUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.RemoveSavedCardUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.UpdateSavedCardUseCase;
import com.belsavik.talrovo.sdk.jobs.storedvalue.ZeroValueTransactionsUseCase;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.loyalty.LoyaltyCounters;
import com.belsavik.talrovo.sdk.models.loyalty.RedeemLoyaltyTicketInfo;
import com.belsavik.talrovo.sdk.models.purchase.Card;
import com.belsavik.talrovo.sdk.models.purchase.ExternalPaymentRequest;
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PaymentResponse;
import com.belsavik.talrovo.sdk.models.purchase.ProductSummary;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.models.purchase.SaveCardInfo;
import com.belsavik.talrovo.sdk.models.purchase.StoredValuePaymentResponse;
import com.belsavik.talrovo.sdk.models.purchase.UpdateCardData;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class PurchaseUseCases {

    /**
     * Sole state of the class; every method resolves its collaborator from it on each call, and
     * nothing is cached in this class.
     */
    private final ServiceLocator serviceLocator;

    /**
     * Package-private, so only code in this package can build the facade and give it the locator.
     */
    PurchaseUseCases(ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    /**
     * No-argument flat-fare order; this class adds no defaults of its own, so what the order
     * contains is decided entirely by CreateOrderJob.
     */
    public UseCaseResult<OrderSummary> createFlatFareOrder() {
        final JobResult<OrderSummary> result = serviceLocator.get(CreateOrderJob.class).createFlatFareOrder();
        return new UseCaseResult<>(result);
    }

    /**
     * Codes and provider name are forwarded unchanged; this class does no validation, so null
     * values reach CreateOrderJob as given.
     */
    public UseCaseResult<OrderSummary> createFlatFareOrder(
            final String originCode,
            final String destinationCode,
            final String providerName) {
        final JobResult<OrderSummary> result = serviceLocator.get(CreateOrderJob.class)
                .createFlatFareOrder(originCode, destinationCode, providerName);
        return new UseCaseResult<>(result);
    }

    public UseCaseResult<OrderSummary> createFlatFareOrder(
            final List<String> productCategories,
            final String originCode,
            final String destinationCode,
            final String providerName) {
        final JobResult<OrderSummary> result = serviceLocator.get(CreateOrderJob.class)
                .createFlatFareOrder(
                        productCategories,
                        originCode,
                        destinationCode,
                        providerName);
        return new UseCaseResult<>(result);
    }

    /**
     * Delegates with isReturn false, so this always requests a non-return order; use the
     * three-argument overload to ask for a return.
     */
    public UseCaseResult<OrderSummary> createOrder(
            final Station origin,
            final Station destination) {
        return createOrder(origin, destination, false);
    }

    public UseCaseResult<OrderSummary> createOrder(
            final Station origin,
            final Station destination,
            final boolean isReturn) {
        final JobResult<OrderSummary> result = serviceLocator.get(CreateOrderJob.class)
                .createOrder(origin, destination, isReturn);
        return new UseCaseResult<>(result);
    }

    /**
     * Both the Station objects and the separate code strings are passed on together; this method
     * does not check that they agree.
     */
    public UseCaseResult<OrderSummary> createOrder(
            final Station origin,
            final Station destination,
            final String originCode,
            final String destinationCode,
            final String providerName) {
        final JobResult<OrderSummary> result = serviceLocator
                .get(CreateOrderJob.class)
                .createOrder(origin, destination, originCode, destinationCode, providerName);
        return new UseCaseResult<>(result);
    }

    /**
     * Fixes the status list to "MOBILE" and the provider id to null. For example,
     * createOrder(["X"]) reaches CreateOrderJob as createOrder(["X"], ["MOBILE"], null). The
     * singleton list is immutable, so any attempt downstream to change it throws
     * UnsupportedOperationException.
     */
    public UseCaseResult<OrderSummary> createOrder(final List<String> productCategories) {
        return createOrderInternal(
                productCategories,
                Collections.singletonList("MOBILE"),
                null);
    }

    /**
     * Fixes both lists: categories ["ABT"] and statuses ["ABT_PURCHASED"], with only the provider
     * id taken from the caller.
     */
    public UseCaseResult<OrderSummary> createABTOrder(final String providerId) {
        return createOrderInternal(
                Collections.singletonList("ABT"),
                Collections.singletonList("ABT_PURCHASED"),
                providerId);
    }

    /**
     * Keeps the ["ABT_PURCHASED"] status of the one-argument form but lets the caller choose the
     * categories.
     */
    public UseCaseResult<OrderSummary> createABTOrder(
            final List<String> productCategories,
            final String providerId) {
        return createOrderInternal(
                productCategories,
                Collections.singletonList("ABT_PURCHASED"),
                providerId);
    }

    /**
     * Only the product id and order id are read from the two objects, and the updated summary
     * comes back from AddProductToOrderUseCase rather than by changing orderSummary. A null
     * orderSummary or productToAdd throws NullPointerException here before any job runs. The
     * Integer productQuantity is forwarded as is, null included.
     */
    public UseCaseResult<OrderSummary> addProductToOrder(
            final OrderSummary orderSummary,
            final ProductSummary productToAdd,
            final Integer productQuantity) {
        final int productId = productToAdd.getProductId();
        final String orderId = orderSummary.getOrderId();

        final JobResult<OrderSummary> result = serviceLocator.get(AddProductToOrderUseCase.class)
                .execute(productId, orderId, productQuantity);
        return new UseCaseResult<>(result);
    }

    /**
     * Mirror of addProductToOrder: only the two ids are read, a null argument object throws
     * NullPointerException here, and the quantity is forwarded unchanged.
     */
    public UseCaseResult<OrderSummary> removeProductFromOrder(
            final OrderSummary orderSummary,
            final ProductSummary productToRemove,
            final Integer productQuantity) {
        final int productId = productToRemove.getProductId();
        final String orderId = orderSummary.getOrderId();

        final JobResult<OrderSummary> result = serviceLocator.get(RemoveProductFromOrderUseCase.class)
                .execute(productId, orderId, productQuantity);
        return new UseCaseResult<>(result);
    }

    /**
     * Finalises with no loyalty tickets applied by passing an immutable empty set.
     */
    public UseCaseResult<FinalisedOrder> finaliseOrder(final OrderSummary orderSummary) {
        return finaliseOrder(orderSummary, Collections.emptySet());
    }

    /**
     * The FinalisedOrder returned here is what the payment methods below take; the ticket id set
     * is handed over as given.
     */
    public UseCaseResult<FinalisedOrder> finaliseOrder(
            final OrderSummary orderSummary,
            final Set<String> appliedLoyaltyTicketIds) {
        final FinaliseOrderUseCase finaliseOrderUseCase = serviceLocator.get(FinaliseOrderUseCase.class);
        return new UseCaseResult<>(finaliseOrderUseCase.getFinalisedOrder(orderSummary, appliedLoyaltyTicketIds));
    }

    /**
     * Yields a FinalisedOrder from an id alone, which the payment methods accept just like one
     * from finaliseOrder.
     */
    public UseCaseResult<FinalisedOrder> getFinalisedOrderById(final String orderId) {
        final GetFinalisedOrderByIdUseCase getFinalisedOrderByIdUseCase = serviceLocator.get(GetFinalisedOrderByIdUseCase.class);
        return new UseCaseResult<>(getFinalisedOrderByIdUseCase.getFinalisedOrderById(orderId));
    }

    /**
     * Two steps shared by every Factory-based method here: the factory creates a use case bound to
     * the arguments, then execute runs it and gives the JobResult that is wrapped.
     */
    public UseCaseResult<OrderSummary> getOrderSummaryById(final String orderId) {
        final GetOrderSummaryByIdUseCase getOrderSummaryByIdUseCase = serviceLocator
                .get(GetOrderSummaryByIdUseCase.Factory.class)
                .create(orderId);
        return new UseCaseResult<>(getOrderSummaryByIdUseCase.execute());
    }

    /**
     * Passes null for the email id; the two-argument overload supplies one.
     */
    public UseCaseResult<ExternalPaymentRequest> getExternalPaymentRequest(final FinalisedOrder finalisedOrder) {
        final GetExternalPaymentRequestUseCase getExternalPaymentRequestUseCase = serviceLocator
                .get(GetExternalPaymentRequestUseCase.Factory.class)
                .create(finalisedOrder.getFinalisedOrderId(), null);
        return new UseCaseResult<>(getExternalPaymentRequestUseCase.execute());
    }

    public UseCaseResult<ExternalPaymentRequest> getExternalPaymentRequest(
            final FinalisedOrder finalisedOrder,
            final String emailId) {
        final GetExternalPaymentRequestUseCase getExternalPaymentRequestUseCase = serviceLocator
                .get(GetExternalPaymentRequestUseCase.Factory.class)
                .create(finalisedOrder.getFinalisedOrderId(), emailId);
        return new UseCaseResult<>(getExternalPaymentRequestUseCase.execute());
    }

    /**
     * Unlike getExternalPaymentRequest, this takes the OrderSummary object itself rather than a
     * finalised order id; the email id is null as in that method's one-argument form.
     */
    public UseCaseResult<ExternalOrderRequest> getExternalOrderRequest(final OrderSummary orderSummary) {
        final GetExternalOrderRequestUseCase getExternalOrderRequestUseCase = serviceLocator
                .get(GetExternalOrderRequestUseCase.Factory.class)
                .create(orderSummary, null);
        return new UseCaseResult<>(getExternalOrderRequestUseCase.execute());
    }

    public UseCaseResult<ExternalOrderRequest> getExternalOrderRequest(
            final OrderSummary orderSummary,
            final String emailId) {
        final GetExternalOrderRequestUseCase getExternalOrderRequestUseCase = serviceLocator
                .get(GetExternalOrderRequestUseCase.Factory.class)
                .create(orderSummary, emailId);
        return new UseCaseResult<>(getExternalOrderRequestUseCase.execute());
    }

    /**
     * Takes back an ExternalOrderRequest of the kind getExternalOrderRequest returns; the Void
     * result carries no value.
     */
    public UseCaseResult<Void> completeExternalOrderRequest(final ExternalOrderRequest externalOrderRequest) {
        final CompleteExternalOrderRequestUseCase completeExternalOrderRequestUseCase = serviceLocator
                .get(CompleteExternalOrderRequestUseCase.Factory.class)
                .create(externalOrderRequest);
        return new UseCaseResult<>(completeExternalOrderRequestUseCase.execute());
    }

    public UseCaseResult<List<Card>> getSavedCards() {
        final GetSavedCardsUseCase getSavedCardsUseCase = serviceLocator.get(GetSavedCardsUseCase.class);
        return new UseCaseResult<>(getSavedCardsUseCase.execute());
    }

    /**
     * Only the card's saved token is sent, so the card is identified by that token; a null card
     * throws NullPointerException here.
     */
    public UseCaseResult<Void> removeSavedCard(final Card card) {
        final JobResult<Void> result = serviceLocator.get(RemoveSavedCardUseCase.class)
                .removeSavedCard(card.getSavedToken());
        return new UseCaseResult<>(result);
    }

    /**
     * Unlike removal, the whole Card goes to the use case together with the requested changes.
     */
    public UseCaseResult<Void> updateSavedCard(final Card card, final UpdateCardData data) {
        final JobResult<Void> result = serviceLocator.get(UpdateSavedCardUseCase.class)
                .updateSavedCard(card, data);
        return new UseCaseResult<>(result);
    }

    /**
     * Pays from stored value using only the finalised order's id and returns a
     * StoredValuePaymentResponse, a different type from the card paths.
     */
    public UseCaseResult<StoredValuePaymentResponse> completePaymentWithStoredValue(
            final FinalisedOrder finalisedOrder,
            final PurchaseOptions purchaseOptions) {
        final CompletePaymentWithStoredValueUseCase completePaymentWithStoredValueUseCase = serviceLocator
                .get(CompletePaymentWithStoredValueUseCase.class);
        return new UseCaseResult<>(completePaymentWithStoredValueUseCase.completePaymentWithStoredValue(
                finalisedOrder.getFinalisedOrderId(),
                purchaseOptions));
    }

    /**
     * Single-payment completion: the order is reduced to its id, and the Void result carries no
     * payment details, unlike complete3DSPurchase, which returns a PaymentResponse.
     */
    public UseCaseResult<Void> completePurchase(
            final FinalisedOrder finalisedOrder,
            final PaymentData paymentData,
            final PurchaseOptions purchaseOptions) {
        final CompletePurchaseUseCase completePurchaseUseCase = serviceLocator.get(CompletePurchaseUseCase.class);
        return new UseCaseResult<>(completePurchaseUseCase.completePurchase(
                finalisedOrder.getFinalisedOrderId(),
                paymentData,
                purchaseOptions));
    }

    public UseCaseResult<PaymentResponse> complete3DSPurchase(
            final FinalisedOrder finalisedOrder,
            final PaymentData paymentData,
            final PurchaseOptions purchaseOptions) {
        final Complete3DSPurchaseUseCase complete3DSPurchaseUseCase = serviceLocator.get(Complete3DSPurchaseUseCase.class);
        return new UseCaseResult<>(complete3DSPurchaseUseCase.complete3DSPurchase(
                finalisedOrder.getFinalisedOrderId(),
                paymentData,
                purchaseOptions));
    }

    /**
     * Split payment: two payment sources, each with its own long amount, go to the same
     * CompletePurchaseUseCase as the single-payment form. Amounts arrive unchanged; for example,
     * 700 and 300 are forwarded as 700 and 300. This method does not compare them with the order
     * total.
     */
    public UseCaseResult<Void> completePurchase(
            final FinalisedOrder finalisedOrder,
            final PaymentData firstPaymentData,
            final long firstPaymentAmount,
            final PaymentData secondPaymentData,
            final long secondPaymentAmount,
            final PurchaseOptions purchaseOptions) {
        final CompletePurchaseUseCase completePurchaseUseCase = serviceLocator.get(CompletePurchaseUseCase.class);
        return new UseCaseResult<>(completePurchaseUseCase.completePurchase(
                finalisedOrder.getFinalisedOrderId(),
                firstPaymentData,
                firstPaymentAmount,
                secondPaymentData,
                secondPaymentAmount,
                purchaseOptions));
    }

    /**
     * Always passes true as the second argument and returns nothing, so the caller gets no result
     * value from this call.
     */
    public void markPurchaseAsSuccessful(final String purchaseReference) {
        serviceLocator.get(MarkPurchaseAsSuccessfulUseCase.class).markPurchaseAsSuccessful(purchaseReference, true);
    }

    /**
     * Takes no order or card input; the generated payload comes back as a String inside the
     * result.
     */
    public UseCaseResult<String> getPayzoneBarcode() {
        final GeneratePayzonePayloadUseCase generatePayzonePayloadUseCase = serviceLocator.get(GeneratePayzonePayloadUseCase.class);
        return new UseCaseResult<>(generatePayzonePayloadUseCase.generatePayzonePayload());
    }

    /**
     * Counters with no tickets applied, via an immutable empty set.
     */
    public UseCaseResult<LoyaltyCounters> getLoyaltyCounters() {
        return getLoyaltyCounters(Collections.emptySet());
    }

    /**
     * Takes the same kind of applied-ticket id set as the two-argument finaliseOrder, passed on as
     * given.
     */
    public UseCaseResult<LoyaltyCounters> getLoyaltyCounters(final Set<String> appliedLoyaltyTicketIds) {
        final GetLoyaltyCountersUseCase getLoyaltyCountersUseCase = serviceLocator.get(GetLoyaltyCountersUseCase.class);
        return new UseCaseResult<>(getLoyaltyCountersUseCase.getLoyaltyCounters(appliedLoyaltyTicketIds));
    }

    /**
     * Both bounds are boxed Integers forwarded unchanged, so null reaches the use case.
     */
    public UseCaseResult<RedeemLoyaltyTicketInfo> getRedeemLoyaltyTicketInfo(
            final Integer startCounter,
            final Integer endCounter) {
        final GetRedeemLoyaltyTicketInfoUseCase getRedeemLoyaltyTicketInfoUseCase = serviceLocator.get(GetRedeemLoyaltyTicketInfoUseCase.class);
        return new UseCaseResult<>(getRedeemLoyaltyTicketInfoUseCase.getRedeemLoyaltyTicketInfo(startCounter, endCounter));
    }

    public UseCaseResult<Void> redeemLoyaltyTicket(
            final String paymentToken,
            final String customerId,
            final String salesTransactionId) {
        final RedeemLoyaltyTicketUseCase redeemLoyaltyTicketUseCase = serviceLocator.get(RedeemLoyaltyTicketUseCase.class);
        return new UseCaseResult<>(redeemLoyaltyTicketUseCase.redeemLoyaltyTicket(paymentToken, customerId, salesTransactionId));
    }

    /**
     * Shared by the category-list createOrder and both createABTOrder overloads; only these paths
     * pass a status list and provider id to CreateOrderJob.
     */
    private UseCaseResult<OrderSummary> createOrderInternal(
            final List<String> productCategories,
            final List<String> statuses,
            final String providerId) {
        final JobResult<OrderSummary> result = serviceLocator.get(CreateOrderJob.class)
                .createOrder(productCategories, statuses, providerId);
        return new UseCaseResult<>(result);
    }

    public UseCaseResult<SaveCardInfo> getSaveCardInfo() {
        final GetSaveCardInfoUseCase getSaveCardInfoUseCase = serviceLocator.get(GetSaveCardInfoUseCase.class);
        return new UseCaseResult<>(getSaveCardInfoUseCase.getSaveCardInfo());
    }

    /**
     * Saving a card is routed through ZeroValueTransactionsUseCase and keyed by a finalised order
     * id string rather than a FinalisedOrder object.
     */
    public UseCaseResult<Void> saveCard(final String finalisedOrderId, final NewCardPaymentData newCardPaymentData) {
        final ZeroValueTransactionsUseCase zeroValueTransactionsUseCase = serviceLocator.get(ZeroValueTransactionsUseCase.class);
        return new UseCaseResult<>(zeroValueTransactionsUseCase.saveCard(finalisedOrderId, newCardPaymentData));
    }

}
