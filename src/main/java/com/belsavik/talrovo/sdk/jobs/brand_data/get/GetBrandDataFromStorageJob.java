package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.storage.PlatformPlainFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * Reads a brand data document (such as "stations" or "config") as GetBrandDataFromNetworkJob last
 * saved it on the device.
 */
public class GetBrandDataFromStorageJob {

    /**
     * The plain file folder that holds one file per brand data document.
     */
    static final String FOLDER = "brand_data";

    @Nonnull
    private final PlatformPlainFileStorage plainFileStorage;

    public GetBrandDataFromStorageJob(@Nonnull final PlatformPlainFileStorage plainFileStorage) {
        this.plainFileStorage = plainFileStorage;
    }

    /**
     * @return the saved JSON, a null success when the document was never saved, or the storage
     * failure.
     */
    @Nonnull
    public JobResult<String> getBrandData(@Nonnull final String dataName) {
        final Result<byte[]> result = plainFileStorage.readData(FOLDER, dataName);
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        if (result.getSuccess() == null) {
            return new JobResult<>(null, null);
        }
        return new JobResult<>(new String(result.getSuccess(), StandardCharsets.UTF_8), null);
    }
}
