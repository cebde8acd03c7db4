package com.belsavik.talrovo.usagePeriodCalculator;

/**
 * Immutable outcome of an end time calculation. All times are epoch milliseconds and the end time
 * is inclusive.
 */
public final class UsagePeriodCalculationResult {

    private final long endTime;
    private final long startTime;
    private final long minimumPeriod;
    private final long remainingUse;
    private final boolean endTimeCapped;

    public UsagePeriodCalculationResult(
            final long endTime,
            final long startTime,
            final long minimumPeriod,
            final long remainingUse,
            final boolean endTimeCapped) {
        this.endTime = endTime;
        this.startTime = startTime;
        this.minimumPeriod = minimumPeriod;
        this.remainingUse = remainingUse;
        this.endTimeCapped = endTimeCapped;
    }

    /**
     * @return the last millisecond inside the period, after any capping.
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * @return the start of the period, after alignment.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @return the minimum period in milliseconds, one millisecond short of the full span.
     */
    public long getMinimumPeriod() {
        return minimumPeriod;
    }

    /**
     * @return milliseconds from the given start time to the end time, or 0.
     */
    public long getRemainingUse() {
        return remainingUse;
    }

    /**
     * @return true if the end time was cut back to the end boundary.
     */
    public boolean isEndTimeCapped() {
        return endTimeCapped;
    }

}
