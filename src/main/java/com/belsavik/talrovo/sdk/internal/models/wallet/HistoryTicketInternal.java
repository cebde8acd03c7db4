/*
 * Holds one ticket history record as a read-only value built in a single constructor call. Each
 * field is final. The three dates are copied when stored and again when read, so no caller can
 * change them later. Equality and hashing both use every field, so two records are equal only when
 * all their values match.
 */
package com.belsavik.talrovo.sdk.internal.models.wallet;

import com.belsavik.talrovo.sdk.models.ticket.PaymentCardInfo;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class HistoryTicketInternal {
  @Nullable private final String accountId;
  @Nullable private final String destinationId;
  @Nullable private final String destinationName;
  @Nonnull private final String fareType;
  @Nullable private final String fulfilmentType;
  @Nullable private final String groupId;
  /**
   * Stored as a private copy of the constructor argument and never exposed directly, so this
   * instant cannot be moved by outside code.
   */
  @Nonnull private final Date issuedAt;
  @Nullable private final Integer maxUses;
  @Nonnull private final Date mustExpireBefore;
  @Nonnull private final Date mustStartAfter;
  @Nullable private final String originId;
  @Nullable private final String originName;
  @Nullable private final String partner;
  @Nullable private final Price price;
  @Nonnull private final String productName;
  @Nonnull private final String productReference;
  @Nonnull private final String purchaseReference;
  @Nullable private final Integer remainingUses;
  @Nonnull private final String state;
  @Nonnull private final String ticketId;
  @Nonnull private final Integer usesSoFar;
  @Nullable private final PaymentCardInfo paymentCardInfo;

  public HistoryTicketInternal(
      @Nullable final String accountId,
      @Nullable final String destinationId,
      @Nullable final String destinationName,
      @Nonnull final String fareType,
      @Nullable final String fulfilmentType,
      @Nullable final String groupId,
      @Nonnull final Date issuedAtDate,
      @Nullable final Integer maxUses,
      @Nonnull final Date mustExpireBeforeDate,
      @Nonnull final Date mustStartAfterDate,
      @Nullable final String originId,
      @Nullable final String originName,
      @Nullable final String partner,
      @Nullable final Price price,
      @Nonnull final String productName,
      @Nonnull final String productReference,
      @Nonnull final String purchaseReference,
      @Nullable final Integer remainingUses,
      @Nonnull final String state,
      @Nonnull final String ticketId,
      @Nonnull final Integer usesSoFar,
      @Nullable final PaymentCardInfo paymentCardInfo) {
    this.accountId = accountId;
    this.destinationId = destinationId;
    this.destinationName = destinationName;
    this.fareType = fareType;
    this.fulfilmentType = fulfilmentType;
    this.groupId = groupId;
    // Copying the millisecond value gives this object its own Date. Later calls to setTime on the
    // caller's instance then leave the record unchanged.
    this.issuedAt = new Date(issuedAtDate.getTime());
    this.maxUses = maxUses;
    this.mustExpireBefore = new Date(mustExpireBeforeDate.getTime());
    this.mustStartAfter = new Date(mustStartAfterDate.getTime());
    this.originId = originId;
    this.originName = originName;
    this.partner = partner;
    this.price = price;
    this.productName = productName;
    this.productReference = productReference;
    this.purchaseReference = purchaseReference;
    this.remainingUses = remainingUses;
    this.state = state;
    this.ticketId = ticketId;
    this.usesSoFar = usesSoFar;
    this.paymentCardInfo = paymentCardInfo;
  }

  @Nullable
  public String getAccountId() {
    return accountId;
  }

  @Nullable
  public String getDestinationId() {
    return destinationId;
  }

  @Nullable
  public String getDestinationName() {
    return destinationName;
  }

  @Nonnull
  public String getFareType() {
    return fareType;
  }

  @Nullable
  public String getFulfilmentType() {
    return fulfilmentType;
  }

  @Nullable
  public String getGroupId() {
    return groupId;
  }

  @Nonnull
  public Date getIssuedAt() {
    // Returns a fresh Date on each call. A caller that mutates the result changes only its own
    // copy, and the next call again returns the stored instant.
    return new Date(issuedAt.getTime());
  }

  @Nullable
  public Integer getMaxUses() {
    return maxUses;
  }

  @Nonnull
  public Date getMustExpireBefore() {
    // Same copy-on-read rule as getIssuedAt, so this bound cannot be altered through the returned
    // object.
    return new Date(mustExpireBefore.getTime());
  }

  @Nonnull
  public Date getMustStartAfter() {
    // Copy-on-read as well, keeping the start bound fixed for the life of the record.
    return new Date(mustStartAfter.getTime());
  }

  @Nullable
  public String getOriginId() {
    return originId;
  }

  @Nullable
  public String getOriginName() {
    return originName;
  }

  @Nullable
  public String getPartner() {
    return partner;
  }

  @Nullable
  public PaymentCardInfo getPaymentCardInfo() {
    return paymentCardInfo;
  }

  @Nullable
  public Price getPrice() {
    return price;
  }

  @Nonnull
  public String getProductName() {
    return productName;
  }

  @Nonnull
  public String getProductReference() {
    return productReference;
  }

  @Nonnull
  public String getPurchaseReference() {
    return purchaseReference;
  }

  @Nullable
  public Integer getRemainingUses() {
    return remainingUses;
  }

  @Nonnull
  public String getState() {
    return state;
  }

  @Nonnull
  public String getTicketId() {
    return ticketId;
  }

  @Nonnull
  public Integer getUsesSoFar() {
    return usesSoFar;
  }

  @Override
  public boolean equals(final Object o) {
    boolean isEqual = false;

    // Comparing classes exactly, instead of using instanceof, means an instance of a subclass is
    // never equal to an instance of this class. That keeps equals symmetric.
    if (o != null && this.getClass() == o.getClass()) {
      final HistoryTicketInternal that = (HistoryTicketInternal) o;
      // Objects.equals treats two nulls as equal and never dereferences null, so the many nullable
      // fields are safe to compare. Date values match when their millisecond times are equal, even
      // though each record holds its own copy.
      if (Objects.equals(accountId, that.accountId)
          && Objects.equals(destinationId, that.destinationId)
          && Objects.equals(destinationName, that.destinationName)
          && Objects.equals(fareType, that.fareType)
          && Objects.equals(fulfilmentType, that.fulfilmentType)
          && Objects.equals(groupId, that.groupId)
          && Objects.equals(issuedAt, that.issuedAt)
          && Objects.equals(maxUses, that.maxUses)
          && Objects.equals(mustExpireBefore, that.mustExpireBefore)
          && Objects.equals(mustStartAfter, that.mustStartAfter)
          && Objects.equals(originId, that.originId)
          && Objects.equals(originName, that.originName)
          && Objects.equals(partner, that.partner)
          && Objects.equals(price, that.price)
          && Objects.equals(productName, that.productName)
          && Objects.equals(productReference, that.productReference)
          && Objects.equals(purchaseReference, that.purchaseReference)
          && Objects.equals(remainingUses, that.remainingUses)
          && Objects.equals(state, that.state)
          && Objects.equals(ticketId, that.ticketId)
          && Objects.equals(usesSoFar, that.usesSoFar)
          && Objects.equals(paymentCardInfo, that.paymentCardInfo)) {
        isEqual = true;
      }
    }

    return isEqual;
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, so equal records always produce the same
    // hash. Null fields contribute a fixed value and do not throw.
    return Objects.hash(
        accountId,
        destinationId,
        destinationName,
        fareType,
        fulfilmentType,
        groupId,
        issuedAt,
        maxUses,
        mustExpireBefore,
        mustStartAfter,
        originId,
        originName,
        partner,
        price,
        productName,
        productReference,
        purchaseReference,
        remainingUses,
        state,
        ticketId,
        usesSoFar,
        paymentCardInfo);
  }
}
