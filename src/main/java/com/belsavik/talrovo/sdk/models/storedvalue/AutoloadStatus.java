package com.belsavik.talrovo.sdk.models.storedvalue;

/**
 * Whether an autoload tops up the balance when it falls to its threshold.
 */
public enum AutoloadStatus {
    ACTIVE,
    PAUSED
}
