package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * What a request to the payment service made outside the SDK (by the app's own web view or
 * provider) needs: the service's URL for a path, and the common headers with the user's token.
 */
public class GetExternalFOrcHeadersJob {

    @Nonnull private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
    @Nonnull private final String baseUrl;

    public GetExternalFOrcHeadersJob(@Nonnull final CommonHeadersProvider commonHeadersProvider,
                                     @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
                                     @Nonnull final String hostname,
                                     @Nonnull final String brandId) {
        this.commonHeadersProvider = commonHeadersProvider;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.baseUrl = "https://" + hostname + "/edge/v1/" + brandId + "/forc";
    }

    @Nonnull
    public Map<String, String> getExternalFOrcHeaders(@Nonnull final String token) {
        final Map<String, String> headers = new HashMap<>(
                commonHeadersProvider.provide(getLocalEnvironmentInfoUseCase.executeLeniently()));
        headers.put("Authorization", "Bearer " + token);
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }

    /** @param path starts with a slash. */
    @Nonnull
    public String getExternalFOrcUrl(@Nonnull final String path) {
        return baseUrl + path;
    }
}
