/*
 * Converts one product from a product lookup between org.json and the Product model. Reading
 * gathers identity information and rider type restrictions first, then passes every field to the
 * Product constructor. Scalars and string lists go through JsonConverterUtils. Integer lists,
 * nested objects and text blocks use the private helpers here. Absent booleans default to false
 * and absent lists to empty, but externalProductReference is required. Writing follows the same
 * key set, and null optional values are mostly left out, so that reading them back gives null or
 * empty again.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.internal.models.purchase.RequiredIdentityInformation;
import com.belsavik.talrovo.sdk.models.common.TextBlock;
import com.belsavik.talrovo.sdk.models.purchase.RiderTypeRestriction;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of the broker's product lookup; the keys are the Product field names. Text blocks
 * are {title, text}, rider type restrictions {riderType, maxQuantity} and identity information
 * {type}.
 */
public class ProductConverter extends BaseConverter<Product> {

    /**
     * KEY_RIDER_TYPE and KEY_MAX_QUANTITY serve both as top-level product keys and inside each
     * rider type restriction. KEY_TYPE is used inside identity information, and KEY_TITLE and
     * KEY_TEXT inside text blocks.
     */
    private static final String KEY_ACCOUNT_REQUIRED = "accountRequired";
    private static final String KEY_AVAILABLE_VIA_STATION_IDS = "availableViaStationIds";
    private static final String KEY_EXTERNAL_PRODUCT_REFERENCE = "externalProductReference";
    private static final String KEY_FARE_TYPE = "fareType";
    private static final String KEY_HELP_TEXT = "helpText";
    private static final String KEY_ID = "id";
    private static final String KEY_JOURNEY_ID = "journeyId";
    private static final String KEY_MAX_QUANTITY = "maxQuantity";
    private static final String KEY_NAME = "name";
    private static final String KEY_PRICE = "price";
    private static final String KEY_PURCHASE_DISCLAIMER = "purchaseDisclaimer";
    private static final String KEY_REQUIRED_IDENTITY_INFORMATION = "requiredIdentityInformation";
    private static final String KEY_RIDER_TYPE = "riderType";
    private static final String KEY_SUB_BRAND_ID = "subBrandId";
    private static final String KEY_TARIFF_VERSION = "tariffVersion";
    private static final String KEY_TRANSACTION_FEE = "transactionFee";
    private static final String KEY_REQUIRES_FEATURE = "requiresFeature";
    private static final String KEY_PRODUCT_STRAPLINE = "productStrapline";
    private static final String KEY_TICKET_SYMBOLS = "ticketSymbols";
    private static final String KEY_FARE_BLOCKS = "fareBlocks";
    private static final String KEY_PRE_ACTIVATION = "preActivation";
    private static final String KEY_FULFILMENT_TYPES = "fulfilmentTypes";
    private static final String KEY_RIDER_TYPE_RESTRICTIONS = "riderTypeRestrictions";
    private static final String KEY_GIFTABLE = "giftable";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TEXT = "text";
    private static final String KEY_TYPE = "type";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    ProductConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(Product.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected Product convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // An absent identity array gives an empty list. Each present element must hold a string
        // "type", or getString throws.
        final List<RequiredIdentityInformation> identityInformation = new ArrayList<>();
        for (final JSONObject item : objects(jsonObject, KEY_REQUIRED_IDENTITY_INFORMATION)) {
            identityInformation.add(new RequiredIdentityInformation(item.getString(KEY_TYPE)));
        }
        final List<RiderTypeRestriction> riderTypeRestrictions = new ArrayList<>();
        // Each restriction needs integer "riderType" and "maxQuantity"; getInt throws if either is
        // missing.
        for (final JSONObject item : objects(jsonObject, KEY_RIDER_TYPE_RESTRICTIONS)) {
            riderTypeRestrictions.add(new RiderTypeRestriction(item.getInt(KEY_RIDER_TYPE), item.getInt(KEY_MAX_QUANTITY)));
        }
        // Only externalProductReference is forced non-null, and a null from the utility throws
        // NullPointerException. The three booleans default to false. The integer and string lists
        // default to empty. Text blocks and the price may be null.
        return new Product(
                jsonObject.optBoolean(KEY_ACCOUNT_REQUIRED, false),
                integers(jsonObject, KEY_AVAILABLE_VIA_STATION_IDS),
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_EXTERNAL_PRODUCT_REFERENCE)),
                jsonConverterUtils.getString(jsonObject, KEY_FARE_TYPE),
                textBlock(jsonObject, KEY_HELP_TEXT),
                jsonConverterUtils.getInteger(jsonObject, KEY_ID),
                jsonConverterUtils.getString(jsonObject, KEY_JOURNEY_ID),
                jsonConverterUtils.getInteger(jsonObject, KEY_MAX_QUANTITY),
                jsonConverterUtils.getString(jsonObject, KEY_NAME),
                jsonConverterUtils.getJSONObject(jsonObject, KEY_PRICE, Price.class),
                textBlock(jsonObject, KEY_PURCHASE_DISCLAIMER),
                identityInformation,
                jsonConverterUtils.getInteger(jsonObject, KEY_RIDER_TYPE),
                jsonConverterUtils.getString(jsonObject, KEY_SUB_BRAND_ID),
                jsonConverterUtils.getInteger(jsonObject, KEY_TARIFF_VERSION),
                jsonConverterUtils.getInteger(jsonObject, KEY_TRANSACTION_FEE),
                jsonConverterUtils.getJSONArray(jsonObject, KEY_REQUIRES_FEATURE, String.class, Collections.emptyList()),
                jsonConverterUtils.getString(jsonObject, KEY_PRODUCT_STRAPLINE),
                jsonConverterUtils.getJSONArray(jsonObject, KEY_TICKET_SYMBOLS, String.class, Collections.emptyList()),
                integers(jsonObject, KEY_FARE_BLOCKS),
                jsonObject.optBoolean(KEY_PRE_ACTIVATION, false),
                jsonConverterUtils.getJSONArray(jsonObject, KEY_FULFILMENT_TYPES, String.class, Collections.emptyList()),
                riderTypeRestrictions,
                jsonObject.optBoolean(KEY_GIFTABLE, false));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final Product product) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Booleans are written for every product, so after a round trip their read defaults never
        // apply.
        jsonObject.put(KEY_ACCOUNT_REQUIRED, product.isAccountRequired());
        putIntegers(jsonObject, KEY_AVAILABLE_VIA_STATION_IDS, product.getAvailableViaStationIds());
        jsonConverterUtils.putString(jsonObject, KEY_EXTERNAL_PRODUCT_REFERENCE, product.getExternalProductReference());
        jsonConverterUtils.putString(jsonObject, KEY_FARE_TYPE, product.getFareType());
        putTextBlock(jsonObject, KEY_HELP_TEXT, product.getHelpText());
        jsonConverterUtils.putInteger(jsonObject, KEY_ID, product.getId());
        jsonConverterUtils.putString(jsonObject, KEY_JOURNEY_ID, product.getJourneyId());
        jsonConverterUtils.putInteger(jsonObject, KEY_MAX_QUANTITY, product.getMaxQuantity());
        jsonConverterUtils.putString(jsonObject, KEY_NAME, product.getName());
        jsonConverterUtils.putJSONObject(jsonObject, KEY_PRICE, product.getPrice());
        putTextBlock(jsonObject, KEY_PURCHASE_DISCLAIMER, product.getPurchaseDisclaimer());
        // Identity information is written only for a non-null list; an empty list still writes [],
        // which reads back as an empty list.
        if (product.getRequiredIdentityInformation() != null) {
            final JSONArray identityInformation = new JSONArray();
            for (final RequiredIdentityInformation item : product.getRequiredIdentityInformation()) {
                identityInformation.put(new JSONObject().put(KEY_TYPE, item.getType()));
            }
            jsonObject.put(KEY_REQUIRED_IDENTITY_INFORMATION, identityInformation);
        }
        jsonConverterUtils.putInteger(jsonObject, KEY_RIDER_TYPE, product.getRiderType());
        jsonConverterUtils.putString(jsonObject, KEY_SUB_BRAND_ID, product.getSubBrandId());
        jsonConverterUtils.putInteger(jsonObject, KEY_TARIFF_VERSION, product.getTariffVersion());
        jsonConverterUtils.putInteger(jsonObject, KEY_TRANSACTION_FEE, product.getTransactionFee());
        jsonConverterUtils.putJSONArray(jsonObject, KEY_REQUIRES_FEATURE, product.getRequiresFeature());
        jsonConverterUtils.putString(jsonObject, KEY_PRODUCT_STRAPLINE, product.getProductStrapline());
        jsonConverterUtils.putJSONArray(jsonObject, KEY_TICKET_SYMBOLS, product.getTicketSymbols());
        putIntegers(jsonObject, KEY_FARE_BLOCKS, product.getFareBlocks());
        jsonObject.put(KEY_PRE_ACTIVATION, product.isPreActivation());
        jsonConverterUtils.putJSONArray(jsonObject, KEY_FULFILMENT_TYPES, product.getFulfilmentTypes());
        final JSONArray riderTypeRestrictions = new JSONArray();
        // There is no null check here, unlike identity information, so getRiderTypeRestrictions()
        // must return a list; an empty one writes [].
        for (final RiderTypeRestriction item : product.getRiderTypeRestrictions()) {
            riderTypeRestrictions.put(new JSONObject().put(KEY_RIDER_TYPE, item.getRiderType())
                    .put(KEY_MAX_QUANTITY, item.getMaxQuantity()));
        }
        jsonObject.put(KEY_RIDER_TYPE_RESTRICTIONS, riderTypeRestrictions);
        // The key order of the written object has no meaning; readers look values up by name.
        jsonObject.put(KEY_GIFTABLE, product.isGiftable());
        return jsonObject;
    }

    /**
     * Returns a new mutable list, empty when the key is absent or not an array. getInt throws for
     * an element it cannot turn into an int.
     */
    @Nonnull
    private static List<Integer> integers(@Nonnull final JSONObject jsonObject, @Nonnull final String key)
            throws JSONException {
        final List<Integer> integers = new ArrayList<>();
        final JSONArray array = jsonObject.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            integers.add(array.getInt(i));
        }
        return integers;
    }

    /**
     * A null list leaves the key out. Reading then gives an empty list, so null and empty both
     * come back as empty.
     */
    private static void putIntegers(@Nonnull final JSONObject jsonObject, @Nonnull final String key,
                                    @Nullable final List<Integer> integers) throws JSONException {
        if (integers != null) {
            jsonObject.put(key, new JSONArray(integers));
        }
    }

    /**
     * Same contract as in the payment converter. An absent or non-array value gives an empty list,
     * and a non-object element throws.
     */
    @Nonnull
    private static List<JSONObject> objects(@Nonnull final JSONObject jsonObject, @Nonnull final String key)
            throws JSONException {
        final List<JSONObject> objects = new ArrayList<>();
        final JSONArray array = jsonObject.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            objects.add(array.getJSONObject(i));
        }
        return objects;
    }

    /**
     * Returns null when the block is absent. Inside a present block, an absent title or text
     * becomes null through the null default of optString.
     */
    @Nullable
    private static TextBlock textBlock(@Nonnull final JSONObject jsonObject, @Nonnull final String key) {
        final JSONObject block = jsonObject.optJSONObject(key);
        return block == null ? null : new TextBlock(block.optString(KEY_TITLE, null), block.optString(KEY_TEXT, null));
    }

    /**
     * A null block writes nothing, and textBlock reads that back as null. Null title or text is
     * dropped by put, matching the null default on read.
     */
    private static void putTextBlock(@Nonnull final JSONObject jsonObject, @Nonnull final String key,
                                     @Nullable final TextBlock textBlock) throws JSONException {
        if (textBlock != null) {
            jsonObject.put(key, new JSONObject().put(KEY_TITLE, textBlock.getTitle()).put(KEY_TEXT, textBlock.getText()));
        }
    }
}
