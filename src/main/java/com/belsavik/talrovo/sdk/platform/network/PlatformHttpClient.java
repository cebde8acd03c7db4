package com.belsavik.talrovo.sdk.platform.network;

import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.jobs.network.HttpResponseListener;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The result is never returned; it reaches the caller only through responseListener. Query
 * parameters map to sets so one name can carry several values.
 */
public interface PlatformHttpClient {
    /**
     * Execute the request for the supplied url, method and payload.
     *
     * @param url                  Absolute url to be fetched.
     * @param method               HTTP method.
     * @param parameters           Map with param name as a key and param value as value.
     * @param headers              Map with field name as a key field content as value.
     * @param payload              Request body, may be null.
     * @param responseListener     URL contents fetch response listener.
     */
    void request(
            @Nonnull final String url,
            @Nonnull final HttpMethod method,
            @Nonnull final Map<String, Set<String>> parameters,
            @Nonnull final Map<String, String> headers,
            @Nullable final byte[] payload,
            @Nonnull final HttpResponseListener responseListener);
}
