/*
 * Picks the info logger implementation from the enabled flag given at construction and registers
 * it under the InfoLogger interface, so every lookup gets one of the two.
 */
package com.belsavik.talrovo.sdk.jobs.info_logging;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * Registers one InfoLogger under the interface whether logging is on or off, so callers never
 * need to check the flag.
 */
public class InfoLoggingModule implements com.belsavik.talrovo.sdk.service_locator.Module {

    @Nonnull
    private final SdkConfiguration sdkConfiguration;
    /**
     * Fixed for the module's lifetime; the choice is made once, when populateDependencies runs.
     */
    private final boolean enabled;

    public InfoLoggingModule(@Nonnull SdkConfiguration sdkConfiguration,
                             boolean enabled) {
        this.sdkConfiguration = sdkConfiguration;
        this.enabled = enabled;
    }

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        final InfoLogger infoLogger;
        if (enabled) {
            // The enabled logger gets the host, brand and encryption setting now; the rest of what
            // it needs comes later through setUp.
            infoLogger = new DefaultInfoLogger(sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId(),
                sdkConfiguration.isEncryptionEnabled());
        } else {
            infoLogger = new NoOpInfoLogger();
        }
        // The interface is given as the key, so a lookup by InfoLogger.class finds whichever
        // implementation was chosen.
        serviceLocator.addService(infoLogger, InfoLogger.class);
    }
}
