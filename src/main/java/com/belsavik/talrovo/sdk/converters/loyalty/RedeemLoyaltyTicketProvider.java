/*
 * Supplies the three converters used when redeeming a loyalty ticket, each sharing the
 * JsonConverterUtils given at construction.
 */
package com.belsavik.talrovo.sdk.converters.loyalty;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class RedeemLoyaltyTicketProvider {

   @Nonnull
   private final JsonConverterUtils jsonConverterUtils;

   public RedeemLoyaltyTicketProvider(@Nonnull final JsonConverterUtils jsonConverterUtils) {
      this.jsonConverterUtils = jsonConverterUtils;
   }

   @Nonnull
   public List<BaseConverter<?>> provide() {
      final List<BaseConverter<?>> converters = new ArrayList();
      converters.add(new RedeemLoyaltyTicketInfoInternalConverter(this.jsonConverterUtils));
      converters.add(new RedeemableProductInternalConverter(this.jsonConverterUtils));
      converters.add(new CreateLoyaltyTicketRequestInternalConverter(this.jsonConverterUtils));
      return converters;
   }
}
