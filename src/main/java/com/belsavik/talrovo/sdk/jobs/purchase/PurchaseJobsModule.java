package com.belsavik.talrovo.sdk.jobs.purchase;

import com.belsavik.talrovo.sdk.api.broker.product.lookup.ProductLookupClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupRequest;
import com.belsavik.talrovo.sdk.jobs.common.RequestReferenceGenerator;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.CardListFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.PaymentOptionsInternalFactory;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetPaymentOptionsJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.ProductLookupJob;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * The shared purchase jobs: product lookup, payment options and request references, which the
 * purchase, loyalty, stored value and account based ticketing areas look up.
 */
public class PurchaseJobsModule implements Module {

    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public PurchaseJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    public void populateDependencies(@Nonnull final ServiceLocator serviceLocator) {
        final JsonConverter jsonConverter = serviceLocator.get(JsonConverter.class);
        serviceLocator.addService(new RequestReferenceGenerator(serviceLocator.get(ExceptionToErrorConverter.class)));
        serviceLocator.addService(new ProductLookupJob(
                new ProductLookupRequest.Factory(),
                serviceLocator.get(ProductLookupClient.class)));
        final PaymentOptionsInternalFactory paymentOptionsInternalFactory =
                new PaymentOptionsInternalFactory(new CardListFactory());
        serviceLocator.addService(paymentOptionsInternalFactory);
        final GetPaymentOptionsJob getPaymentOptionsJob = new GetPaymentOptionsJob(
                jsonConverter,
                serviceLocator.get(FOrcHttpJob.class),
                sdkConfiguration.getBrandId());
        serviceLocator.addService(getPaymentOptionsJob);
    }
}
