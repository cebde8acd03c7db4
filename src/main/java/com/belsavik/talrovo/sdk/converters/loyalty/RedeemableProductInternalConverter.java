/*
 * Converts a redeemable product model to and from a flat JSONObject holding one integer and four
 * strings. Reading requires all five values and passes them to the model constructor in a fixed
 * order. Writing puts the getter values back under the same keys that reading uses.
 */
package com.belsavik.talrovo.sdk.converters.loyalty;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.loyalty.RedeemableProductInternal;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemableProductInternalConverter extends BaseConverter<RedeemableProductInternal> {

	/**
	 * The external product reference key is filled from getProductReference on write and read into
	 * the third constructor argument on read, so the key name and the getter name differ.
	 */
	private static final String KEY_EXTERNAL_PRODUCT_REF = "externalProductRef";
	private static final String KEY_FARE_TYPE = "fareType";
	private static final String KEY_JOURNEY_ID = "journeyId";
	private static final String KEY_NAME = "name";
	private static final String KEY_PRODUCT_ID = "productId";
	@Nonnull
   private final JsonConverterUtils jsonConverterUtils;


	/**
	 * The constructor is package-private, so RedeemLoyaltyTicketProvider in this package is where
	 * instances are made.
	 */
	RedeemableProductInternalConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
	  super(RedeemableProductInternal.class);
	  this.jsonConverterUtils = jsonConverterUtils;
	}

	@Nonnull
	   @Override
	   protected RedeemableProductInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
	      // If the utility returns null for any of the five keys, requireNonNull throws
	      // NullPointerException, so partial JSON is rejected rather than filled with defaults.
	      // The order productId, journeyId, external reference, fare type, name must match the
	      // constructor.
	      return new RedeemableProductInternal(Objects.requireNonNull(this.jsonConverterUtils.getInteger(jsonObject, KEY_PRODUCT_ID)),
	    		  					Objects.requireNonNull(this.jsonConverterUtils.getString(jsonObject, KEY_JOURNEY_ID)),
								    Objects.requireNonNull(this.jsonConverterUtils.getString(jsonObject, KEY_EXTERNAL_PRODUCT_REF)),
								    Objects.requireNonNull(this.jsonConverterUtils.getString(jsonObject, KEY_FARE_TYPE)),
								    Objects.requireNonNull(this.jsonConverterUtils.getString(jsonObject, KEY_NAME)));
								
								
	   }

	  

	   @Nonnull
	   @Override
	   protected JSONObject convertModelToJSONObject(@Nonnull final RedeemableProductInternal model) throws JSONException {
	      final JSONObject jsonObject = new JSONObject();
	      this.jsonConverterUtils.putInteger(jsonObject, KEY_PRODUCT_ID, model.getProductId());
	      this.jsonConverterUtils.putString(jsonObject, KEY_JOURNEY_ID, model.getJourneyId());
	      // This writes under the same key that the read path passes as the third constructor
	      // argument, which keeps the field in step in both directions.
	      this.jsonConverterUtils.putString(jsonObject, KEY_EXTERNAL_PRODUCT_REF, model.getProductReference());
	      this.jsonConverterUtils.putString(jsonObject, KEY_FARE_TYPE, model.getFareType());
	      this.jsonConverterUtils.putString(jsonObject, KEY_NAME, model.getName());
	      
	      return jsonObject;
	   }



	
}
