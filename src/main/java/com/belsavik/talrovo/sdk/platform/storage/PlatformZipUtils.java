package com.belsavik.talrovo.sdk.platform.storage;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Packs named entries into a zip archive and unpacks them again.
 */
public interface PlatformZipUtils {

    @Nonnull
    Result<byte[]> zip(@Nonnull Map<String, byte[]> entries);

    @Nonnull
    Result<Map<String, byte[]>> unzip(@Nonnull byte[] zipData);
}
