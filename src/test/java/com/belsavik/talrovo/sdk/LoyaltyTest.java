/*
 * Tests the loyalty calls of PurchaseUseCases, built over a child ServiceLocator on sdk.locator
 * with AndroidLoyaltyJobsModule added. setUp also gives the app three stations in zones A, B and C
 * and adds a scheme that a user fills with two tickets. The helpers log in and buy tickets through
 * WalletTestSetup, read counters, ask for redeem info between two stations and redeem with its
 * request reference. Filled counters unlock, and redeeming one puts a new ticket in the wallet and
 * marks the counter REDEEMED.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.loyalty.LoyaltyError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.jobs.loyalty.AndroidLoyaltyJobsModule;
import com.belsavik.talrovo.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.talrovo.sdk.models.loyalty.LoyaltyContributingTicket;
import com.belsavik.talrovo.sdk.models.loyalty.LoyaltyCounter;
import com.belsavik.talrovo.sdk.models.loyalty.LoyaltyCounters;
import com.belsavik.talrovo.sdk.models.loyalty.RedeemLoyaltyTicketInfo;
import com.belsavik.talrovo.sdk.models.loyalty.RedeemableProduct;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.stubs.LoyaltyStub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Loyalty counters and redeeming them, through the facade on the locator with AndroidLoyaltyJobsModule added as the SDK adds it. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {

    /**
     * Cedar is in zone C, outside the scheme's zones, which is how the no-counter case is made
     * below.
     */
    private static final String STATIONS = "{\"stations\":[{\"stationId\":1,\"name\":\"Alder\",\"zoneId\":\"A\"},"
            + "{\"stationId\":2,\"name\":\"Birch\",\"zoneId\":\"B\"},{\"stationId\":3,\"name\":\"Cedar\",\"zoneId\":\"C\"}]}";

    private WalletTestSetup setup;
    private PurchaseUseCases purchase;

    @Before
    public void setUp() throws Exception {
        setup = new WalletTestSetup();
        final SdkCoreLocator sdk = setup.sdk;
        // A child locator on the SDK's locator; the purchase facade is built on it so that the
        // loyalty module's jobs can be found.
        final ServiceLocator locator = new ServiceLocator(sdk.locator);
        locator.addModule(new AndroidLoyaltyJobsModule());
        purchase = new PurchaseUseCases(locator);
        // Stations are set through the parent locator, and the lookups through the child locator
        // still find them.
        new BrandDataUseCases(sdk.locator).setInitialStations(STATIONS);
        // Two tickets between zones A and B for products P1 (stations 1 to 2) or P2 (2 to 1).
        sdk.backend.loyalty().addScheme(new LoyaltyStub.Scheme(2, List.of("rail"), List.of("A", "B"), Set.of("P1", "P2")));
    }

    @After
    public void tearDown() {
        setup.close();
    }

    /** Logs in and buys that many P1 tickets; answers their ids. */
    private List<String> logInWithTickets(final int count) throws Exception {
        // Logs in before buying, so the tickets count toward the logged-in account.
        setup.login();
        final List<String> ticketIds = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ticketIds.add(setup.buy(1, "1,2"));
        }
        return ticketIds;
    }

    private LoyaltyCounters counters(final Set<String> statuses) {
        // Fails the test with the error text when the call fails; an empty status set asks for
        // counters of every status.
        final UseCaseResult<LoyaltyCounters> result = purchase.getLoyaltyCounters(statuses);
        assertFalse(String.valueOf(result.getError()), result.hasFailed());
        return result.getResponse();
    }

    private UseCaseResult<RedeemLoyaltyTicketInfo> redeemInfo(final int origin, final int destination) {
        return purchase.getRedeemLoyaltyTicketInfo(origin, destination);
    }

    private Error redeem(final String requestReference, final String productReference, final String journeyId) {
        return purchase.redeemLoyaltyTicket(requestReference, productReference, journeyId).getError();
    }

    @Test
    public void countersCountTheAccountsTicketsTowardTheirGoal() throws Exception {
        final List<String> bought = logInWithTickets(3);

        // Three tickets with a threshold of 2: the first two fill an UNLOCKED counter, and the
        // third starts a second, ACTIVE one, giving a total of 2.
        final LoyaltyCounters all = counters(Collections.emptySet());
        assertEquals(2, all.getTotalCount());
        final LoyaltyCounter unlocked = all.getResults().get(0);
        assertEquals("UNLOCKED", unlocked.getStatus());
        assertEquals(2, unlocked.getCurrentCount());
        assertEquals(bought.subList(0, 2), unlocked.getContributingTickets().stream()
                .map(LoyaltyContributingTicket::getTicketId).collect(Collectors.toList()));
        assertEquals(List.of("A", "B"), unlocked.getCounterCriteria().getZoneIds());
        assertNotNull(unlocked.getRedemptionExpiresAt());
        assertEquals("ACTIVE", all.getResults().get(1).getStatus());
        // Filtering by UNLOCKED gives only the first counter.
        assertEquals(List.of(unlocked.getCounterId()), counters(Set.of("UNLOCKED")).getResults().stream()
                .map(LoyaltyCounter::getCounterId).collect(Collectors.toList()));
    }

    @Test
    public void anUnlockedCounterIsRedeemedOnceForAProductBetweenItsZones() throws Exception {
        // Two tickets are just enough to unlock one counter.
        final List<String> bought = logInWithTickets(2);

        final RedeemLoyaltyTicketInfo info = redeemInfo(1, 2).getResponse();
        // Sorted because the order of redeemable products is not fixed.
        assertEquals(List.of("J1", "J2"), info.getRedeemableProducts().stream()
                .map(RedeemableProduct::getJourneyId).sorted().collect(Collectors.toList()));
        assertNull(redeem(info.getRequestReference(), "P1", "J1"));
        // Synced so that the wallet holds the ticket issued by the redemption.
        setup.wallet.syncWallet();
        final List<TicketSummary> wallet = setup.wallet.getAvailableTickets(AvailableTicketsSortOrder.PRODUCT_NAME).getResponse();
        // Two bought tickets plus one redeemed ticket makes 3.
        assertEquals(3, wallet.size());
        assertTrue(wallet.stream().anyMatch(t -> !bought.contains(t.getTicketId()) && t.getProductName().equals("Single")));

        // The counter that was unlocked is now REDEEMED and has a redemption time.
        final LoyaltyCounter redeemed = counters(Collections.emptySet()).getResults().get(0);
        assertEquals("REDEEMED", redeemed.getStatus());
        assertNotNull(redeemed.getRedeemedAt());
        assertEquals(0, counters(Set.of("UNLOCKED")).getTotalCount());
        // No unlocked counter is left, so even the reverse journey is refused.
        assertEquals(LoyaltyError.CODE_NO_REDEEMABLE_COUNTERS_FOUND.intValue(), redeemInfo(2, 1).getError().getCode());
        // The service refuses a second redemption (409, not 202): an underlying network error.
        final Error refused = redeem(info.getRequestReference(), "P2", "J2");
        // The refusal is wrapped as code 200, with the HTTP cause holding 409.
        assertEquals(200, refused.getCode());
        assertEquals(HttpError.DOMAIN_NETWORK_HTTP, refused.getCause().getDomain());
        assertEquals(409, refused.getCause().getCode());
    }

    @Test
    public void loyaltyNeedsALoggedInUserKnownStationsAndAMatchingCounterAndProduct() throws Exception {
        // The no-argument overload is refused before login.
        assertEquals(LoyaltyError.CODE_NO_USER_LOGGED_IN.intValue(), purchase.getLoyaltyCounters().getError().getCode());
        logInWithTickets(2);

        // Station 9 is not among the three stations set.
        assertEquals(LoyaltyError.CODE_STATION_NOT_FOUND.intValue(), redeemInfo(1, 9).getError().getCode());
        // Cedar is in zone C, outside the counter's zones A and B, so no counter can be redeemed
        // for that journey.
        assertEquals(LoyaltyError.CODE_NO_REDEEMABLE_COUNTERS_FOUND.intValue(), redeemInfo(1, 3).getError().getCode());
        final String reference = redeemInfo(1, 2).getResponse().getRequestReference();
        // P1 was offered with journey J1, so P1 paired with J2 is refused as an unknown product.
        assertEquals(LoyaltyError.CODE_PRODUCT_NOT_FOUND.intValue(), redeem(reference, "P1", "J2").getCode());
        // P3 is outside the scheme's products, which gives a counter-not-found error.
        assertEquals(LoyaltyError.CODE_COUNTER_NOT_FOUND.intValue(), redeem(reference, "P3", "J3").getCode());
        // A request reference that was never issued is refused before product or journey are
        // looked at.
        assertEquals(LoyaltyError.CODE_LOYALTY_TICKET_INFO_NOT_FOUND.intValue(), redeem("unknown", "P1", "J1").getCode());
    }
}
