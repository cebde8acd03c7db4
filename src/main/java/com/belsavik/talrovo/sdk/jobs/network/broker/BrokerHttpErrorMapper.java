package com.belsavik.talrovo.sdk.jobs.network.broker;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.network.HttpError;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the failure of a broker request to an error of the caller's domain. The broker answers a
 * failed request with a status outside 2xx and a body {"type": ..., "code": ..., "message": ...};
 * a type and code with a mapping become the mapped error, anything else becomes code 200
 * (underlying network error) or 900 (unexpected error) of the default domain, with the failure as
 * the cause.
 */
public class BrokerHttpErrorMapper {

    @Nonnull
    private final String defaultDomain;
    @Nonnull
    private final List<Mapping> mappings;

    private BrokerHttpErrorMapper(@Nonnull final String defaultDomain, @Nonnull final List<Mapping> mappings) {
        this.defaultDomain = defaultDomain;
        this.mappings = mappings;
    }

    @Nonnull
    public Error mapError(@Nonnull final Error failure) {
        if (HttpError.DOMAIN_NETWORK_HTTP.equals(failure.getDomain()) && failure.getDescription() != null) {
            try {
                final JSONObject body = new JSONObject(failure.getDescription());
                final String type = body.optString("type");
                final int code = body.optInt("code", -1);
                for (Mapping mapping : mappings) {
                    if (mapping.errorType.equals(type) && mapping.errorCode == code) {
                        return new Error(mapping.domain, mapping.code, mapping.description, failure);
                    }
                }
            } catch (JSONException e) {
                // Not a broker error body: handled as any other network failure below.
            }
        }
        if (failure.containsErrorDomain(HttpError.DOMAIN_NETWORK_HTTP)) {
            return new Error(defaultDomain, 200, "Underlying network error.", failure);
        }
        return new Error(defaultDomain, 900, "Unexpected error.", failure);
    }

    private static final class Mapping {
        private final String errorType;
        private final int errorCode;
        private final String domain;
        private final Integer code;
        private final String description;

        private Mapping(final String errorType, final int errorCode, final String domain, final Integer code,
                        final String description) {
            this.errorType = errorType;
            this.errorCode = errorCode;
            this.domain = domain;
            this.code = code;
            this.description = description;
        }
    }

    public static class Builder {

        @Nonnull
        private final String defaultDomain;
        @Nonnull
        private final List<Mapping> mappings = new ArrayList<>();

        public Builder(@Nonnull final String defaultDomain) {
            this.defaultDomain = defaultDomain;
        }

        /**
         * A broker error of the type and code becomes an error of the domain with the code and
         * description given.
         */
        @Nonnull
        public Builder addErrorMapping(
                @Nonnull final String errorType,
                final int errorCode,
                @Nonnull final String domain,
                @Nonnull final Integer code,
                @Nonnull final String description) {
            mappings.add(new Mapping(errorType, errorCode, domain, code, description));
            return this;
        }

        @Nonnull
        public BrokerHttpErrorMapper build() {
            return new BrokerHttpErrorMapper(defaultDomain, new ArrayList<>(mappings));
        }
    }
}
