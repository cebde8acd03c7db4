/*
 * Packs a map of names to byte arrays into a zip archive held in memory, and unpacks such an
 * archive back into a map, using java.util.zip. Both methods catch IOException and pass it to the
 * shared failure helper. The helper wraps the converted exception in a StorageError with the
 * zip-failed code, so an I/O problem reaches callers as a failed Result rather than as a thrown
 * exception.
 */
package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.annotation.Nonnull;

/**
 * Zip archives in memory, through java.util.zip.
 */
public class AndroidZipUtils implements PlatformZipUtils {

    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public AndroidZipUtils(@Nonnull final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Nonnull
    @Override
    public Result<byte[]> zip(@Nonnull final Map<String, byte[]> entries) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Closing the ZipOutputStream at the end of the try block writes the archive's central
        // directory, so toByteArray is read only after the block, once the archive is complete.
        try (ZipOutputStream zip = new ZipOutputStream(output)) {
            for (final Map.Entry<String, byte[]> entry : entries.entrySet()) {
                // Map keys are unique, so the zip stream never sees a duplicate entry name;
                // entries are written in the map's iteration order.
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        } catch (final IOException e) {
            return failure("Failed zipping data.", e);
        }
        return new Result<>(output.toByteArray(), null);
    }

    @Nonnull
    @Override
    public Result<Map<String, byte[]>> unzip(@Nonnull final byte[] zipData) {
        // LinkedHashMap keeps entries in archive order; a name repeated in the archive keeps the
        // later content, since put replaces it.
        final Map<String, byte[]> entries = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipData))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (!entry.isDirectory()) {
                    // On a ZipInputStream, readAllBytes stops at the end of the current entry, so
                    // each value holds just that entry's content.
                    entries.put(entry.getName(), zip.readAllBytes());
                }
            }
        } catch (final IOException e) {
            // On failure the entries read so far are dropped, not returned.
            return failure("Failed unzipping data.", e);
        }
        return new Result<>(entries, null);
    }

    @Nonnull
    private <T> Result<T> failure(@Nonnull final String description, @Nonnull final Exception e) {
        return new Result<>(null, new StorageError(StorageError.CODE_ZIP_FAILED, description,
                exceptionToErrorConverter.convertExceptionToError(e)));
    }
}
