package com.belsavik.talrovo.sdk.platform.storage;

import javax.annotation.Nonnull;

/**
 * Names of single files in the talrovo directory, before branding and obfuscation.
 */
public final class Filenames {

    private static final String VERSION = "storage_version";

    private Filenames() {
    }

    @Nonnull
    public static String getVersionFilename() {
        return VERSION;
    }
}
