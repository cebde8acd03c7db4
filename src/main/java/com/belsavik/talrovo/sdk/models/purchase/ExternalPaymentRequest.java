package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A finalised order's payment for an external payment page to make: the payment service URL to post
 * to, the headers (with the payment edge token) and the JSON body (the order, without payments).
 */
public class ExternalPaymentRequest {

    @Nonnull private final String url;
    @Nonnull private final Map<String, String> headers;
    @Nonnull private final String body;

    public ExternalPaymentRequest(@Nonnull final String url,
            @Nonnull final Map<String, String> headers,
            @Nonnull final String body) {
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    @Nonnull
    public String getUrl() {
        return url;
    }

    @Nonnull
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Nonnull
    public String getBody() {
        return body;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ExternalPaymentRequest that = (ExternalPaymentRequest) o;
        return Objects.equals(url, that.url)
                && Objects.equals(headers, that.headers)
                && Objects.equals(body, that.body);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, headers, body);
    }
}
