/*
 * Registers the purchase jobs with the service locator in one pass. It reads services registered
 * beforehand, such as the JSON converter, FOrcHttpJob, login status, environment info, both order
 * caches and the purchase modes. It then adds new services in an order that matters:
 * RequestReferenceGenerator and ProductLookupJob are added first, because later steps fetch them
 * back from the locator. Other shared instances are kept in locals and handed directly to later
 * constructors, so one instance is both registered and shared. The configuration supplies the
 * hostname, brand id and IIN.
 */
package com.belsavik.talrovo.sdk.jobs.purchase;

import com.belsavik.talrovo.sdk.api.broker.fee.CalculateFeeClient;
import com.belsavik.talrovo.sdk.api.broker.product.lookup.ProductLookupClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupRequest;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.create.CreateOrderJob;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.CardListFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.FinaliseOrderJob;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.PaymentOptionsInternalFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.GetPaymentOptionsInternalJob;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.LineItemListFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GeneratePayzonePayloadUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalOrderRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalPaymentRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetFeeJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetFinalisedOrderByIdJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetOrderSummaryByIdUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.LineItemSummaryListFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalFOrcHeadersJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.ProductLookupJob;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.VerifyPaymentDataJob;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.Complete3DSPurchaseUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompleteExternalOrderRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompletePaymentWithStoredValueUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompletePurchaseUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.MarkPurchaseAsSuccessfulUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.OrderProgressStore;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PaymentDataFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.PerformPurchaseJob;
import com.belsavik.talrovo.sdk.jobs.purchase.update.AddProductToOrderUseCase;
import com.belsavik.talrovo.sdk.jobs.token.EdgeAuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.purchase.update.RemoveProductFromOrderUseCase;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.ProductSummary;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.state.FinalisedOrdersCache;
import com.belsavik.talrovo.sdk.state.OrdersCache;

import javax.annotation.Nonnull;

/**
 * The shared purchase jobs: product lookup, payment options and request references, which the
 * purchase, loyalty, stored value and account based ticketing areas look up, and the orders.
 */
public class PurchaseJobsModule implements Module {

