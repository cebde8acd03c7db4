/*
 * Models one loyalty counter: its id, creation and expiry dates, the counts currentCount and
 * goalCount, a status string, the tickets that contributed to it and the criteria it applies to.
 * All fields are final and set once by the constructor. The constructor copies the ticket list
 * into its own ArrayList, while the Date fields keep the instances passed in. Getters route the
 * dates through CopyUtils and wrap the ticket list read-only, and equals and hashCode cover all
 * ten fields.
 */
package com.belsavik.talrovo.sdk.internal.models.loyalty;

import com.belsavik.talrovo.sdk.helpers.CopyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LoyaltyCounterInternal {

    @Nonnull
    private final String counterId;
    @Nonnull
    private final Date createdAt;
    @Nonnull
    private final Date expiresAt;
    /**
     * May be null, which is why its getter uses nullableCopyOf rather than copyOf;
     * redemptionExpiresAt is handled the same way.
     */
    @Nullable
    private final Date redeemedAt;
    /**
     * Compared with == in equals and boxed by Objects.hash in hashCode.
     */
    private final int currentCount;
    private final int goalCount;
    @Nonnull
    private final String status;
    @Nonnull
    private final List<LoyaltyContributingTicketInternal> contributingTickets;
    @Nullable
    private final Date redemptionExpiresAt;
    @Nonnull
    private final LoyaltyCounterCriteriaInternal counterCriteria;

    public LoyaltyCounterInternal(@Nonnull final String counterId,
                                  @Nonnull final Date createdAt,
                                  @Nonnull final Date expiresAt,
                                  @Nullable final Date redeemedAt,
                                  final int currentCount,
                                  final int goalCount,
                                  @Nonnull final String status,
                                  @Nonnull final List<LoyaltyContributingTicketInternal> contributingTickets,
                                  @Nullable final Date redemptionExpiresAt,
                                  @Nonnull final LoyaltyCounterCriteriaInternal counterCriteria) {
        this.counterId = counterId;
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
        this.redeemedAt = redeemedAt;
        this.currentCount = currentCount;
        this.goalCount = goalCount;
        this.status = status;
        // Copying here means later adds or removes on the caller's list do not change this
        // counter, its equality or its hash code.
        this.contributingTickets = new ArrayList<>(contributingTickets);
        this.redemptionExpiresAt = redemptionExpiresAt;
        this.counterCriteria = counterCriteria;
    }

    @Nonnull
    public Date getCreatedAt() {
        return CopyUtils.copyOf(createdAt);
    }

    @Nonnull
    public Date getExpiresAt() {
        return CopyUtils.copyOf(expiresAt);
    }

    @Nullable
    public Date getRedeemedAt() {
        return CopyUtils.nullableCopyOf(redeemedAt);
    }

    @Nonnull
    public List<LoyaltyContributingTicketInternal> getContributingTickets() {
        // Read-only view over the private copy made in the constructor, so callers cannot add or
        // remove tickets; the ticket objects themselves are shared.
        return Collections.unmodifiableList(contributingTickets);
    }

    @Nullable
    public Date getRedemptionExpiresAt() {
        return CopyUtils.nullableCopyOf(redemptionExpiresAt);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LoyaltyCounterInternal that = (LoyaltyCounterInternal) obj;
        // Dates compare by their millisecond value through Date.equals, and the ticket list
        // compares element by element in order, using the ticket type's equals.
        return Objects.equals(counterId, that.counterId) &&
                Objects.equals(createdAt, that.createdAt) &&
                Objects.equals(expiresAt, that.expiresAt) &&
                Objects.equals(redeemedAt, that.redeemedAt) &&
                currentCount == that.currentCount &&
                goalCount == that.goalCount &&
                Objects.equals(status, that.status) &&
                Objects.equals(contributingTickets, that.contributingTickets) &&
                Objects.equals(redemptionExpiresAt, that.redemptionExpiresAt) &&
                Objects.equals(counterCriteria, that.counterCriteria);
    }

    @Override
    public int hashCode() {
        // Hashes the same ten fields that equals compares, so counters that are equal always share
        // a hash code.
        return Objects.hash(counterId, createdAt, expiresAt, redeemedAt, currentCount,
                goalCount, status, contributingTickets, redemptionExpiresAt, counterCriteria);
    }

    /**
     * Returns the criteria object itself; that object's own getters supply read-only views of its
     * collections.
     */
    @Nonnull public LoyaltyCounterCriteriaInternal getCounterCriteria() {
        return counterCriteria;
    }

    @Nonnull public String getCounterId() {
        return counterId;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public int getGoalCount() {
        return goalCount;
    }

    @Nonnull
    public String getStatus() {
        return status;
    }
}
