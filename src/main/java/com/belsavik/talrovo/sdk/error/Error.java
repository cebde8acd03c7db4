package com.belsavik.talrovo.sdk.error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An SDK error: a domain such as "network.http", a code unique within that domain, a description
 * and the error that caused it, if any.
 */
public class Error {

    @Nonnull
    private final String domain;

    private final int code;

    @Nullable
    private final String description;

    @Nullable
    private final Error cause;

    public Error(@Nonnull final String domain, @Nonnull final Integer code, @Nullable final String description,
                 @Nullable final Error cause) {
        this.domain = domain;
        this.code = code;
        this.description = description;
        this.cause = cause;
    }

    public Error(@Nonnull final String domain, final int code) {
        this(domain, code, null, null);
    }

    @Nonnull
    public String getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public Error getCause() {
        return cause;
    }

    /**
     * @return whether this error or any error in its chain of causes is in the domain.
     */
    public boolean containsErrorDomain(@Nonnull final String errorDomain) {
        for (Error error = this; error != null; error = error.cause) {
            if (errorDomain.equals(error.domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether this error or any error in its chain of causes has the domain and code.
     */
    public boolean containsError(@Nonnull final String errorDomain, final int errorCode) {
        for (Error error = this; error != null; error = error.cause) {
            if (errorDomain.equals(error.domain) && errorCode == error.code) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return this error and each of its causes, as "domain code: description", joined by " <- ".
     */
    @Nonnull
    public String getRecursiveErrorDescription() {
        return cause == null ? toString() : toString() + " <- " + cause.getRecursiveErrorDescription();
    }

    @Nonnull
    @Override
    public String toString() {
        return domain + " " + code + (description == null ? "" : ": " + description);
    }
}
