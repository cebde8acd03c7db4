package com.belsavik.talrovo.storage.utils

import io.github.vinceglb.filekit.PlatformFile

/**
 * The file operations FileSystemLogStorage needs, so tests can replace them.
 */
public interface FileSystemOperations {
    public fun create(path: String): PlatformFile

    public fun exists(file: PlatformFile): Boolean

    /** Does nothing if the directory already exists. */
    public fun createDirectories(directory: PlatformFile)

    public fun getSize(file: PlatformFile): Long

    /** Replaces the target if it exists. */
    public suspend fun move(source: PlatformFile, target: PlatformFile)

    public suspend fun append(file: PlatformFile, text: String)

    /** Creates or overwrites the file. */
    public suspend fun write(file: PlatformFile, text: String)

    /** Returns false instead of throwing when the file cannot be deleted. */
    public suspend fun delete(file: PlatformFile): Boolean

    public suspend fun readLinesSequence(file: PlatformFile): Sequence<String>

    public suspend fun copy(source: PlatformFile, target: PlatformFile)
}
