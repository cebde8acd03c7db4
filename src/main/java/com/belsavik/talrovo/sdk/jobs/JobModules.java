package com.belsavik.talrovo.sdk.jobs;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.abt.ABTJobsModule;
import com.belsavik.talrovo.sdk.jobs.account.AccountJobsModule;
import com.belsavik.talrovo.sdk.jobs.common.refresh.RefreshJobsModule;
import com.belsavik.talrovo.sdk.jobs.loyalty.LoyaltyJobsModule;
import com.belsavik.talrovo.sdk.jobs.brand_data.BrandDataJobsModule;
import com.belsavik.talrovo.sdk.jobs.guest_storage.GuestStorageJobsModule;
import com.belsavik.talrovo.sdk.jobs.inappmessaging.InAppMessagingJobsModule;
import com.belsavik.talrovo.sdk.jobs.network.account.AccountHttpJobsModule;
import com.belsavik.talrovo.sdk.jobs.network.datastore.DataStoreHttpJobsModule;
import com.belsavik.talrovo.sdk.jobs.purchase.PurchaseJobsModule;
import com.belsavik.talrovo.sdk.jobs.network.StoredValueHttpJobsModule;
import com.belsavik.talrovo.sdk.jobs.token.TokenJobsModule;
import com.belsavik.talrovo.sdk.jobs.purchase.SavedCardsJobsModule;
import com.belsavik.talrovo.sdk.jobs.storedvalue.StoredValueJobsModule;
import com.belsavik.talrovo.sdk.service_locator.Module;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The job modules of the SDK areas, in the order the locator must add them: a module comes after
 * the modules whose services it looks up.
 */
public final class JobModules {

    private JobModules() {
    }

    @Nonnull
    public static List<Module> getModules(@Nonnull final SdkConfiguration sdkConfiguration) {
        final List<Module> modules = new ArrayList<>();
        modules.add(new AccountHttpJobsModule(sdkConfiguration));
        modules.add(new TokenJobsModule());
        modules.add(new DataStoreHttpJobsModule(sdkConfiguration));
        modules.add(new StoredValueHttpJobsModule(sdkConfiguration));
        modules.add(new AccountJobsModule());
        modules.add(new RefreshJobsModule());
        modules.add(new BrandDataJobsModule(sdkConfiguration));
        modules.add(new GuestStorageJobsModule());
        modules.add(new InAppMessagingJobsModule(sdkConfiguration));
        modules.add(new PurchaseJobsModule(sdkConfiguration));
        modules.add(new ABTJobsModule(sdkConfiguration));
        modules.add(new SavedCardsJobsModule(sdkConfiguration));
        modules.add(new LoyaltyJobsModule(sdkConfiguration));
        modules.add(new StoredValueJobsModule(sdkConfiguration));
        return modules;
    }
}
