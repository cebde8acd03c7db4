package com.belsavik.talrovo.sdk.jobs.account.get;

import java.time.Instant;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a data store page of account history, {"items": [{"id", "type", "time" (ms since the
 * epoch), ...}], "nextPageId"}, into the page the app gets: {"history": [...], "nextPageId"} with
 * each entry's time as an ISO-8601 instant; other keys of an entry are kept as they are. A page
 * without a next page has no "nextPageId".
 */
public class AccountHistoryTransformer {

    @Nonnull
    public JSONObject transform(@Nonnull final JSONObject historyJson) throws JSONException {
        final JSONArray items = historyJson.getJSONArray("items");
        final JSONArray history = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            final JSONObject entry = new JSONObject(items.getJSONObject(i).toString());
            entry.put("time", Instant.ofEpochMilli(entry.getLong("time")).toString());
            history.put(entry);
        }
        final JSONObject transformed = new JSONObject();
        transformed.put("history", history);
        if (!historyJson.isNull("nextPageId")) {
            transformed.put("nextPageId", historyJson.getString("nextPageId"));
        }
        return transformed;
    }
}
