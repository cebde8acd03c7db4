/*
 * Holds a pagination href and an optional start value as an immutable pair, with value equality
 * over both fields, so two links built from the same strings compare and hash alike.
 */
package com.belsavik.talrovo.sdk.internal.models.common;

import java.util.Objects;

import javax.annotation.Nonnull;

public class PaginationLink {

    @Nonnull
    private final String href;
    private final String start;

    public PaginationLink(@Nonnull final String href, final String start) {
        this.href = href;
        this.start = start;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && getClass() == obj.getClass()) {
            PaginationLink paginationLink = (PaginationLink) obj;
            return Objects.equals(this.href, paginationLink.href) &&
                    Objects.equals(this.start, paginationLink.start);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(href, start);
    }

    @Nonnull public String getHref() {
        return href;
    }

    public String getStart() {
        return start;
    }
}
