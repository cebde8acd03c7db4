/*
 * Reads, writes and deletes files under one root directory through java.io.File and
 * java.nio.file.Files, reporting problems as FileStorageException. Each method resolves its folder
 * through getDirectory, where a null folder means the root itself. A missing file is not an error:
 * read returns null and delete does nothing.
 */
package com.belsavik.talrovo.sdk.platform.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Plain files under one root directory, each in a folder of the root or, when the folder is null,
 * in the root itself. Names are used as given.
 */
public class SimpleFileStorage {

    @Nonnull
    private final File rootDirectory;

    public SimpleFileStorage(@Nonnull final File rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    public void write(@Nullable final String folder, @Nonnull final String filename, @Nonnull final byte[] data)
            throws FileStorageException {
        final File directory = getDirectory(folder);
        // mkdirs also returns false when the directory already exists, so isDirectory tells that
        // case apart from a real failure; a plain file in the folder's place fails here.
        if (!directory.mkdirs() && !directory.isDirectory()) {
            throw new FileStorageException("Failed creating folder " + directory + ".");
        }
        try {
            // Files.write with no options creates the file, or truncates and overwrites an
            // existing one.
            Files.write(new File(directory, filename).toPath(), data);
        } catch (final IOException e) {
            throw new FileStorageException("Failed writing " + filename + ".", e);
        }
    }

    /**
     * @return the content of the file, or null when there is no such file.
     */
    @Nullable
    public byte[] read(@Nullable final String folder, @Nonnull final String filename) throws FileStorageException {
        final File file = new File(getDirectory(folder), filename);
        // Checking exists first lets a missing file give null instead of an exception from
        // readAllBytes.
        if (!file.exists()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (final IOException e) {
            throw new FileStorageException("Failed reading " + filename + ".", e);
        }
    }

    public void delete(@Nullable final String folder, @Nonnull final String filename) throws FileStorageException {
        final File file = new File(getDirectory(folder), filename);
        if (file.exists() && !file.delete()) {
            throw new FileStorageException("Failed deleting " + filename + ".");
        }
    }

    /**
     * Deletes the folder with everything in it.
     */
    public void deleteFolder(@Nonnull final String folder) throws FileStorageException {
        deleteRecursively(getDirectory(folder));
    }

    /**
     * Depth first, because File.delete removes only empty directories. listFiles returns null for
     * a plain file or a missing path, so the recursion stops there, and deleteFolder on a folder
     * that does not exist does nothing.
     */
    private void deleteRecursively(@Nonnull final File file) throws FileStorageException {
        final File[] children = file.listFiles();
        if (children != null) {
            for (final File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists() && !file.delete()) {
            throw new FileStorageException("Failed deleting " + file + ".");
        }
    }

    @Nonnull
    private File getDirectory(@Nullable final String folder) {
        return folder == null ? rootDirectory : new File(rootDirectory, folder);
    }
}
