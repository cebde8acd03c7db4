package com.belsavik.talrovo.sdk.internal.models.purchase;

/**
 * How a payment is made: a new card ({@link NewCard}) or a saved card ({@link SavedCard}).
 */
public interface PaymentModel {
}
