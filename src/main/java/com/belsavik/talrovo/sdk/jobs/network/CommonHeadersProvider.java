package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The headers every JSON request to the backend carries: the content type and the user agent from
 * the environment snapshot.
 */
public class CommonHeadersProvider {

    /**
     * @return a new, modifiable map, so callers may add their own headers.
     */
    @Nonnull
    public Map<String, String> provide(@Nonnull final LocalEnvironmentInfo localEnvironmentInfo) {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("User-Agent", localEnvironmentInfo.getUserAgent());
        return headers;
    }
}
