/*
 * Covers stations and brand configuration through BrandDataUseCases over a fresh SdkCoreLocator,
 * which setUp opens and tearDown closes for each test. Stations set by the app drive origin and
 * destination lists, which leave out hidden stations, and lookups by internal or external id.
 * Malformed input fails in the JSON domain and keeps the stations already held. Without app data,
 * stations come from the backend and a later SDK start reads the copy saved on the device.
 * BrandConfigRepository, taken straight from the locator, answers the brand currency from the
 * backend's "config" data.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.error.brand_data.BrandDataError;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.jobs.brand_data.BrandConfigRepository;
import com.belsavik.talrovo.sdk.models.brand_data.Station;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The brand's stations and configuration, through the facade on the locator as the SDK builds it. */
@RunWith(RobolectricTestRunner.class)
public class BrandDataUseCasesTest {

    /**
     * Three stations: Alder in zone A with an "nlc" id, Birch in zone B marked important, and
     * Cedar in zone B, hidden, with an "nlc" id.
     */
    private static final String STATIONS = "{\"stations\":["
            + "{\"stationId\":1,\"name\":\"Alder\",\"zoneId\":\"A\",\"lat\":51.50,\"lon\":-0.12,\"externalIds\":{\"nlc\":\"1001\"}},"
            + "{\"stationId\":2,\"name\":\"Birch\",\"zoneId\":\"B\",\"important\":true},"
            + "{\"stationId\":3,\"name\":\"Cedar\",\"zoneId\":\"B\",\"hidden\":true,\"externalIds\":{\"nlc\":\"1003\"}}]}";

    private SdkCoreLocator sdk;
    private BrandDataUseCases brandData;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkCoreLocator();
        brandData = new BrandDataUseCases(sdk.locator);
    }

    @After
    public void tearDown() {
        sdk.close();
    }

    /**
     * Fails the test with the error text when the call fails; otherwise it gives the station names
     * in the order returned.
     */
    private static List<String> names(final UseCaseResult<List<Station>> result) {
        assertFalse(String.valueOf(result.getError()), result.hasFailed());
        return result.getResponse().stream().map(Station::getName).collect(Collectors.toList());
    }

    @Test
    public void stationsSetByTheAppGiveOriginsAndDestinationsWithoutHiddenOnes() {
        assertFalse(brandData.setInitialStations(STATIONS).hasFailed());

        // Cedar is hidden, so it is left out of the origins.
        assertEquals(List.of("Alder", "Birch"), names(brandData.getOriginStations()));
        // From Alder the destinations are only Birch: the origin itself and the hidden Cedar are
        // both left out.
        assertEquals(List.of("Birch"), names(brandData.getDestinationStations(1)));
        // Cedar's hidden flag does not stop it being used as an origin id, and from Cedar both
        // visible stations are destinations.
        assertEquals(List.of("Alder", "Birch"), names(brandData.getDestinationStations(3)));
        assertEquals(BrandDataError.CODE_STATION_NOT_FOUND.intValue(),
                brandData.getDestinationStations(9).getError().getCode());
    }

    @Test
    public void stationsAreFoundByInternalOrExternalIdAndUnknownIdsFail() {
        brandData.setInitialStations(STATIONS);

        final Station alder = brandData.getStationWithInternalId(1).getResponse();
        assertEquals("A", alder.getZoneId());
        // stripTrailingZeros is needed because 51.50 may be read with scale 2, and
        // BigDecimal.equals compares scale.
        assertEquals(new BigDecimal("51.5"), alder.getLat().stripTrailingZeros());
        assertTrue(brandData.getStationWithInternalId(2).getResponse().isImportant());
        // A lookup by external id finds Cedar even though it is hidden.
        assertEquals("Cedar", brandData.getStationWithExternalId("nlc", "1003").getResponse().getName());

        assertEquals(BrandDataError.DOMAIN, brandData.getStationWithInternalId(7).getError().getDomain());
        assertEquals(BrandDataError.DOMAIN, brandData.getStationWithExternalId("nlc", "1002").getError().getDomain());
        // The value 1001 exists only under "nlc", so the lookup matches both key and value.
        assertEquals(BrandDataError.DOMAIN, brandData.getStationWithExternalId("crs", "1001").getError().getDomain());
    }

    @Test
    public void malformedStationDataFailsAndKeepsTheStationsHeld() {
        brandData.setInitialStations(STATIONS);

        // A station without stationId, text that is not JSON, and an object without "stations"
        // each fail in the JSON domain.
        assertEquals(JsonError.DOMAIN_JSON, brandData.setInitialStations("{\"stations\":[{\"name\":\"No id\"}]}")
                .getError().getDomain());
        assertEquals(JsonError.DOMAIN_JSON, brandData.setInitialStations("[not json").getError().getDomain());
        assertEquals(JsonError.DOMAIN_JSON, brandData.setInitialStations("{}").getError().getDomain());

        // The failed sets above left the first list in place.
        assertEquals(List.of("Alder", "Birch"), names(brandData.getOriginStations()));
    }

    @Test
    public void withoutStationsSetTheyComeFromTheBackendAndAreKeptOnTheDevice() throws Exception {
        // With no stations set by the app and none on the backend, the call fails with code 404.
        assertEquals(404, brandData.getOriginStations().getError().getCode());

        sdk.backend.brandData.setBrandData("brand", "stations", STATIONS);
        assertEquals(List.of("Alder", "Birch"), names(brandData.getOriginStations()));

        // A new SDK start reads what the first one saved, though the backend no longer has it.
        sdk.backend.brandData.setBrandData("brand", "stations", null);
        try (SdkCoreLocator restarted = new SdkCoreLocator()) {
            assertEquals("Birch", new BrandDataUseCases(restarted.locator).getStationWithInternalId(2)
                    .getResponse().getName());
        }
    }

    @Test
    public void brandCurrencyComesFromTheBackendConfig() {
        final BrandConfigRepository brandConfig = sdk.locator.get(BrandConfigRepository.class);
        // Without "config" data on the backend, the currency lookup fails with code 404.
        assertEquals(404, brandConfig.getCurrencyCode().getFailure().getCode());

        sdk.backend.brandData.setBrandData("brand", "config", "{\"currencyCode\":\"EUR\"}");
        assertEquals("EUR", brandConfig.getCurrencyCode().getSuccess());
    }
}
