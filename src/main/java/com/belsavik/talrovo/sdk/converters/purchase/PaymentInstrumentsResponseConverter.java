/*
 * Converts the list of payment options a payment instruments call returns between org.json objects
 * and models. Reading walks each option under "items" through toPaymentOption, which builds its
 * subitems, saved cards, optional stored value pots and country map before constructing the
 * option. Writing mirrors this in toJson. Absent arrays become empty lists through objects and
 * strings. Absent booleans and numbers get fixed defaults. A few card and option keys are read
 * with getString and make the whole conversion throw when missing.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentInstrumentsResponse;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOption;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionSubitem;
import com.belsavik.talrovo.sdk.internal.models.purchase.StoredValuePots;
import com.belsavik.talrovo.sdk.internal.models.purchase.TokenizedCard;
import com.belsavik.talrovo.sdk.models.common.Money;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"items":[payment option, ...]}; the keys of an option, its subitems ("items"), saved cards
 * ("cards") and stored value pots ({"primary":{"amount","currencyCode"}}) are the model field
 * names. Keys an option's type does not use may be left out.
 */
public class PaymentInstrumentsResponseConverter extends BaseConverter<PaymentInstrumentsResponse> {

    /**
     * Top-level key of the option list; toPaymentOption reads each option's subitems under the
     * same name as a literal.
     */
    private static final String KEY_ITEMS = "items";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    PaymentInstrumentsResponseConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(PaymentInstrumentsResponse.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected PaymentInstrumentsResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        final List<PaymentOption> paymentOptions = new ArrayList<>();
        // objects yields an empty list when "items" is absent, so such a response gives no options
        // rather than an error.
        for (final JSONObject item : objects(jsonObject, KEY_ITEMS)) {
            paymentOptions.add(toPaymentOption(item));
        }
        return new PaymentInstrumentsResponse(paymentOptions);
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaymentInstrumentsResponse response) throws JSONException {
        final JSONArray items = new JSONArray();
        // Options are written in model order, so a read after a write gives the same sequence.
        for (final PaymentOption paymentOption : response.getItems()) {
            items.put(toJson(paymentOption));
        }
        return new JSONObject().put(KEY_ITEMS, items);
    }

    @Nonnull
    private PaymentOption toPaymentOption(@Nonnull final JSONObject json) throws JSONException {
        final List<PaymentOptionSubitem> subitems = new ArrayList<>();
        // Subitems sit under the option's own "items" key; an option without it gets an empty
        // subitem list.
        for (final JSONObject item : objects(json, "items")) {
            // isNull is true both for an absent key and for JSON null, so either case gives a null
            // limit instead of an exception from getLong.
            subitems.add(new PaymentOptionSubitem(
                    jsonConverterUtils.getString(item, "label"),
                    jsonConverterUtils.getString(item, "sessionId"),
                    jsonConverterUtils.getString(item, "type"),
                    jsonConverterUtils.getString(item, "url"),
                    item.isNull("lowerLimit") ? null : item.getLong("lowerLimit"),
                    item.isNull("upperLimit") ? null : item.getLong("upperLimit"),
                    jsonConverterUtils.getString(item, "billerId"),
                    jsonConverterUtils.getString(item, "upc")));
        }
        final List<TokenizedCard> cards = new ArrayList<>();
        for (final JSONObject card : objects(json, "cards")) {
            // cardType, cardholderName, expiryDate, firstSix, lastFour and token use getString,
            // which throws when a key is missing. The others go through the utility. An absent
            // mitEnabled reads as false and an absent requiresSecurityCode as true.
            cards.add(new TokenizedCard(
                    card.getString("cardType"),
                    card.getString("cardholderName"),
                    card.getString("expiryDate"),
                    jsonConverterUtils.getString(card, "label"),
                    card.getString("firstSix"),
                    card.getString("lastFour"),
                    card.getString("token"),
                    jsonConverterUtils.getString(card, "addressLine1"),
                    jsonConverterUtils.getString(card, "city"),
                    jsonConverterUtils.getString(card, "state"),
                    jsonConverterUtils.getString(card, "postalCode"),
                    jsonConverterUtils.getString(card, "countryCode"),
                    card.optBoolean("mitEnabled", false),
                    card.optBoolean("requiresSecurityCode", true)));
        }
        // Pots stay null unless the object is present. Once it is, "primary" with a long "amount"
        // and a "currencyCode" is required, and getJSONObject, getLong and getString throw
        // otherwise.
        StoredValuePots storedValuePots = null;
        final JSONObject pots = json.optJSONObject("storedValuePots");
        if (pots != null) {
            final JSONObject primary = pots.getJSONObject("primary");
            storedValuePots = new StoredValuePots(new Money(primary.getLong("amount"), primary.getString("currencyCode")));
        }
        // LinkedHashMap keeps countries in the order keys() returns them, so callers see a stable
        // iteration order.
        final Map<String, List<String>> countriesRequiringState = new LinkedHashMap<>();
        final JSONObject countries = json.optJSONObject("countriesRequiringState");
        if (countries != null) {
            final Iterator<String> keys = countries.keys();
            while (keys.hasNext()) {
                final String country = keys.next();
                // Each country maps to its string array, e.g. {"A":["x","y"]} gives A → [x, y]; a
                // value that is not an array gives an empty list.
                countriesRequiringState.put(country, strings(countries, country));
            }
        }
        // "type" is required. supports3ds and ableToSave default to false and minSplitAmount to 0
        // when absent. The list fields default to empty through strings.
        return new PaymentOption(
                json.getString("type"),
                json.optBoolean("supports3ds", false),
                countriesRequiringState,
                strings(json, "requiredFields"),
                json.optBoolean("ableToSave", false),
                subitems,
                json.optLong("minSplitAmount", 0),
                storedValuePots,
                jsonConverterUtils.getString(json, "storedValueHealthStatus"),
                strings(json, "networks"),
                strings(json, "methods"),
                jsonConverterUtils.getString(json, "gateway"),
                jsonConverterUtils.getString(json, "gatewayMerchantId"),
                cards,
                strings(json, "editableFields"),
                jsonConverterUtils.getString(json, "ledgerPosition"));
    }

