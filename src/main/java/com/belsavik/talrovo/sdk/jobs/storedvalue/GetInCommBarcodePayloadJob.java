/*
 * Sends the cash top-up barcode request. It posts the given JSON as UTF-8 to the given URL, then
 * reads the barcode field of a 2xx reply into an InCommBarcode paired with the caller's reference.
 * A transport failure is returned as it is. A status outside 200 to 299 becomes an HttpError
 * carrying the body text. A reply that does not parse as JSON, or has no barcode field, becomes a
 * JsonError.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob;
import com.belsavik.talrovo.sdk.models.storedvalue.InCommBarcode;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks a cash top-up provider, at the URL its payment option gives, for the barcode of a cash
 * top-up: POST {"billerId","upc","accountId","brandId","reference"}, answered {"barcode"}.
 */
public class GetInCommBarcodePayloadJob {

    @Nonnull private final PlainHttpJob.Factory plainHttpJobFactory;
    @Nonnull private final JsonConverter jsonConverter;
    @Nonnull private final CommonHeadersProvider commonHeadersProvider;

    GetInCommBarcodePayloadJob(@Nonnull final PlainHttpJob.Factory plainHttpJobFactory,
                               @Nonnull final JsonConverter jsonConverter,
                               @Nonnull final CommonHeadersProvider commonHeadersProvider) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.jsonConverter = jsonConverter;
        this.commonHeadersProvider = commonHeadersProvider;
    }

    @Nonnull
    public JobResult<InCommBarcode> getInCommBarcodePayload(@Nonnull final String url,
                                                            @Nonnull final JSONObject request,
                                                            @Nonnull final String reference) {
        // Content-Type is the only header this job sets.
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        final JobResult<HttpResponse> result = plainHttpJobFactory.create(url, HttpMethod.POST, headers,
                Collections.emptyMap(), request.toString().getBytes(StandardCharsets.UTF_8)).execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        final HttpResponse response = result.getSuccess();
        // A null body reads as an empty string. A 204 with no body therefore passes the status
        // check, and parsing the empty text then fails as a JsonError.
        final String body = response.getResponseBody() == null
                ? "" : new String(response.getResponseBody(), StandardCharsets.UTF_8);
        // For example, a 302 or a 404 returns HttpError(statusCode, body text) without trying to
        // parse the body.
        if (response.getStatusCode() < 200 || response.getStatusCode() > 299) {
            return new JobResult<>(null, new HttpError(response.getStatusCode(), body));
        }
        try {
            // The reference is not read from the reply; it is the caller's value, placed into the
            // result.
            return new JobResult<>(new InCommBarcode(new JSONObject(body).getString("barcode"), reference), null);
        } catch (JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }
}
