package com.belsavik.talrovo.sdk.platform.storage;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The folders of the talrovo directory, by name before branding and obfuscation.
 */
public final class Folder {

    public static final String KEYS = "keys";
    public static final String CREDENTIALS = "credentials";
    public static final String GUEST_DATA = "guest_data";
    public static final String TICKETS = "tickets";

    private Folder() {
    }

    @Nonnull
    public static String getKeysFolderName() {
        return KEYS;
    }

    /**
     * @return every folder that holds encrypted data.
     */
    @Nonnull
    public static List<String> getEncryptedDataFolders() {
        return Arrays.asList(CREDENTIALS, GUEST_DATA, TICKETS);
    }
}
