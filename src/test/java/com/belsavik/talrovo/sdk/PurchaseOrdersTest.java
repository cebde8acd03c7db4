package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.purchase.create.CreateOrderJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetOrderSummaryByIdUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.AddProductToOrderUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.RemoveProductFromOrderUseCase;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Orders made from the broker's product lookup and kept in the orders cache, through the locator's jobs. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrdersTest {

    static final String STATIONS = "{\"stations\":[{\"stationId\":1,\"name\":\"Alder\",\"zoneId\":\"A\"},"
            + "{\"stationId\":2,\"name\":\"Birch\",\"zoneId\":\"B\"}]}";

    static Station station(final SdkCoreLocator sdk, final int id) {
        final BrandDataUseCases brandData = new BrandDataUseCases(sdk.locator);
        brandData.setInitialStations(STATIONS);
        return brandData.getStationWithInternalId(id).getResponse();
    }

    private static int code(final JobResult<?> result) {
        assertNull(result.getSuccess());
        return result.getFailure().getCode();
    }

    @Test
    public void productsAreAddedAndRemovedAndTheTotalFollows() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final OrderSummary created = sdk.locator.get(CreateOrderJob.class)
                    .createOrder(station(sdk, 1), station(sdk, 2), false).getSuccess();
            assertEquals(1, created.getAvailableProducts().size());
            assertEquals(250, created.getAvailableProducts().get(0).getPrice().getAmount());
            assertEquals(0, created.getTotalPrice().getAmount());

            final String orderId = created.getOrderId();
            final OrderSummary added = sdk.locator.get(AddProductToOrderUseCase.class).execute(1, orderId, 3).getSuccess();
            assertEquals(750, added.getTotalPrice().getAmount());
            final OrderSummary removed = sdk.locator.get(RemoveProductFromOrderUseCase.class).execute(1, orderId, null).getSuccess();
            assertEquals(2, removed.getLineItems().get(0).getQuantity().intValue());
            assertEquals(500, removed.getLineItems().get(0).getSubTotal().getAmount());
            assertEquals(removed, sdk.locator.get(GetOrderSummaryByIdUseCase.Factory.class).create(orderId).execute().getSuccess());

            assertEquals(PurchaseError.CODE_EXCEEDS_MAX_PURCHASE_LIMIT.intValue(),
                    code(sdk.locator.get(AddProductToOrderUseCase.class).execute(1, orderId, 9)));
            assertEquals(PurchaseError.CODE_NO_PRODUCT_FOUND_WITH_GIVEN_ID.intValue(),
                    code(sdk.locator.get(AddProductToOrderUseCase.class).execute(4, orderId, 1)));
            assertEquals(PurchaseError.CODE_QUANTITY_CANNOT_BE_NEGATIVE.intValue(),
                    code(sdk.locator.get(RemoveProductFromOrderUseCase.class).execute(1, orderId, -1)));
        }
    }

    @Test
    public void unknownOrderIdsFail() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final int unknown = PurchaseError.CODE_NO_ORDER_FOUND_WITH_GIVEN_ID;
            assertEquals(unknown, code(sdk.locator.get(AddProductToOrderUseCase.class).execute(1, "nope", 1)));
            assertEquals(unknown, code(sdk.locator.get(RemoveProductFromOrderUseCase.class).execute(1, "nope", 1)));
            assertEquals(unknown, code(sdk.locator.get(GetOrderSummaryByIdUseCase.Factory.class).create("nope").execute()));
        }
    }

    @Test
    public void categoryOrdersNeedAProviderForTokenProducts() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final CreateOrderJob createOrderJob = sdk.locator.get(CreateOrderJob.class);
            assertEquals(PurchaseError.CODE_NO_PRODUCTS_AVAILABLE.intValue(),
                    code(createOrderJob.createOrder(List.of("ABT"), List.of("ABT_PURCHASED"), null)));
            assertEquals("Tap and ride day cap", createOrderJob.createOrder(List.of("ABT"), List.of("ABT_PURCHASED"), "token-1")
                    .getSuccess().getAvailableProducts().get(0).getName());
            assertEquals(200, createOrderJob.createFlatFareOrder().getSuccess().getAvailableProducts().get(0).getPrice().getAmount());
        }
    }

    @Test
    public void aFailedLookupIsAnUnderlyingNetworkError() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator(false)) {
            final Error failure = sdk.locator.get(CreateOrderJob.class).createFlatFareOrder().getFailure();
            assertEquals(PurchaseError.DOMAIN_PURCHASE, failure.getDomain());
            assertEquals(200, failure.getCode());
        }
    }
}
