/*
 * Builds the user service converters as anonymous BaseConverter subclasses that share one
 * JsonConverterUtils. Required fields use JSONObject.getString directly and throw JSONException
 * when absent, while optional fields go through the helpers and read as null. The response types
 * nest: an EntitlementsResponse array holds EntitlementSummary objects, each holding a
 * ProductRestriction object, so reading one response runs three of these converters through
 * JsonConverter. JSONObject.put returns the same object, which lets the writers chain fields.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.account.EntitlementRequest;
import com.belsavik.talrovo.sdk.internal.models.account.EntitlementsResponse;
import com.belsavik.talrovo.sdk.internal.models.account.PasswordChangeRequest;
import com.belsavik.talrovo.sdk.internal.models.account.PasswordResetRequest;
import com.belsavik.talrovo.sdk.internal.models.account.ProductRestrictionsResponse;
import com.belsavik.talrovo.sdk.internal.models.account.RewardsMagicLinkResponse;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The converters of the entitlement, password and rewards models of the user service; JSON keys
 * are the field names.
 */
final class UserServiceConverters {

    /**
     * The constructor is private, so the class is used only through its static provide method.
     */
    private UserServiceConverters() {
    }

    @Nonnull
    static List<BaseConverter<?>> provide(@Nonnull final JsonConverterUtils utils) {
        // Each call makes a fresh list and fresh converters; the converters hold only the utils
        // reference and no other state.
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new BaseConverter<ProductRestriction>(ProductRestriction.class) {
            @Nonnull
            @Override
            protected ProductRestriction convertJSONObjectToModel(@Nonnull final JSONObject json) throws JSONException {
                // restrictionId is required, while name may be absent.
                return new ProductRestriction(json.getString("restrictionId"), utils.getString(json, "name"));
            }

            @Nonnull
            @Override
            protected JSONObject convertModelToJSONObject(@Nonnull final ProductRestriction object) throws JSONException {
                // The chained put writes the required id first; the optional name then goes
                // through putString, so a null name is left out.
                final JSONObject json = new JSONObject().put("restrictionId", object.getRestrictionId());
                utils.putString(json, "name", object.getName());
                return json;
            }
        });
        converters.add(new BaseConverter<EntitlementSummary>(EntitlementSummary.class) {
            @Nonnull
            @Override
            protected EntitlementSummary convertJSONObjectToModel(@Nonnull final JSONObject json) throws JSONException {
                // A missing or null productRestriction throws NullPointerException here rather
                // than JSONException. entitlementId and status are required strings, and lineId,
                // tokenId and proofId read as null when absent.
                return new EntitlementSummary(
                        json.getString("entitlementId"),
                        Objects.requireNonNull(utils.getJSONObject(json, "productRestriction", ProductRestriction.class)),
                        utils.getString(json, "lineId"),
                        utils.getString(json, "tokenId"),
                        utils.getString(json, "proofId"),
                        json.getString("status"));
            }

            @Nonnull
            @Override
            protected JSONObject convertModelToJSONObject(@Nonnull final EntitlementSummary object) throws JSONException {
                final JSONObject json = new JSONObject().put("entitlementId", object.getEntitlementId());
                utils.putJSONObject(json, "productRestriction", object.getProductRestriction());
                utils.putString(json, "lineId", object.getLineId());
                utils.putString(json, "tokenId", object.getTokenId());
                utils.putString(json, "proofId", object.getProofId());
                // status is written last with the chained put, which returns the object, so the
                // return value is the finished JSON.
                return json.put("status", object.getStatus());
            }
        });
        converters.add(new BaseConverter<EntitlementsResponse>(EntitlementsResponse.class) {
            @Nonnull
            @Override
            protected EntitlementsResponse convertJSONObjectToModel(@Nonnull final JSONObject json) throws JSONException {
                // The fallback is a non-null empty list, so requireNonNull cannot fail. {} reads
                // as an empty list, and {"entitlements":[{...}]} reads each element through the
                // EntitlementSummary converter above.
                return new EntitlementsResponse(Objects.requireNonNull(
                        utils.getJSONArray(json, "entitlements", EntitlementSummary.class, new ArrayList<>())));
            }

            @Nonnull
            @Override
            protected JSONObject convertModelToJSONObject(@Nonnull final EntitlementsResponse object) throws JSONException {
                final JSONObject json = new JSONObject();
                // A null list leaves the key out, and reading that back gives an empty list, so
                // null and empty both become empty after a round trip.
                utils.putJSONArray(json, "entitlements", object.getEntitlements());
                return json;
            }
        });
        converters.add(new BaseConverter<ProductRestrictionsResponse>(ProductRestrictionsResponse.class) {
            @Nonnull
            @Override
            protected ProductRestrictionsResponse convertJSONObjectToModel(@Nonnull final JSONObject json)
                    throws JSONException {
                // The entitlements list follows the same rule: an absent productRestrictions key
                // gives an empty list, and the ProductRestriction converter reads each element.
                return new ProductRestrictionsResponse(Objects.requireNonNull(
                        utils.getJSONArray(json, "productRestrictions", ProductRestriction.class, new ArrayList<>())));
            }

            @Nonnull
            @Override
            protected JSONObject convertModelToJSONObject(@Nonnull final ProductRestrictionsResponse object)
                    throws JSONException {
                final JSONObject json = new JSONObject();
                utils.putJSONArray(json, "productRestrictions", object.getProductRestrictions());
                return json;
            }
        });
        converters.add(new BaseConverter<RewardsMagicLinkResponse>(RewardsMagicLinkResponse.class) {
            @Nonnull
            @Override
            protected RewardsMagicLinkResponse convertJSONObjectToModel(@Nonnull final JSONObject json)
                    throws JSONException {
                // link is required, and a reply without it throws JSONException.
                return new RewardsMagicLinkResponse(json.getString("link"));
            }

            @Nonnull
            @Override
            protected JSONObject convertModelToJSONObject(@Nonnull final RewardsMagicLinkResponse object)
                    throws JSONException {
                // put drops a null link, giving {}, which the read side rejects.
                return new JSONObject().put("link", object.getLink());
            }
        });
        converters.add(new BaseConverter<PasswordResetRequest>(PasswordResetRequest.class) {
            @Nonnull
            @Override
            protected PasswordResetRequest convertJSONObjectToModel(@Nonnull final JSONObject json) throws JSONException {
                // emailAddress is required when reading; put on the write side drops a null
                // address, so the output is then {}.
                return new PasswordResetRequest(json.getString("emailAddress"));
            }

            @Nonnull
            @Override
            protected JSONObject convertModelToJSONObject(@Nonnull final PasswordResetRequest object) throws JSONException {
                return new JSONObject().put("emailAddress", object.getEmailAddress());
            }
        });
        converters.add(new BaseConverter<PasswordChangeRequest>(PasswordChangeRequest.class) {
            @Nonnull
            @Override
            protected PasswordChangeRequest convertJSONObjectToModel(@Nonnull final JSONObject json) throws JSONException {
                // All three fields are required, and any absent one throws JSONException.
                return new PasswordChangeRequest(json.getString("sessionToken"), json.getString("password"),
                        json.getString("newPassword"));
            }

            @Nonnull
            @Override
            protected JSONObject convertModelToJSONObject(@Nonnull final PasswordChangeRequest object) throws JSONException {
                // put removes a key given null, so a null field is left out while writing and only
                // fails when read back.
                return new JSONObject().put("sessionToken", object.getSessionToken())
                        .put("password", object.getPassword()).put("newPassword", object.getNewPassword());
            }
        });
        converters.add(new BaseConverter<EntitlementRequest>(EntitlementRequest.class) {
            @Nonnull
            @Override
            protected EntitlementRequest convertJSONObjectToModel(@Nonnull final JSONObject json) throws JSONException {
                // Only sessionToken is required, and the six other strings may be absent.
                // restrictionId is a flat string here, whereas EntitlementSummary nests a whole
                // ProductRestriction object.
                return new EntitlementRequest(json.getString("sessionToken"), utils.getString(json, "entitlementId"),
                        utils.getString(json, "restrictionId"), utils.getString(json, "lineId"),
                        utils.getString(json, "tokenId"), utils.getString(json, "proofId"),
                        utils.getString(json, "status"));
            }

            @Nonnull
            @Override
            protected JSONObject convertModelToJSONObject(@Nonnull final EntitlementRequest object) throws JSONException {
                // The token goes in through the chained put, then each optional field is added
                // only when non-null, so the JSON carries just the fields that are set.
                final JSONObject json = new JSONObject().put("sessionToken", object.getSessionToken());
                utils.putString(json, "entitlementId", object.getEntitlementId());
                utils.putString(json, "restrictionId", object.getRestrictionId());
                utils.putString(json, "lineId", object.getLineId());
                utils.putString(json, "tokenId", object.getTokenId());
                utils.putString(json, "proofId", object.getProofId());
                utils.putString(json, "status", object.getStatus());
                return json;
            }
        });
        // The caller receives eight converters, one per model class, in the order added; lookup by
        // model class makes that order irrelevant.
        return converters;
    }
}
