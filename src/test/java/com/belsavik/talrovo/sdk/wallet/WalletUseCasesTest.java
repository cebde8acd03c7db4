/*
 * Tests the wallet use cases against the stub backend: syncing purchases into the local wallet,
 * listing available tickets in each sort order, behaviour when the backend has gone, and the
 * paginated ticket history. The history is read from the backend, since it returns tickets without
 * any sync. Each test logs in and buys through WalletTestSetup itself, because the last test needs
 * a session with no user. Purchases reach the local wallet through a sync, and the offline test
 * shows that purchases made after the last sync stay out of it.
 */
package com.belsavik.talrovo.sdk.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.UseCaseResult;
import com.belsavik.talrovo.sdk.WalletTestSetup;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.error.wallet.WalletError;
import com.belsavik.talrovo.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;
import com.belsavik.talrovo.sdk.models.wallet.TicketHistoryPage;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.models.wallet.WalletContents;
import com.belsavik.talrovo.sdk.models.wallet.WalletStatus;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletUseCasesTest {

    private WalletTestSetup setup;

    @Before
    public void setUp() throws Exception {
        // The setup starts logged out. Tests call login() when they need an account.
        setup = new WalletTestSetup();
    }

    @After
    public void tearDown() {
        setup.close();
    }

    /**
     * Maps tickets to their product names in list order, so order checks compare readable lists.
     */
    private static List<String> names(final List<TicketSummary> tickets) {
        return tickets.stream().map(TicketSummary::getProductName).collect(Collectors.toList());
    }

    @Test
    public void syncKeepsTheAccountsTicketsInTheLocalWallet() throws Exception {
        setup.login();
        assertFalse(setup.wallet.getWalletId().getResponse().isEmpty());
        setup.buy(1, "1,2");
        setup.buy(5, "DAY");
        setup.buy(3, "1,2,1");
        // Before the first sync the status has no sync time at all: null, not a default.
        assertNull(setup.wallet.getWalletStatus().getResponse().getLastSyncedAt());

        final WalletStatus status = setup.wallet.syncWallet().getResponse();
        assertEquals(3, status.getAvailableTicketCount());
        assertEquals(0, status.getHistoricalTicketCount());
        assertTrue(status.getLastSyncedAt() != null);

        final WalletContents contents = setup.wallet.getWalletContents().getResponse();
        // The contents list the newest purchase first, the same order PURCHASE_DATE_NEWEST_FIRST
        // gives below.
        assertEquals(List.of("Return", "Day pass", "Single"), names(contents.getAvailableTickets()));
        assertEquals(status, contents.getStatus());
        assertTrue(setup.wallet.getHistoricalTickets().getResponse().isEmpty());
        final List<TicketDetails> details = setup.wallet.getAllTicketDetails().getResponse();
        // Prices are compared as a set, so the order of getAllTicketDetails does not matter: 250
        // for the single, 600 for the day pass, 450 for the return.
        assertEquals(Set.of(250, 600, 450), details.stream().map(d -> d.getPrice().getAmount()).collect(Collectors.toSet()));
    }

    @Test
    public void availableTicketsInEachSortOrder() throws Exception {
        setup.login();
        setup.buy(1, "1,2");
        setup.buy(5, "DAY");
        setup.buy(3, "1,2,1");
        setup.wallet.syncWallet();
        assertEquals(List.of("Single", "Day pass", "Return"),
                names(setup.wallet.getAvailableTickets(AvailableTicketsSortOrder.PURCHASE_DATE_OLDEST_FIRST).getResponse()));
        assertEquals(List.of("Return", "Day pass", "Single"),
                names(setup.wallet.getAvailableTickets(AvailableTicketsSortOrder.PURCHASE_DATE_NEWEST_FIRST).getResponse()));
        // Sorted alphabetically by product name.
        assertEquals(List.of("Day pass", "Return", "Single"),
                names(setup.wallet.getAvailableTickets(AvailableTicketsSortOrder.PRODUCT_NAME).getResponse()));
        // For expiry order only the count is checked.
        assertEquals(3, setup.wallet.getAvailableTickets(AvailableTicketsSortOrder.EXPIRY_DATE_SOONEST_FIRST).getResponse().size());
    }

    @Test
    public void offlineTheLocalWalletStillAnswersAndAFailedSyncLeavesItAsItWas() throws Exception {
        setup.login();
        setup.buy(1, "1,2");
        final WalletStatus synced = setup.wallet.syncWallet().getResponse();
        // Bought after the last sync, the return exists only on the backend.
        setup.buy(3, "1,2,1");
        // With the stub backend closed, the next sync cannot reach it.
        setup.sdk.backend.close();

        final UseCaseResult<WalletStatus> offline = setup.wallet.syncWallet();
        assertEquals(WalletError.DOMAIN_WALLET, offline.getError().getDomain());
        // The failed sync leaves the stored status equal to the last successful one, and the
        // unsynced return stays out of the list.
        assertEquals(synced, setup.wallet.getWalletStatus().getResponse());
        assertEquals(List.of("Single"), names(setup.wallet.getAvailableTickets(AvailableTicketsSortOrder.PRODUCT_NAME).getResponse()));
    }

    @Test
    public void paginatedHistoryPagesTheAccountsTickets() throws Exception {
        setup.login();
        setup.buy(1, "1,2");
        setup.buy(5, "DAY");
        setup.buy(3, "1,2,1");

        // With no start cursor, a limit of 2 and the last flag false, the results come back
        // without payment card info.
        final TicketHistoryPage first = setup.wallet.getPaginatedTicketHistory(Set.of(), null, null, 2, null, false).getResponse();
        assertEquals(3, first.getTotalCount());
        // The page lists the newest purchase first, taken from the backend, as this test never
        // syncs.
        assertEquals(List.of("Return", "Day pass"), first.getResults().stream().map(t -> t.getProductName()).collect(Collectors.toList()));
        assertNull(first.getResults().get(0).getPaymentCardInfo());
        // The first page's cursor continues the listing, and passing true adds payment card info
        // to the results.
        final TicketHistoryPage second = setup.wallet.getPaginatedTicketHistory(Set.of("ISSUED"), null, null, 2,
                first.getNext().getStart(), true).getResponse();
        assertEquals(List.of("Single"), second.getResults().stream().map(t -> t.getProductName()).collect(Collectors.toList()));
        // A null start cursor marks the last page.
        assertNull(second.getNext().getStart());
        assertEquals(250, second.getResults().get(0).getPrice().getAmount());
        // The masked PAN keeps six leading and four trailing digits.
        assertEquals("411111******1111", second.getResults().get(0).getPaymentCardInfo().getMaskedPan());
        assertEquals("VISA", second.getResults().get(0).getPaymentCardInfo().getPaymentCardType());
    }

    @Test
    public void historyChecksItsArgumentsAndMapsAFailedStatus() throws Exception {
        setup.login();
        // A limit of 1001 is refused with CODE_INVALID_LIMIT.
        assertEquals(WalletError.CODE_INVALID_LIMIT.intValue(),
                setup.wallet.getPaginatedTicketHistory(Set.of(), null, null, 1001, null, false).getError().getCode());
        // The start cursor "-5" gets to the backend, which refuses it with 400. The use case
        // reports code 200 and keeps the HTTP error as the cause.
        final UseCaseResult<TicketHistoryPage> refused = setup.wallet.getPaginatedTicketHistory(Set.of(), null, null, 2, "-5", false);
        assertEquals(200, refused.getError().getCode());
        assertTrue(refused.getError().getCause() instanceof HttpError);
        assertEquals(400, refused.getError().getCause().getCode());
    }

    @Test
    public void notLoggedInTheWalletCannotSync() {
        // Without a login, both sync and history fail with NO_USER_LOGGED_IN.
        assertEquals(WalletError.CODE_NO_USER_LOGGED_IN.intValue(), setup.wallet.syncWallet().getError().getCode());
        assertEquals(WalletError.CODE_NO_USER_LOGGED_IN.intValue(),
                setup.wallet.getPaginatedTicketHistory(Set.of(), null, null, null, null, false).getError().getCode());
        // Reading all ticket details needs no user: it succeeds and returns the empty local
        // wallet.
        assertTrue(setup.wallet.getAllTicketDetails().getResponse().isEmpty());
    }
}
