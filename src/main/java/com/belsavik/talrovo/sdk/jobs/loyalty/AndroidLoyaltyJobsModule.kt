/*
 * Registers the loyalty use cases in the service locator, wrapping each one around its job fetched
 * from that same locator.
 */
package com.belsavik.talrovo.sdk.jobs.loyalty

import com.belsavik.talrovo.sdk.service_locator.Module
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator

/**
 * Module to register all the TalroVo android loyalty related use cases.
 */
class AndroidLoyaltyJobsModule : Module {

    /**
     * Each job is fetched with get before its use case is added, so this module relies on the
     * three jobs having been registered earlier.
     */
    override fun populateDependencies(serviceLocator: ServiceLocator) {

        val getLoyaltyCountersJob = serviceLocator.get(GetLoyaltyCountersJob::class.java)
        serviceLocator.addService(GetLoyaltyCountersUseCase(getLoyaltyCountersJob))

        val getRedeemLoyaltyTicketInfoJob = serviceLocator.get(GetRedeemLoyaltyTicketInfoJob::class.java)
        serviceLocator.addService(GetRedeemLoyaltyTicketInfoUseCase(getRedeemLoyaltyTicketInfoJob))

        val redeemLoyaltyTicketJob = serviceLocator.get(RedeemLoyaltyTicketJob::class.java)
        serviceLocator.addService(RedeemLoyaltyTicketUseCase(redeemLoyaltyTicketJob))
    }
}
