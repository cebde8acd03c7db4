package com.belsavik.talrovo.sdk.jobs.config;

import java.util.Set;

import javax.annotation.Nonnull;

/**
 * The ways the brand lets its users pay: through the SDK, or through an external MPG page.
 */
public class PurchaseModes {

    public static final String SDK = "sdk";
    public static final String EXTERNAL_MPG = "externalMPG";

    @Nonnull
    private final Set<String> modes;

    public PurchaseModes(@Nonnull final Set<String> modes) {
        this.modes = modes;
    }

    public boolean isSDKPurchaseModeAvailable() {
        return modes.contains(SDK);
    }

    public boolean isExternalMPGPurchaseModeAvailable() {
        return modes.contains(EXTERNAL_MPG);
    }
}
