/*
 * Converts an order's selected products map into a new list of LineItemSummary, one per entry: the
 * product id with its quantity.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.internal.models.purchase.LineItemSummary;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The selected products of an order with their quantities, in selection order.
 */
public class LineItemSummaryListFactory {

    @Nonnull
    public List<LineItemSummary> create(@Nonnull final Order order) {
        final List<LineItemSummary> lineItemSummaries = new ArrayList<>();
        // List order follows the map's entry iteration order. An empty selection gives an empty
        // list.
        for (final Map.Entry<Integer, Integer> selected : order.getSelectedProducts().entrySet()) {
            lineItemSummaries.add(new LineItemSummary(selected.getKey(), selected.getValue()));
        }
        return lineItemSummaries;
    }
}
