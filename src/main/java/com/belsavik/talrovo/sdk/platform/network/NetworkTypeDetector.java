/*
 * Reports the kind of the active network from its transport flags, checking Wi-Fi, then cellular,
 * then Ethernet.
 */
package com.belsavik.talrovo.sdk.platform.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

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

    @Override
    public String getNetworkType() {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service there is nothing to query, and capabilities stay null.
        final NetworkCapabilities capabilities = connectivityManager == null
                ? null : connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // Null capabilities, whether there is no service or no active network, are reported as
        // "NONE".
        if (capabilities == null) {
            return "NONE";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "CELLULAR";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ETHERNET";
        }
        // A network with none of the three checked transports, for example a Bluetooth one,
        // reports "OTHER".
        return "OTHER";
    }
}
