package com.belsavik.talrovo.sdk.jobs.config;

import java.util.Set;

import javax.annotation.Nonnull;

/**
 * The ways the brand lets its users pay: through the SDK, through an external MPG page, or through
 * an external system that provisions the order (external provisioning).
 */
public class PurchaseModes {

    public static final String SDK = "sdk";
    public static final String EXTERNAL_MPG = "externalMPG";
    public static final String EXTERNAL_PROVISIONING = "externalProvisioning";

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

    public boolean isExternalProvisioningPurchaseModeAvailable() {
        return modes.contains(EXTERNAL_PROVISIONING);
    }
}
