/*
 * Carries one page of ticket history results together with the links and counts that come with a
 * paged response. The next link may be null, while the other parts are marked non-null. Equality
 * and hashing cover all five values.
 */
package com.belsavik.talrovo.sdk.internal.models.wallet;

import com.belsavik.talrovo.sdk.internal.models.common.PaginationLink;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TicketHistoryPageInternal {
  @Nonnull private final List<HistoryTicketInternal> results;
  @Nonnull private final PaginationLink first;
  @Nullable private final PaginationLink next;
  @Nonnull private final Integer limit;
  @Nonnull private final Integer totalCount;

  public TicketHistoryPageInternal(
      @Nonnull final List<HistoryTicketInternal> results,
      @Nonnull final PaginationLink first,
      @Nullable final PaginationLink next,
      @Nonnull final Integer limit,
      @Nonnull final Integer totalCount) {
    // The list reference is stored as passed, so later changes the caller makes to that list are
    // seen through getResults.
    this.results = results;
    this.first = first;
    this.next = next;
    this.limit = limit;
    this.totalCount = totalCount;
  }

  @Nonnull
  public List<HistoryTicketInternal> getResults() {
    return results;
  }

  @Nonnull
  public PaginationLink getFirst() {
    return first;
  }

  @Nullable
  public PaginationLink getNext() {
    return next;
  }

  @Nonnull
  public Integer getLimit() {
    return limit;
  }

  @Nonnull
  public Integer getTotalCount() {
    return totalCount;
  }

  @Override
  public boolean equals(final Object o) {
    // Identity shortcut that skips the field comparisons when both references are the same object.
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final TicketHistoryPageInternal that = (TicketHistoryPageInternal) o;

    // List equality compares elements in order using HistoryTicketInternal.equals. The same
    // tickets in a different order make two pages unequal.
    return Objects.equals(results, that.results)
        && Objects.equals(first, that.first)
        && Objects.equals(next, that.next)
        && Objects.equals(limit, that.limit)
        && Objects.equals(totalCount, that.totalCount);
  }

  @Override
  public int hashCode() {
    return Objects.hash(results, first, next, limit, totalCount);
  }
}
