package com.belsavik.talrovo.sdk.error.storage;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Errors in the "storage" domain: reading, writing, deleting or moving what the SDK keeps on the
 * device.
 */
public class StorageError extends Error {

    public static final String DOMAIN = "storage";

    public static final Integer CODE_WRITE_FAILED = 100;
    public static final Integer CODE_READ_FAILED = 101;
    public static final Integer CODE_DELETE_FAILED = 102;
    public static final Integer CODE_MIGRATION_TO_NO_BACKUP_TALROVO_FOLDER_FAILED = 103;
    public static final Integer CODE_DATA_MIGRATION_FAILED = 104;
    public static final Integer CODE_ZIP_FAILED = 105;

    public StorageError(@Nonnull final Integer code, @Nonnull final String description, @Nullable final Error cause) {
        super(DOMAIN, code, description, cause);
    }
}
