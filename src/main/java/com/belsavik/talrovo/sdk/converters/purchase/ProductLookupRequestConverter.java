/*
 * Converts a product lookup request, a list of key/criterion pairs nested under "criteria" and
 * "criteriaData", between org.json and the model. On reading, each criterion becomes either a list
 * form or a single value form, depending on whether it carries "values". On writing, key, value
 * and values go through JsonConverterUtils for every criterion.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.Criteria;
import com.belsavik.talrovo.sdk.internal.models.purchase.CriteriaData;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupRequest;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"criteria":{"criteriaData":[{"key":"selectionKeys","values":["1,2"]},{"key":"fulfilmentTypes","v
 * alue":"MOBILE"}]}}:
 * a criterion holds "value" or "values", as it was built.
 */
public class ProductLookupRequestConverter extends BaseConverter<ProductLookupRequest> {

    private static final String KEY_CRITERIA = "criteria";
    private static final String KEY_CRITERIA_DATA = "criteriaData";
    private static final String KEY_KEY = "key";
    private static final String KEY_VALUE = "value";
    private static final String KEY_VALUES = "values";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    ProductLookupRequestConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(ProductLookupRequest.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected ProductLookupRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Both levels are required; getJSONObject and getJSONArray throw when "criteria" or
        // "criteriaData" is missing.
        final JSONArray array = jsonObject.getJSONObject(KEY_CRITERIA).getJSONArray(KEY_CRITERIA_DATA);
        final List<CriteriaData> criteriaData = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            final JSONObject item = array.getJSONObject(i);
            // The presence of "values" picks the list constructor, even if "value" is also
            // present. Otherwise "value" must exist, or getString throws. For
            // {"key":"k","values":["a"]} the criterion holds [a], and for {"key":"k","value":"b"}
            // it holds b.
            if (item.has(KEY_VALUES)) {
                criteriaData.add(new CriteriaData(item.getString(KEY_KEY),
                        jsonConverterUtils.getJSONArray(item, KEY_VALUES, String.class, new ArrayList<>())));
            } else {
                criteriaData.add(new CriteriaData(item.getString(KEY_KEY), item.getString(KEY_VALUE)));
            }
        }
        return new ProductLookupRequest(new Criteria(criteriaData));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ProductLookupRequest request) throws JSONException {
        final JSONArray array = new JSONArray();
        for (final CriteriaData criteriaData : request.getCriteria().getCriteriaData()) {
            final JSONObject item = new JSONObject();
            jsonConverterUtils.putString(item, KEY_KEY, criteriaData.getKey());
            // Both value and values go through the utility for every criterion. On reading back,
            // values wins whenever its key was written.
            jsonConverterUtils.putString(item, KEY_VALUE, criteriaData.getValue());
            jsonConverterUtils.putJSONArray(item, KEY_VALUES, criteriaData.getValues());
            array.put(item);
        }
        return new JSONObject().put(KEY_CRITERIA, new JSONObject().put(KEY_CRITERIA_DATA, array));
    }
}
