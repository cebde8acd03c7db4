package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The brand's autoload configuration: the amounts an autoload may top up by, the balances it may be
 * triggered at, and the increments offered for each.
 */
public class AutoloadConfig {

    @Nonnull private final Limits limits;
    @Nonnull private final Thresholds thresholds;
    @Nonnull private final List<Long> autoloadIncrements;
    @Nonnull private final List<Long> autoloadThresholdIncrements;

    public AutoloadConfig(@Nonnull final Limits limits,
                          @Nonnull final Thresholds thresholds,
                          @Nonnull final List<Long> autoloadIncrements,
                          @Nonnull final List<Long> autoloadThresholdIncrements) {
        this.limits = limits;
        this.thresholds = thresholds;
        this.autoloadIncrements = ImmutableLists.copyOf(autoloadIncrements);
        this.autoloadThresholdIncrements = ImmutableLists.copyOf(autoloadThresholdIncrements);
    }

    @Nonnull
    public Limits getLimits() {
        return limits;
    }

    @Nonnull
    public Thresholds getThresholds() {
        return thresholds;
    }

    @Nonnull
    public List<Long> getAutoloadIncrements() {
        return autoloadIncrements;
    }

    @Nonnull
    public List<Long> getAutoloadThresholdIncrements() {
        return autoloadThresholdIncrements;
    }

    /** The lowest and highest amount an autoload tops up by. */
    public static class Limits {

        private final long minAmount;
        private final long maxAmount;

        public Limits(final long minAmount, final long maxAmount) {
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
        }

        public long getMinAmount() {
            return minAmount;
        }

        public long getMaxAmount() {
            return maxAmount;
        }
    }

    /** The lowest and highest balance an autoload may be triggered at. */
    public static class Thresholds {

        private final long minBalance;
        private final long maxBalance;

        public Thresholds(final long minBalance, final long maxBalance) {
            this.minBalance = minBalance;
            this.maxBalance = maxBalance;
        }

        public long getMinBalance() {
            return minBalance;
        }

        public long getMaxBalance() {
            return maxBalance;
        }
    }
}
