/*
 * Registers four saved-card services in the service locator, built from services that must already
 * be registered there. populateDependencies reads the login status use case, the FOrc HTTP job and
 * the payment options job once, then passes them into the new objects. As a result, the listing
 * use case and the save card info job share one payment options job, while the removal and update
 * use cases share the login status use case, the HTTP job and the configured brand id.
 */
package com.belsavik.talrovo.sdk.jobs.purchase;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.GetPaymentOptionsInternalJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetSaveCardInfoInternalJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetSavedCardsUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.RemoveSavedCardUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.UpdateSavedCardUseCase;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.state.PaymentOptionsInfoCache;

import javax.annotation.Nonnull;

/**
 * The saved-card jobs: listing, removing and updating the user's saved cards, and the save card
 * info. Comes after PurchaseJobsModule, whose payment options it uses.
 */
public class SavedCardsJobsModule implements Module {

    /**
     * Kept only to read the brand id at population time; the use cases receive the id string, not
     * the configuration.
     */
    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public SavedCardsJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    public void populateDependencies(@Nonnull final ServiceLocator serviceLocator) {
        final GetLoginStatusUseCase getLoginStatusUseCase = serviceLocator.get(GetLoginStatusUseCase.class);
        final FOrcHttpJob forcHttpJob = serviceLocator.get(FOrcHttpJob.class);
        final GetPaymentOptionsInternalJob getPaymentOptionsInternalJob =
                serviceLocator.get(GetPaymentOptionsInternalJob.class);
        serviceLocator.addService(new GetSavedCardsUseCase(getPaymentOptionsInternalJob));
        serviceLocator.addService(new RemoveSavedCardUseCase(
                getLoginStatusUseCase, forcHttpJob, sdkConfiguration.getBrandId()));
        serviceLocator.addService(new UpdateSavedCardUseCase(
                getLoginStatusUseCase, forcHttpJob, sdkConfiguration.getBrandId()));
        // The purchase modes, UUID generator and payment options info cache are looked up inline,
        // so they too must be registered before this module runs.
        serviceLocator.addService(new GetSaveCardInfoInternalJob(
                serviceLocator.get(PurchaseModes.class),
                getPaymentOptionsInternalJob,
                serviceLocator.get(PlatformUUIDGenerator.class),
                serviceLocator.get(PaymentOptionsInfoCache.class)));
    }
}