    /**
     * Source of the hostname, brand id and IIN passed into the jobs below.
     */
    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public PurchaseJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    public void populateDependencies(@Nonnull final ServiceLocator serviceLocator) {
        // Fetched once and passed to every job below that converts JSON.
        final JsonConverter jsonConverter = serviceLocator.get(JsonConverter.class);
        // Must be registered before the later get(RequestReferenceGenerator.class) lookups for
        // PerformPurchaseJob and both external request factories. Moving it lower would make those
        // lookups run before it is added.
        serviceLocator.addService(new RequestReferenceGenerator(serviceLocator.get(ExceptionToErrorConverter.class)));
        // Registered before CreateOrderJob, which fetches it back from the locator.
        serviceLocator.addService(new ProductLookupJob(
                new ProductLookupRequest.Factory(),
                serviceLocator.get(ProductLookupClient.class)));
        // A single instance that is registered and also given to GetPaymentOptionsInternalJob and
        // FinaliseOrderJob, so all three use the same factory.
        final PaymentOptionsInternalFactory paymentOptionsInternalFactory =
                new PaymentOptionsInternalFactory(new CardListFactory());
        serviceLocator.addService(paymentOptionsInternalFactory);
        serviceLocator.addService(new VerifyPaymentDataJob());
        // Receives the hostname and brand id directly, rather than the FOrcHttpJob that the other
        // payment jobs use.
        serviceLocator.addService(new GetExternalFOrcHeadersJob(
                serviceLocator.get(CommonHeadersProvider.class),
                serviceLocator.get(GetLocalEnvironmentInfoUseCase.class),
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId()));
        // Needs FOrcHttpJob to be registered before this module runs. The same instance is
        // registered and also passed to FinaliseOrderJob.
        final GetPaymentOptionsInternalJob getPaymentOptionsInternalJob = new GetPaymentOptionsInternalJob(
                jsonConverter,
                serviceLocator.get(FOrcHttpJob.class),
                sdkConfiguration.getBrandId(),
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(GetLocalEnvironmentInfoUseCase.class),
                paymentOptionsInternalFactory);
        serviceLocator.addService(getPaymentOptionsInternalJob);

        // Orders: made from the product lookup and kept in the orders cache.
        final OrdersCache ordersCache = serviceLocator.get(OrdersCache.class);
        // One ProductSummary.Factory is shared by the line item list factory and the order summary
        // factory.
        final ProductSummary.Factory productSummaryFactory =
                new ProductSummary.Factory(serviceLocator.get(StationsRepository.class));
        final LineItemListFactory lineItemListFactory = new LineItemListFactory(productSummaryFactory);
        final OrderSummary.Factory orderSummaryFactory = new OrderSummary.Factory(productSummaryFactory, lineItemListFactory);
        serviceLocator.addService(lineItemListFactory);
        // CreateOrderJob, AddProductToOrderUseCase, RemoveProductFromOrderUseCase and
        // GetOrderSummaryByIdUseCase.Factory all receive the same ordersCache and
        // orderSummaryFactory. An order created by one is therefore the one the others read and
        // change.
        serviceLocator.addService(new CreateOrderJob(
                serviceLocator.get(ProductLookupJob.class),
                ordersCache,
                orderSummaryFactory,
                serviceLocator.get(PlatformUUIDGenerator.class)));
        serviceLocator.addService(new AddProductToOrderUseCase(ordersCache, orderSummaryFactory));
        serviceLocator.addService(new RemoveProductFromOrderUseCase(ordersCache, orderSummaryFactory));
        // Registers a factory, not a use case, under the factory's own type.
        serviceLocator.addService(new GetOrderSummaryByIdUseCase.Factory(ordersCache, orderSummaryFactory));

        // Finalising: the fee, the payment options for the amount due, then the finalised orders cache.
        final FinalisedOrdersCache finalisedOrdersCache = serviceLocator.get(FinalisedOrdersCache.class);
        // GetFeeJob.Factory is built inline and is not registered. FinaliseOrderJob shares the
        // orders cache, line item factory, payment options job and payment options factory created
        // above.
        serviceLocator.addService(new FinaliseOrderJob(
                new GetFeeJob.Factory(
                        serviceLocator.get(CalculateFeeClient.class),
                        new CalculateFeeRequest.Factory(),
                        new LineItemSummaryListFactory()),
                serviceLocator.get(GetLoginStatusUseCase.class),
                getPaymentOptionsInternalJob,
                finalisedOrdersCache,
                lineItemListFactory,
                ordersCache,
                serviceLocator.get(PurchaseModes.class),
                serviceLocator.get(PlatformUUIDGenerator.class),
                paymentOptionsInternalFactory));
        // One instance, registered and also passed to CompletePurchaseUseCase,
        // CompletePaymentWithStoredValueUseCase and GetExternalPaymentRequestUseCase.Factory.
        final GetFinalisedOrderByIdJob getFinalisedOrderByIdJob = new GetFinalisedOrderByIdJob(finalisedOrdersCache);
        serviceLocator.addService(getFinalisedOrderByIdJob);

        // Payment: each purchase goes to the payment service once at a time per order.
        final OrderProgressStore orderProgressStore = new OrderProgressStore();
        // Built on the encrypted memory storage; it is registered and also given to
        // CompletePurchaseUseCase.
        final PaymentDataFactory paymentDataFactory =
                new PaymentDataFactory(serviceLocator.get(PlatformEncryptedMemoryStorage.class));
        // Not registered itself; card purchases and stored value payments reach it through the two
        // use cases that receive this instance.
        final PerformPurchaseJob performPurchaseJob = new PerformPurchaseJob(
                serviceLocator.get(FOrcHttpJob.class),
                jsonConverter,
                serviceLocator.get(GetLocalEnvironmentInfoUseCase.class),
                serviceLocator.get(RequestReferenceGenerator.class),
                orderProgressStore,
                sdkConfiguration.getBrandId());
        final CompletePurchaseUseCase completePurchaseUseCase = new CompletePurchaseUseCase(
                serviceLocator.get(PurchaseModes.class),
                getFinalisedOrderByIdJob,
                serviceLocator.get(GetLoginStatusUseCase.class),
                paymentDataFactory,
                performPurchaseJob,
                serviceLocator.get(ExceptionToErrorConverter.class));
        // The same OrderProgressStore goes to PerformPurchaseJob, MarkPurchaseAsSuccessfulUseCase
        // and CompleteExternalOrderRequestUseCase.Factory, so order progress recorded by one is
        // the state the others see.
        serviceLocator.addService(orderProgressStore);
        serviceLocator.addService(paymentDataFactory);
        serviceLocator.addService(completePurchaseUseCase);
        // Wraps the very CompletePurchaseUseCase instance registered on the line above.
        serviceLocator.addService(new Complete3DSPurchaseUseCase(completePurchaseUseCase));
        // Differs from the card path in also taking ApiEntitlements. It shares the same finalised
        // order lookup and PerformPurchaseJob.
        serviceLocator.addService(new CompletePaymentWithStoredValueUseCase(
                serviceLocator.get(PurchaseModes.class),
                serviceLocator.get(ApiEntitlements.class),
                getFinalisedOrderByIdJob,
                serviceLocator.get(GetLoginStatusUseCase.class),
                performPurchaseJob));
        serviceLocator.addService(new MarkPurchaseAsSuccessfulUseCase(orderProgressStore));
        // Takes the IIN from the configuration along with the login status.
        serviceLocator.addService(new GeneratePayzonePayloadUseCase(
                serviceLocator.get(GetLoginStatusUseCase.class),
                sdkConfiguration.getIin()));

        // External payment (external MPG page) and external order (external provisioning) requests.
        serviceLocator.addService(new GetExternalPaymentRequestUseCase.Factory(
                serviceLocator.get(PurchaseModes.class),
                getFinalisedOrderByIdJob,
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(GetLocalEnvironmentInfoUseCase.class),
                serviceLocator.get(EdgeAuthenticationTokenRepository.class),
                serviceLocator.get(RequestReferenceGenerator.class),
                jsonConverter,
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId()));
        // Reads the unfinalised ordersCache rather than the finalised orders cache, and gets its
        // own new LineItemSummaryListFactory.
        serviceLocator.addService(new GetExternalOrderRequestUseCase.Factory(
                serviceLocator.get(PurchaseModes.class),
                ordersCache,
                new LineItemSummaryListFactory(),
                serviceLocator.get(RequestReferenceGenerator.class)));
        // Sends through the shared FOrcHttpJob and records progress in the same OrderProgressStore
        // as PerformPurchaseJob.
        serviceLocator.addService(new CompleteExternalOrderRequestUseCase.Factory(
                serviceLocator.get(PurchaseModes.class),
                serviceLocator.get(GetLoginStatusUseCase.class),
                serviceLocator.get(GetLocalEnvironmentInfoUseCase.class),
                serviceLocator.get(FOrcHttpJob.class),
                jsonConverter,
                orderProgressStore,
                sdkConfiguration.getBrandId()));
    }
}
