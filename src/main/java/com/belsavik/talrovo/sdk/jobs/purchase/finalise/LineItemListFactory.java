/*
 * Walks the order's selected products, a map from product id to quantity, and looks each id up
 * among the order's available products to build its summary and subtotal.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise;

import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.models.purchase.LineItem;
import com.belsavik.talrovo.sdk.models.purchase.ProductSummary;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * One line item per selected product, in selection order, with its quantity and subtotal (price
 * times quantity).
 */
public class LineItemListFactory {

    @Nonnull
    private final ProductSummary.Factory productSummaryFactory;

    public LineItemListFactory(@Nonnull final ProductSummary.Factory productSummaryFactory) {
        this.productSummaryFactory = productSummaryFactory;
    }

    @Nonnull
    public List<LineItem> create(@Nonnull final Order order) {
        final List<LineItem> lineItems = new ArrayList<>();
        for (final Map.Entry<Integer, Integer> selected : order.getSelectedProducts().entrySet()) {
            // Each selected id must be a key of availableProducts; otherwise product is null and
            // reading its price throws a NullPointerException.
            final Product product = order.getAvailableProducts().get(selected.getKey());
            // The subtotal keeps the product's currency: an amount of 350 with quantity 3 gives
            // 1050.
            final Price subTotal = new Price(product.getPrice().getCurrencyCode(),
                    product.getPrice().getAmount() * selected.getValue());
            lineItems.add(new LineItem(productSummaryFactory.create(product), selected.getValue(), subTotal));
        }
        return lineItems;
    }
}
