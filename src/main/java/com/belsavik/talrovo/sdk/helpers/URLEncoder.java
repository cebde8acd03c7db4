package com.belsavik.talrovo.sdk.helpers;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * Encodes a value for an application/x-www-form-urlencoded body, as UTF-8.
 */
public final class URLEncoder {

    private URLEncoder() {
    }

    @Nonnull
    public static String encode(@Nonnull final String value) {
        return java.net.URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