    @Nonnull
    private JSONObject toJson(@Nonnull final PaymentOption paymentOption) throws JSONException {
        // These keys are written for every option, with lists as arrays even when empty.
        final JSONObject json = new JSONObject()
                .put("type", paymentOption.getType())
                .put("supports3ds", paymentOption.supports3ds())
                .put("requiredFields", new JSONArray(paymentOption.getRequiredFields()))
                .put("ableToSave", paymentOption.isAbleToSave())
                .put("minSplitAmount", paymentOption.getMinSplitAmount())
                .put("networks", new JSONArray(paymentOption.getNetworks()))
                .put("methods", new JSONArray(paymentOption.getMethods()))
                .put("editableFields", new JSONArray(paymentOption.getEditableFields()));
        final JSONObject countries = new JSONObject();
        // An empty country map still writes "countriesRequiringState" as {}.
        for (final Map.Entry<String, List<String>> entry : paymentOption.getCountriesRequiringState().entrySet()) {
            countries.put(entry.getKey(), new JSONArray(entry.getValue()));
        }
        json.put("countriesRequiringState", countries);
        final JSONArray items = new JSONArray();
        for (final PaymentOptionSubitem item : paymentOption.getItems()) {
            // org.json's put removes a key given null, so a null subitem field is left out.
            // Reading maps an absent limit back to null through isNull.
            items.put(new JSONObject().put("label", item.getLabel()).put("sessionId", item.getSessionId())
                    .put("type", item.getType()).put("url", item.getUrl()).put("lowerLimit", item.getLowerLimit())
                    .put("upperLimit", item.getUpperLimit()).put("billerId", item.getBillerId()).put("upc", item.getUpc()));
        }
        json.put("items", items);
        final JSONArray cards = new JSONArray();
        // Cards use the same put chain, so null card fields are omitted. The booleans are always
        // present, so the read defaults do not apply after a round trip.
        for (final TokenizedCard card : paymentOption.getCards()) {
            cards.put(new JSONObject().put("cardType", card.getCardType()).put("cardholderName", card.getCardholderName())
                    .put("expiryDate", card.getExpiryDate()).put("label", card.getLabel()).put("firstSix", card.getFirstSix())
                    .put("lastFour", card.getLastFour()).put("token", card.getToken()).put("addressLine1", card.getAddressLine1())
                    .put("city", card.getCity()).put("state", card.getState()).put("postalCode", card.getPostalCode())
                    .put("countryCode", card.getCountryCode()).put("mitEnabled", card.isMitEnabled())
                    .put("requiresSecurityCode", card.isRequiresSecurityCode()));
        }
        json.put("cards", cards);
        // Pots are written only when present, matching the read side, which leaves them null when
        // the key is absent.
        if (paymentOption.getStoredValuePots() != null) {
            final Money primary = paymentOption.getStoredValuePots().getPrimary();
            json.put("storedValuePots", new JSONObject().put("primary",
                    new JSONObject().put("amount", primary.getAmount()).put("currencyCode", primary.getCurrencyCode())));
        }
        // Optional strings go through the same utility as on the reading side.
        jsonConverterUtils.putString(json, "storedValueHealthStatus", paymentOption.getStoredValueHealthStatus());
        jsonConverterUtils.putString(json, "gateway", paymentOption.getGateway());
        jsonConverterUtils.putString(json, "gatewayMerchantId", paymentOption.getGatewayMerchantId());
        jsonConverterUtils.putString(json, "ledgerPosition", paymentOption.getLedgerPosition());
        return json;
    }

    @Nonnull
    private static List<JSONObject> objects(@Nonnull final JSONObject json, @Nonnull final String key) throws JSONException {
        final List<JSONObject> objects = new ArrayList<>();
        final JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            objects.add(array.getJSONObject(i));
        }
        return objects;
    }

    @Nonnull
    private static List<String> strings(@Nonnull final JSONObject json, @Nullable final String key) throws JSONException {
        final JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return Collections.emptyList();
        }
        final List<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.getString(i));
        }
        return strings;
    }
}
