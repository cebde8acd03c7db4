package com.belsavik.talrovo.sdk.platform.storage;

/**
 * A file or folder of the SDK's storage could not be read, written, deleted or moved.
 */
public class FileStorageException extends Exception {

    public FileStorageException(final String message) {
        super(message);
    }

    public FileStorageException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
