package com.belsavik.talrovo.sdk.jobs.network;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Fills the {brandId} and {userId} placeholders of an endpoint path template, URL-encoding each
 * value.
 */
public class PathBuilder {

    @Nonnull
    private final String template;
    @Nonnull
    private final Map<String, String> values = new LinkedHashMap<>();

    public PathBuilder(@Nonnull final String template) {
        this.template = template;
    }

    @Nonnull
    public PathBuilder setBrandId(@Nonnull final String brandId) {
        values.put("{brandId}", brandId);
        return this;
    }

    @Nonnull
    public PathBuilder setUserId(@Nonnull final String userId) {
        values.put("{userId}", userId);
        return this;
    }

    /**
     * A placeholder that was not set stays in the path as written.
     */
    @Nonnull
    public String build() {
        String path = template;
        for (final Map.Entry<String, String> entry : values.entrySet()) {
            path = path.replace(entry.getKey(), URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
        }
        return path;
    }
}
