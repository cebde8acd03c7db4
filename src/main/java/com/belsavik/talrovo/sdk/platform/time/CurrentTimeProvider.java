package com.belsavik.talrovo.sdk.platform.time;

/**
 * Gives the device's current time, so callers can compare it with expiry times.
 */
public class CurrentTimeProvider {

    /**
     * @return the current time in milliseconds since the epoch.
     */
    public long provide() {
        return System.currentTimeMillis();
    }
}
