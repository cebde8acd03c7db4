/*
 * Implements each FileSystemOperations method with one FileKit or kotlinx-io call on PlatformFile,
 * and adds logic only in delete.
 */
package com.belsavik.talrovo.storage.utils

import com.belsavik.talrovo.storage.fileStorage.readLinesSequence
import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.atomicMove
import io.github.vinceglb.filekit.copyTo
import io.github.vinceglb.filekit.createDirectories
import io.github.vinceglb.filekit.delete
import io.github.vinceglb.filekit.exists
import io.github.vinceglb.filekit.sink
import io.github.vinceglb.filekit.size
import io.github.vinceglb.filekit.writeString
import kotlinx.io.IOException
import kotlinx.io.buffered
import kotlinx.io.writeString

/**
 * FileSystemOperations on FileKit.
 */
public class RealFileSystemOperations : FileSystemOperations {
    /**
     * Only makes a file handle; nothing is created on disk.
     */
    override fun create(path: String): PlatformFile = PlatformFile(path)

    override fun exists(file: PlatformFile): Boolean = file.exists()

    /**
     * mustCreate = false gives the interface's rule that an existing directory is left alone.
     */
    override fun createDirectories(directory: PlatformFile): Unit = directory.createDirectories(mustCreate = false)

    override fun getSize(file: PlatformFile): Long = file.size()

    /**
     * The interface says an existing target is replaced; this implementation leaves that to
     * atomicMove.
     */
    override suspend fun move(source: PlatformFile, target: PlatformFile): Unit = source.atomicMove(target)

    /**
     * Opens an appending sink and buffers it; use closes them even if the write throws, so the
     * text goes after any existing content.
     */
    override suspend fun append(file: PlatformFile, text: String): Unit =
        file.sink(append = true).buffered().use { it.writeString(text) }

    override suspend fun write(file: PlatformFile, text: String): Unit = file.writeString(text)

    /**
     * Only kotlinx.io IOException becomes false; any other exception from delete still propagates.
     */
    override suspend fun delete(file: PlatformFile): Boolean =
        try {
            file.delete()
            true
        } catch (e: IOException) {
            false
        }

    /**
     * Delegates to the readLinesSequence extension in the fileStorage package.
     */
    override suspend fun readLinesSequence(file: PlatformFile): Sequence<String> = file.readLinesSequence()

    override suspend fun copy(source: PlatformFile, target: PlatformFile): Unit = source.copyTo(target)
}
