/*
 * Builds the list of converters for loyalty counters, counter criteria and contributing tickets.
 * Each converter is constructed around the one JsonConverterUtils instance passed to this
 * provider's constructor.
 */
package com.belsavik.talrovo.sdk.converters.loyalty;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class LoyaltyCountersConvertersProvider {

		   @Nonnull
		   private final JsonConverterUtils jsonConverterUtils;

		   public LoyaltyCountersConvertersProvider(@Nonnull final JsonConverterUtils jsonConverterUtils) {
		      this.jsonConverterUtils = jsonConverterUtils;
		   }

		   @Nonnull
		   public List<BaseConverter<?>> provide() {
		      final List<BaseConverter<?>> converters = new ArrayList();
		      converters.add(new LoyaltyCounterInternalConverter(this.jsonConverterUtils));
		      converters.add(new LoyaltyCountersInternalConverter(this.jsonConverterUtils));
		      converters.add(new LoyaltyContributingTicketInternalConverter(this.jsonConverterUtils));
		      converters.add(new LoyaltyCounterCriteriaInternalConverter(this.jsonConverterUtils));
		      return converters;
		   }
		}
