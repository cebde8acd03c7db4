/*
 * Platforms the SDK can report, each with a display name; ANDROID gives "Android".
 */
package com.belsavik.talrovo.sdk.platform.info;

import javax.annotation.Nonnull;

public enum Platform {
    ANDROID("Android");

    @Nonnull
    private final String name;

    Platform(@Nonnull final String name) {
        this.name = name;
    }

    @Nonnull
    public String getName() {
        return name;
    }
}
