/*
 * Registers the error-logging services in the ServiceLocator. When enabled, the logger is built
 * from the configuration's hostname, brand ID, reporting channel, traffic source and encryption
 * flag; otherwise a no-op logger is used. The chosen logger is wrapped in a LogAppErrorUseCase
 * together with the API entitlements.
 */
package com.belsavik.talrovo.sdk.jobs.error_logging;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

public class ErrorLoggingModule implements com.belsavik.talrovo.sdk.service_locator.Module {

    @Nonnull
    private final SdkConfiguration sdkConfiguration;
    /**
     * Fixed at construction, this flag decides in populateDependencies which ErrorLogger
     * implementation is registered.
     */
    private final boolean enabled;

    public ErrorLoggingModule(@Nonnull SdkConfiguration sdkConfiguration,
                              boolean enabled) {
        this.sdkConfiguration = sdkConfiguration;
        this.enabled = enabled;
    }

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        final ErrorLogger errorLogger;
        if (enabled) {
            errorLogger = new DefaultErrorLogger(sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId(),
                sdkConfiguration.getReportingChannel(),
                sdkConfiguration.getTrafficSource(),
                sdkConfiguration.isEncryptionEnabled());
        } else {
            errorLogger = new NoOpErrorLogger();
        }

        // ApiEntitlements is read from the locator at this point, so whatever registers it has to
        // populate before this module does.
        final LogAppErrorUseCase logAppErrorUseCase = new LogAppErrorUseCase(
            serviceLocator.get(ApiEntitlements.class),
            errorLogger
        );

        // The logger is registered under the ErrorLogger interface, so lookups by that type find
        // either implementation.
        serviceLocator.addService(errorLogger, ErrorLogger.class);
        serviceLocator.addService(logAppErrorUseCase);
    }
}
