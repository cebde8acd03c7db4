/*
 * Shares one TopUpInfoFactory and one TopUpInfoCache among the use cases it registers. The Google
 * Pay factory is used twice: once inside the payment options factory and once directly by the use
 * case that works with a top-up request id. Every get runs immediately, so the modules that
 * provide these services must populate before this one.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue

import com.belsavik.talrovo.sdk.jobs.purchase.finalise.GooglePayPaymentOptionFactory
import com.belsavik.talrovo.sdk.service_locator.Module
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator
import com.belsavik.talrovo.sdk.state.TopUpInfoCache

/**
 * Registers the top-up info use cases, which make the public options with the Google Pay factory
 * that AndroidPurchaseJobsModule registers; GetTopUpInfoInternalJob comes from StoredValueJobsModule.
 */
class AndroidStoredValueJobsModule : Module {

    override fun populateDependencies(serviceLocator: ServiceLocator) {
        val googlePayPaymentOptionFactory = serviceLocator.get(GooglePayPaymentOptionFactory::class.java)
        val topUpInfoCache = serviceLocator.get(TopUpInfoCache::class.java)
        // One factory instance joins payment options and autoload options, so the full top-up info
        // and the lookup by id build their info in the same way.
        val topUpInfoFactory = TopUpInfoFactory(
            TopUpPaymentOptionsFactory(googlePayPaymentOptionFactory),
            AutoloadOptionsFactory()
        )

        serviceLocator.addService(
            GetTopUpInfoUseCase(serviceLocator.get(GetTopUpInfoInternalJob::class.java), topUpInfoFactory)
        )
        // This lookup reads from the shared TopUpInfoCache rather than from
        // GetTopUpInfoInternalJob.
        serviceLocator.addService(GetTopUpInfoByIdUseCase(topUpInfoCache, topUpInfoFactory))
        serviceLocator.addService(
            GetGooglePayPaymentOptionWithTopUpRequestIdUseCase(topUpInfoCache, googlePayPaymentOptionFactory)
        )
    }
}
