package com.belsavik.talrovo.sdk.platform.geolocation;

import android.content.Context;

import javax.annotation.Nonnull;

/**
 * Android implementation of PlatformGeolocationService. Enabled only when the brand is entitled
 * to geolocation.
 */
public class AndroidGeolocationService implements PlatformGeolocationService {

    @Nonnull
    private final Context context;

    private final boolean enabled;

    public AndroidGeolocationService(@Nonnull final Context context, final boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }
}
