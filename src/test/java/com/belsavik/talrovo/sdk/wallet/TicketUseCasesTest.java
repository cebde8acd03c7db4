/*
 * Tests the ticket use cases on a wallet that holds two tickets, a single and a day pass, bought
 * from the stub backend and synced into the local wallet in setUp. Each test moves tickets through
 * activation or refund and checks both the successful path and the ticket-error codes for an
 * unknown id or a ticket in the wrong state. The stub backend also records side effects, such as
 * receipt requests, and the tests read these back. Every test starts from a fresh setup and closes
 * it afterwards, so state changes do not carry over from one test to the next.
 */
package com.belsavik.talrovo.sdk.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.WalletTestSetup;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.ticket.TicketError;
import com.belsavik.talrovo.sdk.error.wallet.WalletError;
import com.belsavik.talrovo.sdk.jobs.barcode.BarcodeGenerationResult;
import com.belsavik.talrovo.sdk.jobs.barcode.BarcodeGenerator;
import com.belsavik.talrovo.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.talrovo.sdk.jobs.visval.VisualValidationColours;
import com.belsavik.talrovo.sdk.models.ticket.RefundPreview;
import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;
import com.belsavik.talrovo.sdk.models.ticket_activation.TicketActivationPreview;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.ticket.schema.constants.TicketFormat;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every test works on the same two tickets, whose ids setUp stores in single and dayPass.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketUseCasesTest {

    /**
     * The single's usage period: 2 × 3,600,000 ms = 7,200,000 ms.
     */
    private static final long TWO_HOURS = 2 * 3600_000L;

    private WalletTestSetup setup;
    private String single;
    private String dayPass;

    @Before
    public void setUp() throws Exception {
        // The purchases and the sync below are made by this logged-in account.
        setup = new WalletTestSetup().login();
        single = setup.buy(1, "1,2");
        dayPass = setup.buy(5, "DAY");
        // Without this sync the purchases would exist only on the backend, and the local wallet
        // read by the ticket use cases would be empty.
        setup.wallet.syncWallet();
    }

    @After
    public void tearDown() {
        setup.close();
    }

    /**
     * Ticket failures are told apart by domain and code only. Messages are not checked.
     */
    private static void assertTicketError(final int code, final Error error) {
        assertEquals(TicketError.DOMAIN_TICKET, error.getDomain());
        assertEquals(code, error.getCode());
    }

    @Test
    public void detailsAndSummaryComeFromTheLocalWallet() {
        final TicketDetails details = setup.tickets.getTicketDetails(single).getResponse();
        assertEquals("Single", details.getProductName());
        assertEquals("ISSUED", details.getState());
        assertEquals(250, details.getPrice().getAmount());
        final TicketSummary summary = setup.tickets.getTicketSummary(dayPass).getResponse();
        assertEquals("Day pass", summary.getProductName());
        assertTicketError(TicketError.CODE_TICKET_NOT_FOUND, setup.tickets.getTicketDetails("nope").getError());
        assertTicketError(TicketError.CODE_TICKET_NOT_FOUND, setup.tickets.getTicketSummary("nope").getError());
    }

    @Test
    public void activationPreviewThenConfirmActivatesForTheUsagePeriodAndTheSyncReportsIt() {
        final TicketActivationPreview preview = setup.tickets.requestTicketActivationPreview(single).getResponse();
        // The window is active-until minus activation time, 7,200,000 ms. It is compared as a
        // double with a tolerance of 1 ms.
        assertEquals(TWO_HOURS, preview.getActiveUntil().getTime() - preview.getActivationTime().getTime(), 1);
        // No activations remain after this one, and after the sync the ticket reports exactly one
        // activation.
        assertEquals(Integer.valueOf(0), preview.getRemainingActivationsAfter());
        assertNull(setup.tickets.confirmTicketActivation(preview).getError());

        TicketDetails details = setup.tickets.getTicketDetails(single).getResponse();
        assertEquals("ACTIVE", details.getState());
        assertEquals(preview.getActiveUntil(), details.getActiveUntil());
        // Once the ticket is active, both a direct activation and a second confirmation of the
        // same preview are refused as not activatable, so a preview cannot be replayed.
        assertTicketError(TicketError.CODE_TICKET_NOT_ACTIVATABLE, setup.tickets.activateTicket(single).getError());
        assertTicketError(TicketError.CODE_TICKET_NOT_ACTIVATABLE, setup.tickets.confirmTicketActivation(preview).getError());

        // After the sync the ticket is still active, has one activation and keeps the same end
        // time, so the backend's copy agrees with the local activation.
        setup.wallet.syncWallet();
        details = setup.tickets.getTicketDetails(single).getResponse();
        assertEquals("ACTIVE", details.getState());
        assertEquals(1, details.getActivations());
        assertEquals(preview.getActiveUntil(), details.getActiveUntil());
    }

    @Test
    public void activateTicketActivatesInOneStep() {
        assertNull(setup.tickets.activateTicket(dayPass).getError());
        assertEquals("ACTIVE", setup.tickets.getTicketSummary(dayPass).getResponse().getState());
        // The day pass's own rule: active until just before the next day start, 03:00 local time.
        final Calendar activeUntil = Calendar.getInstance();
        // Adding one second moves the end time onto the next day start. For example, 02:59:59 plus
        // 1000 ms gives 03:00:00, so hour 3 and minute 0. Calendar reads the time in the default
        // time zone.
        activeUntil.setTimeInMillis(setup.tickets.getTicketDetails(dayPass).getResponse().getActiveUntil().getTime() + 1000);
        assertEquals(List.of(3, 0), List.of(activeUntil.get(Calendar.HOUR_OF_DAY), activeUntil.get(Calendar.MINUTE)));
        assertTicketError(TicketError.CODE_TICKET_NOT_FOUND, setup.tickets.activateTicket("nope").getError());
    }

    @Test
    public void refundGivesBackThePriceLessTheFeeAndTheTicketLeavesTheAvailableList() {
        final RefundPreview preview = setup.tickets.requestTicketRefundPreview(dayPass).getResponse();
        // The day pass cost 600 and the fee of 60 is taken off, so 600 − 60 = 540 is refunded.
        assertEquals(600, preview.getPaidAmount().getAmount());
        assertEquals(60, preview.getRefundFee().getAmount());
        assertEquals(540, preview.getRefundAmount().getAmount());
        assertNull(setup.tickets.confirmTicketRefund(preview).getError());

        final List<TicketSummary> available = setup.wallet.getAvailableTickets(AvailableTicketsSortOrder.PRODUCT_NAME).getResponse();
        // The refunded ticket leaves the available list without a new sync, leaving only the
        // single. It then heads the history with the state REFUNDED.
        assertEquals(List.of(single), available.stream().map(TicketSummary::getTicketId).toList());
        assertEquals("REFUNDED", setup.wallet.getHistoricalTickets().getResponse().get(0).getState());

        // The single is activated first, and an active single is refused a refund preview.
        setup.tickets.activateTicket(single);
        assertTicketError(TicketError.CODE_TICKET_NOT_REFUNDABLE, setup.tickets.requestTicketRefundPreview(single).getError());
        assertTicketError(TicketError.CODE_TICKET_NOT_FOUND, setup.tickets.requestTicketRefundPreview("nope").getError());
    }

    @Test
    public void receiptIsSentForATicketOfTheWallet() {
        assertNull(setup.tickets.requestTicketReceipt(single).getError());
        // The stub backend records each receipt request, so one entry means one request, made for
        // this ticket and the account's email.
        assertEquals(1, setup.sdk.backend.tickets.receipts.size());
        assertEquals(single, setup.sdk.backend.tickets.receipts.get(0).ticketId());
        assertEquals("ann@example.org", setup.sdk.backend.tickets.receipts.get(0).email());
        assertTicketError(TicketError.CODE_TICKET_NOT_FOUND, setup.tickets.requestTicketReceipt("nope").getError());
    }

    @Test
    public void barcodeOfAnActiveTicketOnly() {
        // While the ticket is only issued, the generator is refused. It needs an active ticket.
        assertTicketError(TicketError.CODE_TICKET_NOT_ACTIVE, setup.tickets.getBarcodeGenerator(single).getError());
        setup.tickets.activateTicket(single);
        final BarcodeGenerator generator = setup.tickets.getBarcodeGenerator(single).getResponse();
        final BarcodeGenerationResult result = generator.getPrimaryBarcode();
        assertEquals(TicketFormat.AZTEC_RSP8, result.getBarcode().getTicketFormat());
        // The payload is base64. Decoded, it begins with the ticket id followed by a '|'
        // separator.
        assertTrue(new String(java.util.Base64.getDecoder().decode(result.getBarcode().getPayload())).startsWith(single + "|"));
        assertTicketError(TicketError.CODE_TICKET_NOT_FOUND, setup.tickets.getBarcodeGenerator("nope").getError());
    }

    @Test
    public void visualValidationColoursOfAnActiveTicketOnly() {
        // Refused while the day pass is still issued.
        assertTicketError(TicketError.CODE_TICKET_NOT_ACTIVE,
                setup.tickets.getVisualValidationColoursGenerator(dayPass, false).getError());
        setup.tickets.activateTicket(dayPass);
        // The single is activated too, so that its colours can be compared with the day pass's
        // colours below.
        setup.tickets.activateTicket(single);
        final VisualValidationColours colours =
                setup.tickets.getVisualValidationColoursGenerator(dayPass, true).getResponse().calculateColours();
        // Three colours, the first in #RRGGBB form with upper-case hex. With true passed in, EMV
        // is reported as required.
        assertEquals(3, colours.getColours().size());
        assertTrue(colours.getColours().get(0).matches("#[0-9A-F]{6}"));
        assertTrue(colours.getEmvRequired());
        // The two tickets give different colour sets, so the colours depend on the ticket.
        assertTrue(!colours.getColours().equals(
                setup.tickets.getVisualValidationColoursGenerator(single, true).getResponse().calculateColours().getColours()));
    }

    @Test
    public void notLoggedInRefundAndReceiptAreRefused() {
        // Logs out through the use case taken straight from the locator. The ticket facade then
        // sees no logged-in user.
        setup.sdk.locator.get(com.belsavik.talrovo.sdk.jobs.account.logout.AccountLogoutUseCase.class).execute();
        assertEquals(WalletError.CODE_NO_USER_LOGGED_IN.intValue(), setup.tickets.requestTicketRefundPreview(single).getError().getCode());
        assertEquals(WalletError.CODE_NO_USER_LOGGED_IN.intValue(), setup.tickets.requestTicketReceipt(single).getError().getCode());
    }
}
