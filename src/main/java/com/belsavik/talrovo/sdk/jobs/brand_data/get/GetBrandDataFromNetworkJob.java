/*
 * Fetches one named brand data document with an HTTP GET. On a 2xx answer it writes the raw
 * response bytes to the plain file storage, then returns the body as a string. The Factory holds
 * the shared HTTP job factory, header provider, environment info use case, storage, and a base URL
 * built once from the hostname and brand id. Each job adds only the document name. A network
 * failure, a status outside 2xx or a failed write each end the job with a failure, and nothing is
 * written unless the status is 2xx.
 */
package com.belsavik.talrovo.sdk.jobs.brand_data.get;

import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.platform.storage.PlatformPlainFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.annotation.Nonnull;

/**
 * Fetches one brand data document from GET https://{hostname}/edge/v1/{brandId}/branddata/{name}
 * and saves it on the device, where GetBrandDataFromStorageJob reads it.
 */
public class GetBrandDataFromNetworkJob {

    @Nonnull
    private final Factory factory;

    @Nonnull
    private final String dataName;

    /**
     * Private, so jobs are made only through Factory.create, which supplies the shared
     * dependencies.
     */
    private GetBrandDataFromNetworkJob(@Nonnull final Factory factory, @Nonnull final String dataName) {
        this.factory = factory;
        this.dataName = dataName;
    }

    /**
     * @return the JSON received; a network failure as it came, a status outside 2xx as an HttpError
     * with that status and body, or the failure to save it.
     */
    @Nonnull
    public JobResult<String> execute() {
        // The request has no extra parameters and an empty body. Its headers come from the common
        // provider, which is given the environment info from executeLeniently.
        final JobResult<HttpResponse> result = factory.plainHttpJobFactory.create(
                factory.brandDataUrl + dataName,
                HttpMethod.GET,
                factory.commonHeadersProvider.provide(factory.getLocalEnvironmentInfoUseCase.executeLeniently()),
                Collections.emptyMap(),
                new byte[0]
        ).execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        final HttpResponse response = result.getSuccess();
        // The body is decoded as UTF-8 before the status check so that an error response's text
        // can go into the HttpError.
        final String body = new String(response.getResponseBody(), StandardCharsets.UTF_8);
        // Worked example: statuses 200 and 204 pass, while 199, 304 and 404 become an HttpError
        // that carries the status and the decoded body.
        if (response.getStatusCode() < 200 || response.getStatusCode() > 299) {
            return new JobResult<>(null, new HttpError(response.getStatusCode(), body));
        }
        // Writes the raw bytes, not the decoded string, under the document name in the folder that
        // GetBrandDataFromStorageJob reads. That job later decodes these same bytes as UTF-8.
        final Result<Void> saveResult = factory.plainFileStorage.writeData(
                GetBrandDataFromStorageJob.FOLDER, dataName, response.getResponseBody());
        if (saveResult.hasFailed()) {
            return new JobResult<>(null, saveResult.getFailure());
        }
        // The body is returned only after the write succeeds, so a caller never gets data that
        // could not be saved.
        return new JobResult<>(body, null);
    }

    public static class Factory {

        @Nonnull
        private final PlainHttpJob2.Factory plainHttpJobFactory;

        @Nonnull
        private final CommonHeadersProvider commonHeadersProvider;

        @Nonnull
        private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;

        @Nonnull
        private final PlatformPlainFileStorage plainFileStorage;

        @Nonnull
        private final String brandDataUrl;

        public Factory(
                @Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
                @Nonnull final CommonHeadersProvider commonHeadersProvider,
                @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
                @Nonnull final PlatformPlainFileStorage plainFileStorage,
                @Nonnull final String hostname,
                @Nonnull final String brandId
        ) {
            this.plainHttpJobFactory = plainHttpJobFactory;
            this.commonHeadersProvider = commonHeadersProvider;
            this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
            this.plainFileStorage = plainFileStorage;
            // Built once per factory. With hostname h and brand id b it ends in
            // h/edge/v1/b/branddata/, and execute appends the document name directly, so "config"
            // requests branddata/config.
            this.brandDataUrl = "https://" + hostname + "/edge/v1/" + brandId + "/branddata/";
        }

        /**
         * @param dataName the document, such as "stations" or "config".
         */
        @Nonnull
        public GetBrandDataFromNetworkJob create(@Nonnull final String dataName) {
            // Each call makes a new job that shares this factory's dependencies and base URL.
            return new GetBrandDataFromNetworkJob(this, dataName);
        }
    }
}
