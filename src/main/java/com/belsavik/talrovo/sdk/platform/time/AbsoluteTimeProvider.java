package com.belsavik.talrovo.sdk.platform.time;

/**
 * Gives a monotonic time for measuring how long something took; it does not follow changes to the
 * device's clock.
 */
public class AbsoluteTimeProvider {

    /**
     * @return a monotonic time in milliseconds.
     */
    public long provide() {
        return System.nanoTime() / 1_000_000L;
    }
}
