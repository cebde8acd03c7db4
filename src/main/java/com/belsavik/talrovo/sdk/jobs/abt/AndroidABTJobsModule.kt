/*
 * Adds the Android-only account based ticketing use cases. It looks up GetBarcodeTokenUseCase and
 * GetAssociateEMVCardInfoInternalJob, which ABTJobsModule registers, so it must populate after
 * that module. The barcode generator also takes the current time provider. The EMV info use case
 * gets a new factory chain that keeps only the new card option and 3DS support.
 */
package com.belsavik.talrovo.sdk.jobs.abt

import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider
import com.belsavik.talrovo.sdk.service_locator.Module
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator

/**
 * Module to register the TalroVo android account based ticketing use cases, on top of the shared
 * jobs of ABTJobsModule.
 */
class AndroidABTJobsModule : Module {

    override fun populateDependencies(serviceLocator: ServiceLocator) {
        val getBarcodeTokenUseCase = serviceLocator.get(GetBarcodeTokenUseCase::class.java)
        serviceLocator.addService(
            GetAccountBarcodeGeneratorUseCase(getBarcodeTokenUseCase, serviceLocator.get(CurrentTimeProvider::class.java))
        )

        val getAssociateEMVCardInfoInternalJob = serviceLocator.get(GetAssociateEMVCardInfoInternalJob::class.java)
        serviceLocator.addService(
            GetAssociateEMVCardInfoUseCase(
                getAssociateEMVCardInfoInternalJob,
                AssociateEMVCardInfoFactory(AssociateEMVCardPaymentOptionsFactory()),
            )
        )
    }
}
