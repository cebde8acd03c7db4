/*
 * Wires the purchase use cases into the service locator. It builds the Google Pay and
 * payment-option factories from the module's country code and brand name, and shares one
 * FinalisedOrderFactory between the finalise and get-by-id order use cases. Each use case is
 * paired with a job read from the locator.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise

import com.belsavik.talrovo.sdk.jobs.purchase.GetSaveCardInfoUseCase
import com.belsavik.talrovo.sdk.jobs.purchase.SaveCardInfoFactory
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetFinalisedOrderByIdJob
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetSaveCardInfoInternalJob
import com.belsavik.talrovo.sdk.service_locator.Module
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator

class AndroidPurchaseJobsModule(private val countryCode: String?, private val brandName: String) : Module {

    override fun populateDependencies(serviceLocator: ServiceLocator) {
        val googlePayHelpers = GooglePayHelpers()
        val googlePayPaymentOptionFactory = GooglePayPaymentOptionFactory(countryCode, brandName, googlePayHelpers)
        val paymentOptionFactory = PaymentOptionsFactory(googlePayPaymentOptionFactory)
        val finalisedOrderFactory = FinalisedOrderFactory(paymentOptionFactory)

        // The three jobs are only looked up here, so they must already be in the locator when
        // populateDependencies runs.
        val finaliseOrderJob: FinaliseOrderJob = serviceLocator.get(FinaliseOrderJob::class.java)
        val finaliseOrderJobUseCase = FinaliseOrderUseCase(finaliseOrderJob, finalisedOrderFactory)

        val getFinalisedOrderByIdJob: GetFinalisedOrderByIdJob = serviceLocator.get(GetFinalisedOrderByIdJob::class.java)
        val getFinalisedOrderByIdUseCase = GetFinalisedOrderByIdUseCase(getFinalisedOrderByIdJob, finalisedOrderFactory)

        val saveCardInfoFactory = SaveCardInfoFactory()

        val getSaveCardInfoInternalJob = serviceLocator.get(GetSaveCardInfoInternalJob::class.java)
        val getSaveCardInfoUseCase = GetSaveCardInfoUseCase(getSaveCardInfoInternalJob, saveCardInfoFactory)

        // Only these six objects are registered; FinalisedOrderFactory and SaveCardInfoFactory are
        // reachable only through the use cases that hold them.
        serviceLocator.addService(googlePayHelpers)
        serviceLocator.addService(googlePayPaymentOptionFactory)
        serviceLocator.addService(paymentOptionFactory)
        serviceLocator.addService(finaliseOrderJobUseCase)
        serviceLocator.addService(getFinalisedOrderByIdUseCase)
        serviceLocator.addService(getSaveCardInfoUseCase)
    }

}
