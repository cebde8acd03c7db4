/*
 * Describes one web payment choice as an immutable value: a label, an optional session id, a type
 * string and the page URL. Equality compares all four fields, so two options match only when every
 * field matches, including a null session id.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A payment made on a web page, e.g. a bank redirect.
 */
public class WebPaymentOption {

    @Nonnull private final String label;
    /**
     * This may be absent for an option, so callers must check it for null before use.
     */
    @Nullable private final String sessionId;
    @Nonnull private final String type;
    @Nonnull private final String url;

    public WebPaymentOption(@Nonnull final String label,
            @Nullable final String sessionId,
            @Nonnull final String type,
            @Nonnull final String url) {
        this.label = label;
        this.sessionId = sessionId;
        this.type = type;
        this.url = url;
    }

    @Nonnull
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getSessionId() {
        return sessionId;
    }

    @Nonnull
    public String getType() {
        return type;
    }

    @Nonnull
    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final WebPaymentOption that = (WebPaymentOption) o;
        // Objects.equals is used even for the required fields, so comparing them never throws on
        // null.
        return Objects.equals(label, that.label)
                && Objects.equals(sessionId, that.sessionId)
                && Objects.equals(type, that.type)
                && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, sessionId, type, url);
    }
}
