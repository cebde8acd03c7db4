/*
 * Sends blocking requests for an account's ticketing tokens. Each public method fixes a sub-path,
 * an HTTP method and, for writes, a JSON body, then hands off to makeRequest. makeRequest fetches
 * the data edge token, stops with the token's failure if there is none, and otherwise sends the
 * request through a PlainHttpJob2 with a bearer header and the account ID encoded into the path.
 * Building a JSON body can throw JSONException, which the write methods pass on to their caller
 * instead of catching.
 */
package com.belsavik.talrovo.sdk.jobs.network.abt;

import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.jobs.token.EdgeAuthenticationTokenRepository;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account based ticketing token service at
 * https://{hostname}/edge/v1/{brandId}/abt/account/{accountId}/tokens: the account's tokens, its
 * barcode token, smart card association and token labels, with the data edge token. Any status
 * comes back as a response.
 */
public class AccountTokensHttpJobs {

    @Nonnull
    private final PlainHttpJob2.Factory plainHttpJobFactory;

    @Nonnull
    private final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository;

    @Nonnull
    private final String host;

    @Nonnull
    private final String brandId;

    /**
     * The host is a bare host name; the scheme and paths are added on each request in makeRequest.
     */
    public AccountTokensHttpJobs(
            @Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
            @Nonnull final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository,
            @Nonnull final String host,
            @Nonnull final String brandId
    ) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.edgeAuthenticationTokenRepository = edgeAuthenticationTokenRepository;
        this.host = host;
        this.brandId = brandId;
    }

    /** GET .../tokens: 200 with {"accountTokens":[...]}. */
    @Nonnull
    public JobResult<HttpResponse> getAccountTokens(@Nonnull final String accountId) {
        // The empty sub-path targets .../tokens itself, and the null body is sent as an empty byte
        // array.
        return makeRequest(accountId, "", HttpMethod.GET, null);
    }

    /** POST .../tokens/barcode with {"pin":..}: 201 with the new barcode token. */
    @Nonnull
    public JobResult<HttpResponse> enrolBarcodeToken(@Nonnull final String accountId, @Nullable final String pin)
            throws JSONException {
        final JSONObject body = new JSONObject();
        // JSONObject.put with a null value removes the key, so JSONObject.NULL is used to still
        // send "pin":null when no PIN is given.
        body.put("pin", pin == null ? JSONObject.NULL : pin);
        return makeRequest(accountId, "/barcode", HttpMethod.POST, body);
    }

    /** GET .../tokens/barcode: 200 with the barcode token, 404 when none is enrolled. */
    @Nonnull
    public JobResult<HttpResponse> getBarcodeToken(@Nonnull final String accountId) {
        return makeRequest(accountId, "/barcode", HttpMethod.GET, null);
    }

    /** POST .../tokens/smartcard: 200 with the account's tokens, the new card among them. */
    @Nonnull
    public JobResult<HttpResponse> associateSmartCard(
            @Nonnull final String accountId,
            @Nonnull final String publicId,
            @Nonnull final String privateId,
            @Nonnull final String transportMethod,
            @Nullable final String cardName
    ) throws JSONException {
        final JSONObject body = new JSONObject();
        body.put("publicId", publicId);
        body.put("privateId", privateId);
        body.put("transportMethod", transportMethod);
        // As with the PIN, a missing card name is sent as an explicit null instead of being left
        // out of the body.
        body.put("cardName", cardName == null ? JSONObject.NULL : cardName);
        return makeRequest(accountId, "/smartcard", HttpMethod.POST, body);
    }

    /** PUT .../tokens/{tokenId}/label with {"tokenLabel":..}: 204, or 404 for an unknown token. */
    @Nonnull
    public JobResult<HttpResponse> updateTokenLabel(
            @Nonnull final String accountId,
            @Nonnull final String tokenId,
            @Nullable final String tokenLabel
    ) throws JSONException {
        final JSONObject body = new JSONObject();
        body.put("tokenLabel", tokenLabel == null ? JSONObject.NULL : tokenLabel);
        // The token ID is encoded, so "a/b" becomes "a%2Fb" and stays one path segment, giving
        // .../tokens/a%2Fb/label.
        return makeRequest(accountId, "/" + URLEncoder.encode(tokenId, StandardCharsets.UTF_8) + "/label", HttpMethod.PUT, body);
    }

    @Nonnull
    private JobResult<HttpResponse> makeRequest(
            @Nonnull final String accountId,
            @Nonnull final String path,
            @Nonnull final HttpMethod method,
            @Nullable final JSONObject body
    ) {
        // Fetched on every call before anything else; on failure no request is sent and the
        // repository's error comes back with a null success.
        final JobResult<String> tokenResult = edgeAuthenticationTokenRepository.getDataToken();
        if (tokenResult.hasFailed()) {
            return new JobResult<>(null, tokenResult.getFailure());
        }
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + tokenResult.getSuccess());
        final String url = "https://" + host + "/edge/v1/" + brandId + "/abt/account/"
                + URLEncoder.encode(accountId, StandardCharsets.UTF_8) + "/tokens" + path;
        // Calls without a body send an empty byte array; JSON is encoded as UTF-8 to match the
        // charset named in the Content-Type header.
        final byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        // No query parameters are sent, and the job's result, success or failure, is returned
        // without inspection.
        return plainHttpJobFactory.create(url, method, headers, Collections.emptyMap(), bytes).execute();
    }
}
