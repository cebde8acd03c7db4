package com.belsavik.talrovo.sdk.internal.models.ticket;

import java.util.Date;

import javax.annotation.Nullable;

/**
 * How often a ticket may be activated, how often it was, and the usage period of its activation.
 */
public class ActivationDetails {

    /**
     * Null when the ticket may be activated without limit.
     */
    @Nullable private final Integer maxActivations;
    private final int activations;
    /**
     * The usage period specification an activation starts, e.g. "DURATION=H2".
     */
    @Nullable private final String usagePeriod;
    @Nullable private final Date activatedAt;
    @Nullable private final Date activeUntil;

    public ActivationDetails(@Nullable final Integer maxActivations,
                             final int activations,
                             @Nullable final String usagePeriod,
                             @Nullable final Date activatedAt,
                             @Nullable final Date activeUntil) {
        this.maxActivations = maxActivations;
        this.activations = activations;
        this.usagePeriod = usagePeriod;
        this.activatedAt = activatedAt;
        this.activeUntil = activeUntil;
    }

    @Nullable
    public Integer getMaxActivations() {
        return maxActivations;
    }

    public Integer getActivations() {
        return activations;
    }

    @Nullable
    public String getUsagePeriod() {
        return usagePeriod;
    }

    @Nullable
    public Date getActivatedAt() {
        return activatedAt;
    }

    @Nullable
    public Date getActiveUntil() {
        return activeUntil;
    }

    /**
     * @return the activations left, or null when there is no limit.
     */
    @Nullable
    public Integer getRemainingActivations() {
        return maxActivations == null ? null : Math.max(maxActivations - activations, 0);
    }
}
