/*
 * Builds the ticket-history job from three services already held by the service locator and
 * registers the finished job back into the same locator. The dependencies are looked up once, when
 * populateDependencies runs, and the job keeps those instances.
 */
package com.belsavik.talrovo.sdk.jobs.wallet;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.wallet.PaginatedTicketsHttpJobs;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetPaginatedTicketHistoryJob;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

public class PaginatedTicketsModule implements Module {

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {

        final GetPaginatedTicketHistoryJob getPaginatedTicketHistoryJob = new GetPaginatedTicketHistoryJob(
            serviceLocator.get(GetLoginStatusUseCase.class),
            serviceLocator.get(PaginatedTicketsHttpJobs.class),
            serviceLocator.get(JsonConverter.class));

        // Adding the job makes it available to later lookups from this locator.
        serviceLocator.addService(getPaginatedTicketHistoryJob);
    }

}
