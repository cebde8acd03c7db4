package com.belsavik.talrovo.sdk.platform.network;

import android.content.Context;

import javax.annotation.Nonnull;

/**
 * Android implementation of PlatformNetworkTypeDetector.
 */
public class NetworkTypeDetector implements PlatformNetworkTypeDetector {

    @Nonnull
    private final Context context;

    public NetworkTypeDetector(@Nonnull final Context context) {
        this.context = context;
    }
}
