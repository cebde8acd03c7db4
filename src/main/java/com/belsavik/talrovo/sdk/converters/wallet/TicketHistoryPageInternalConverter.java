/*
 * Maps one page of ticket history between JSON and TicketHistoryPageInternal. The page holds a
 * list of ticket results, first and next pagination links, a limit and a total count. The results
 * array and the two links are converted through JsonConverterUtils by class. This makes the page
 * depend on the HistoryTicketInternal and PaginationLink converters being registered alongside it.
 * Writing mirrors reading under the same five keys.
 */
package com.belsavik.talrovo.sdk.converters.wallet;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.common.PaginationLink;
import com.belsavik.talrovo.sdk.internal.models.wallet.HistoryTicketInternal;
import com.belsavik.talrovo.sdk.internal.models.wallet.TicketHistoryPageInternal;

import java.util.Collections;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A converter that knows how to convert {@link TicketHistoryPageInternal} objects into
 * JSON and back again.
 */
public class TicketHistoryPageInternalConverter extends BaseConverter<TicketHistoryPageInternal> {

    /**
     * These keys are shared by the read and write paths, so changing one alters both.
     */
    private static final String KEY_FIRST = "first";
    private static final String KEY_LIMIT = "limit";
    private static final String KEY_NEXT = "next";
    private static final String KEY_RESULTS = "results";
    private static final String KEY_TOTAL_COUNT = "totalCount";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    /**
     * Registers TicketHistoryPageInternal.class with the base converter, and the constructor is
     * package-private.
     */
    TicketHistoryPageInternalConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(TicketHistoryPageInternal.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected TicketHistoryPageInternal convertJSONObjectToModel(
            @Nonnull final JSONObject json
    ) throws JSONException {
        // Every one of the five values is wrapped in requireNonNull. For example, a page whose
        // "next" link comes back null from getJSONObject throws a NullPointerException instead of
        // producing a page.
        return new TicketHistoryPageInternal(
                Objects.requireNonNull(jsonConverterUtils.getJSONArray(
                        json,
                        KEY_RESULTS,
                        HistoryTicketInternal.class,
                        Collections.emptyList()
                )),
                Objects.requireNonNull(jsonConverterUtils.getJSONObject(
                        json,
                        KEY_FIRST,
                        PaginationLink.class
                )),
                Objects.requireNonNull(jsonConverterUtils.getJSONObject(
                        json,
                        KEY_NEXT,
                        PaginationLink.class
                )),
                Objects.requireNonNull(jsonConverterUtils.getInteger(json, KEY_LIMIT)),
                Objects.requireNonNull(jsonConverterUtils.getInteger(json, KEY_TOTAL_COUNT))
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final TicketHistoryPageInternal model)
            throws JSONException {
        final JSONObject pageJson = new JSONObject();

        // Results are written back as a JSON array of converted tickets, which the read path turns
        // back into the same kind of list.
        jsonConverterUtils.putJSONArray(pageJson, KEY_RESULTS, model.getResults());
        jsonConverterUtils.putJSONObject(pageJson, KEY_FIRST, model.getFirst());
        jsonConverterUtils.putJSONObject(pageJson, KEY_NEXT, model.getNext());
        jsonConverterUtils.putInteger(pageJson, KEY_LIMIT, model.getLimit());
        jsonConverterUtils.putInteger(pageJson, KEY_TOTAL_COUNT, model.getTotalCount());

        return pageJson;
    }
}
