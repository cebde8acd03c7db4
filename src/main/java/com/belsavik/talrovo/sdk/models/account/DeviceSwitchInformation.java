/*
 * Holds device-switch data for an account: the assigned device name, how many switches remain,
 * days until the next one is allowed, and an optional ID token. One constructor maps an
 * AdditionalInfo, turning missing counts into 0 and leaving idToken null. The other takes the
 * values directly and rejects null counts. Equality and hashing cover all four fields.
 */
package com.belsavik.talrovo.sdk.models.account;

import com.belsavik.talrovo.sdk.internal.models.account.AdditionalInfo;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This object represents the information the client needs to figure out if device switch is needed.
 * If the remaining changes is zero then a device switch is no longer available.
 * Next change in days represent when the next device switch will be available.
 */
public class DeviceSwitchInformation {

    @Nullable
    private final String assignedDeviceName;
    @Nonnull
    private final Integer remainingChanges;
    @Nonnull
    private final Integer nextChangeAvailableInDays;
    /**
     * Not final, but only the four-argument constructor assigns it; the AdditionalInfo path leaves
     * it null.
     */
    @Nullable
    private String idToken;

    public DeviceSwitchInformation(@Nonnull final AdditionalInfo additionalInfo) {
        assignedDeviceName = additionalInfo.getAssignedDeviceName();
        // A missing count becomes 0, so isDeviceSwitchAvailable returns false for such input.
        remainingChanges = additionalInfo.getRemainingChanges() == null ? 0 : additionalInfo.getRemainingChanges();
        nextChangeAvailableInDays = additionalInfo.getNextChangeAvailableInDays() != null ? additionalInfo.getNextChangeAvailableInDays() : 0;
    }

    public DeviceSwitchInformation(
            @Nullable final String assignedDeviceName,
            @Nonnull final Integer remainingChanges,
            @Nonnull final Integer nextChangeAvailableInDays,
            @Nullable final String idToken
    ) {
        this.assignedDeviceName = assignedDeviceName;
        // Throws a NullPointerException with this message for a null count, which keeps the
        // unboxing in isDeviceSwitchAvailable from failing later.
        this.remainingChanges = Objects.requireNonNull(remainingChanges, "remainingChanges is null");
        this.nextChangeAvailableInDays = Objects.requireNonNull(nextChangeAvailableInDays, "nextChangeAvailableInDays is null");
        this.idToken = idToken;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        final DeviceSwitchInformation that = (DeviceSwitchInformation) other;

        // True only when none of the four field pairs differ; Objects.equals treats two nulls as
        // equal.
        return !(!Objects.equals(assignedDeviceName, that.assignedDeviceName)
                || !Objects.equals(remainingChanges, that.remainingChanges)
                || !Objects.equals(nextChangeAvailableInDays, that.nextChangeAvailableInDays)
                || !Objects.equals(idToken, that.idToken));
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                assignedDeviceName,
                remainingChanges,
                nextChangeAvailableInDays,
                idToken);
    }

    /**
     * Strictly positive: 0 remaining, including the default for a missing count, gives false, and
     * so does a negative value.
     */
    public boolean isDeviceSwitchAvailable() {
        return remainingChanges > 0;
    }

    @Nullable
    public String getAssignedDeviceName() {
        return assignedDeviceName;
    }

    @Nullable
    public String getIdToken() {
        return idToken;
    }

    @Nonnull
    public Integer getNextChangeAvailableInDays() {
        return nextChangeAvailableInDays;
    }

    @Nonnull
    public Integer getRemainingChanges() {
        return remainingChanges;
    }
}
