package com.belsavik.talrovo.sdk.platform.network;

/**
 * Tells which kind of network the device is on, for the payment timings.
 */
public interface PlatformNetworkTypeDetector {

    /**
     * @return the kind of network the device is on now: "WIFI", "CELLULAR", "ETHERNET", "OTHER" or "NONE".
     */
    String getNetworkType();
}
