/*
 * Maps a redeem-loyalty-ticket info model to and from a JSONObject with five keys: two arrays of
 * nested models and three scalar fields. Reading builds the model from the JSON and requires every
 * value to be non-null. Writing puts each getter's value back under the matching key, so the two
 * methods must change together for a written object to read back.
 */
package com.belsavik.talrovo.sdk.converters.loyalty;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyCounterInternal;
import com.belsavik.talrovo.sdk.internal.models.loyalty.RedeemLoyaltyTicketInfoInternal;
import com.belsavik.talrovo.sdk.internal.models.loyalty.RedeemableProductInternal;

import java.util.Collections;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemLoyaltyTicketInfoInternalConverter extends BaseConverter<RedeemLoyaltyTicketInfoInternal> {

	/**
	 * These strings are the JSON field names for both reading and writing; changing one changes
	 * the format and stops JSON written with the old name from being read into that field.
	 */
	private static final String KEY_COUNTERS = "counters";
	private static final String KEY_DESTINATION_STATION_ID = "destinationStationId";
	private static final String KEY_ORIGIN_STATION_ID = "originStationId";
	private static final String KEY_REDEEMABLE_PRODUCTS_INTERNAL = "redeemableProductsInternal";
	private static final String KEY_REQUEST_REFERENCE = "requestReference";
	@Nonnull
	private final JsonConverterUtils jsonConverterUtils;

	/**
	 * The constructor is package-private, so only code in this package, such as
	 * RedeemLoyaltyTicketProvider, can create the converter; the model class is handed to
	 * BaseConverter.
	 */
	RedeemLoyaltyTicketInfoInternalConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
		super(RedeemLoyaltyTicketInfoInternal.class);
		this.jsonConverterUtils = jsonConverterUtils;
	}
				
	@Nonnull
	@Override
	protected RedeemLoyaltyTicketInfoInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException{
		return new RedeemLoyaltyTicketInfoInternal(
				Objects.requireNonNull(this.jsonConverterUtils.getJSONArray(
				   jsonObject,
				   KEY_REDEEMABLE_PRODUCTS_INTERNAL,
				   RedeemableProductInternal.class,
				   Collections.emptyList()
				   )),
				Objects.requireNonNull(this.jsonConverterUtils.getJSONArray(
						   jsonObject,
						   KEY_COUNTERS,
						   LoyaltyCounterInternal.class,
						   Collections.emptyList()
						   )),
				Objects.requireNonNull(jsonConverterUtils.getInteger(jsonObject, KEY_ORIGIN_STATION_ID)),
				Objects.requireNonNull(jsonConverterUtils.getInteger(jsonObject, KEY_DESTINATION_STATION_ID)),
				Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_REQUEST_REFERENCE))
		);
	}

   @Nonnull
  @Override
	protected JSONObject convertModelToJSONObject(@Nonnull final RedeemLoyaltyTicketInfoInternal model) throws JSONException {
		final JSONObject jsonObject = new JSONObject();
		   this.jsonConverterUtils.putJSONArray(
				   jsonObject,
				   KEY_REDEEMABLE_PRODUCTS_INTERNAL,
				   model.getRedeemableProductsInternal()
				);
				   this.jsonConverterUtils.putJSONArray(
						   jsonObject,
						   KEY_COUNTERS,
						   model.getCounters()
						);
		   jsonConverterUtils.putInteger(jsonObject, KEY_ORIGIN_STATION_ID, model.getOriginStationId());
		   jsonConverterUtils.putInteger(jsonObject, KEY_DESTINATION_STATION_ID, model.getDestinationStationId());
		   jsonConverterUtils.putString(jsonObject, KEY_REQUEST_REFERENCE, model.getRequestReference());
		   return jsonObject;
		}

}
