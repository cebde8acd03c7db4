/*
 * Tests making orders through the purchase facade on a Robolectric runner. Products come from the
 * broker's lookup, and the updated orders are kept in the orders cache. The static purchase helper
 * gives each test a facade on a ServiceLocator that wraps the core locator and adds the Android
 * purchase jobs module. The other purchase test classes reuse it, along with the station helper.
 * The tests trace totals through adding and removing products, and the refusals for unknown ids,
 * products from another order, negative quantities and the purchase limit. They also cover token
 * products, the flat fare fee flag and a failed lookup.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.AndroidPurchaseJobsModule;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.ProductSummary;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Orders made from the broker's product lookup and kept in the orders cache, through the facade. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrdersTest {

    /**
     * Two stations in different zones, so an order between them has a zone-to-zone product.
     */
    static final String STATIONS = "{\"stations\":[{\"stationId\":1,\"name\":\"Alder\",\"zoneId\":\"A\"},"
            + "{\"stationId\":2,\"name\":\"Birch\",\"zoneId\":\"B\"}]}";

    /** The facade on the locator with AndroidPurchaseJobsModule added as AndroidServiceLocator adds it. */
    static PurchaseUseCases purchase(final SdkCoreLocator sdk) {
        // The jobs module is added to a ServiceLocator built on sdk.locator, and the facade is
        // built on that locator. The other purchase test classes get their facade from this
        // method.
        final ServiceLocator locator = new ServiceLocator(sdk.locator);
        locator.addModule(new AndroidPurchaseJobsModule("GB", "Brand"));
        return new PurchaseUseCases(locator);
    }

    /**
     * The stations are loaded again on each call before the lookup by internal id; getResponse
     * assumes the id exists.
     */
    static Station station(final SdkCoreLocator sdk, final int id) {
        final BrandDataUseCases brandData = new BrandDataUseCases(sdk.locator);
        brandData.setInitialStations(STATIONS);
        return brandData.getStationWithInternalId(id).getResponse();
    }

    private static int code(final UseCaseResult<?> result) {
        return result.getError().getCode();
    }

    @Test
    public void productsAreAddedAndRemovedAndTheTotalFollows() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final PurchaseUseCases purchase = purchase(sdk);
            // An order from Alder to Birch starts with one 250 product and nothing in it yet, so
            // its total is 0.
            final OrderSummary created = purchase.createOrder(station(sdk, 1), station(sdk, 2)).getResponse();
            final ProductSummary single = created.getAvailableProducts().get(0);
            assertEquals(1, created.getAvailableProducts().size());
            assertEquals(250, single.getPrice().getAmount());
            assertEquals(0, created.getTotalPrice().getAmount());

            // 3 × 250 = 750.
            final OrderSummary added = purchase.addProductToOrder(created, single, 3).getResponse();
            assertEquals(750, added.getTotalPrice().getAmount());
            // A null quantity removes one: the line drops from 3 to 2, and its subtotal to 2 × 250
            // = 500.
            final OrderSummary removed = purchase.removeProductFromOrder(added, single, null).getResponse();
            assertEquals(2, removed.getLineItems().get(0).getQuantity().intValue());
            assertEquals(500, removed.getLineItems().get(0).getSubTotal().getAmount());
            // The cache holds the latest summary for the order id, not the one first created.
            assertEquals(removed, purchase.getOrderSummaryById(created.getOrderId()).getResponse());

            // The stale created summary is passed, but its id still finds the cached order; a
            // quantity of 9 is over the purchase limit.
            assertEquals(PurchaseError.CODE_EXCEEDS_MAX_PURCHASE_LIMIT.intValue(), code(purchase.addProductToOrder(created, single, 9)));
            final ProductSummary flatFare = purchase.createFlatFareOrder().getResponse().getAvailableProducts().get(0);
            // The flat fare product belongs to another order, so its id is not among this order's
            // products.
            assertEquals(PurchaseError.CODE_NO_PRODUCT_FOUND_WITH_GIVEN_ID.intValue(), code(purchase.addProductToOrder(created, flatFare, 1)));
            assertEquals(PurchaseError.CODE_QUANTITY_CANNOT_BE_NEGATIVE.intValue(), code(purchase.removeProductFromOrder(created, single, -1)));

            // Every call that takes an order, or its id, looks the id up in the cache, so "nope"
            // fails each one the same way.
            final OrderSummary unknown = new OrderSummary("nope", List.of(), List.of(), created.getTotalPrice(), null, null);
            final int unknownOrder = PurchaseError.CODE_NO_ORDER_FOUND_WITH_GIVEN_ID;
            assertEquals(unknownOrder, code(purchase.addProductToOrder(unknown, single, 1)));
            assertEquals(unknownOrder, code(purchase.removeProductFromOrder(unknown, single, 1)));
            assertEquals(unknownOrder, code(purchase.getOrderSummaryById("nope")));
        }
    }

    @Test
    public void tokenProductsNeedAProviderAndFlatFaresHaveTheirFee() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final PurchaseUseCases purchase = purchase(sdk);
            // Without a token there is nothing to offer; with a token the offer is the day cap
            // product.
            assertEquals(PurchaseError.CODE_NO_PRODUCTS_AVAILABLE.intValue(), code(purchase.createABTOrder(null)));
            assertEquals("Tap and ride day cap", purchase.createABTOrder("token-1").getResponse().getAvailableProducts().get(0).getName());
            final ProductSummary flatFare = purchase.createFlatFareOrder().getResponse().getAvailableProducts().get(0);
            // The flat fare costs 200 and is flagged for a fee, which is the 60 that
            // PurchaseFinaliseTest sees added.
            assertEquals(200, flatFare.getPrice().getAmount());
            assertEquals(true, flatFare.mayHaveTransactionFee());
        }
    }

    @Test
    public void aFailedLookupIsAnUnderlyingNetworkError() throws Exception {
        // On this locator the flat fare lookup fails, and the failure is reported in the purchase
        // domain with code 200.
        try (SdkCoreLocator sdk = new SdkCoreLocator(false)) {
            final Error failure = purchase(sdk).createFlatFareOrder().getError();
            assertEquals(PurchaseError.DOMAIN_PURCHASE, failure.getDomain());
            assertEquals(200, failure.getCode());
        }
    }
}
