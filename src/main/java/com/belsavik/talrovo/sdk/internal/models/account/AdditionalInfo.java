/*
 * Holds the three optional details that a login answer asking for a device switch carries. They
 * are set once in the constructor and only read back through getters, and any of them may be null
 * when the service leaves it out.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import javax.annotation.Nullable;

/**
 * What the user service adds to a login answer that asks for a device switch.
 */
public class AdditionalInfo {

    @Nullable
    private final String assignedDeviceName;
    @Nullable
    private final Integer remainingChanges;
    @Nullable
    private final Integer nextChangeAvailableInDays;

    /**
     * Stores the arguments as given, with no checks, so callers must test each getter for null
     * before using its value.
     */
    public AdditionalInfo(
            @Nullable final String assignedDeviceName,
            @Nullable final Integer remainingChanges,
            @Nullable final Integer nextChangeAvailableInDays) {
        this.assignedDeviceName = assignedDeviceName;
        this.remainingChanges = remainingChanges;
        this.nextChangeAvailableInDays = nextChangeAvailableInDays;
    }

    @Nullable
    public String getAssignedDeviceName() {
        return assignedDeviceName;
    }

    @Nullable
    public Integer getRemainingChanges() {
        return remainingChanges;
    }

    @Nullable
    public Integer getNextChangeAvailableInDays() {
        return nextChangeAvailableInDays;
    }
}
