/*
 * Registers the paginated ticket-history use case with the service locator. It builds the use case
 * from a job that is fetched from the same locator.
 */
package com.belsavik.talrovo.sdk.jobs.wallet

import com.belsavik.talrovo.sdk.jobs.wallet.get.GetPaginatedTicketHistoryJob
import com.belsavik.talrovo.sdk.service_locator.Module
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator

class AndroidWalletJobsModule : Module {

    override fun populateDependencies(serviceLocator: ServiceLocator) {
        // The job is looked up at registration time, so it has to be registered before this module
        // populates.
        serviceLocator.addService(
            GetPaginatedTicketHistoryUseCase(
                getPaginatedTicketHistoryJob = serviceLocator.get(GetPaginatedTicketHistoryJob::class.java)
            )
        )
    }
}
