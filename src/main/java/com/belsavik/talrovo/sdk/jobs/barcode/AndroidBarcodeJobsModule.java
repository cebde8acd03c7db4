/*
 * Registers one GetBarcodeGeneratorUseCase.Factory built from the GetTicketsJob and
 * CurrentTimeProvider in the service locator. Callers then make a use case per ticket id from that
 * factory.
 */
package com.belsavik.talrovo.sdk.jobs.barcode;

import com.belsavik.talrovo.sdk.jobs.ticket.get.GetTicketsJob;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the factory of the ticket barcode generators.
 */
public class AndroidBarcodeJobsModule implements Module {

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        serviceLocator.addService(new GetBarcodeGeneratorUseCase.Factory(
                serviceLocator.get(GetTicketsJob.class),
                serviceLocator.get(CurrentTimeProvider.class)));
    }
}
