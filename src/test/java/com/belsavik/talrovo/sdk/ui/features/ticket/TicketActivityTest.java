/*
 * Runs TicketActivity end to end under Robolectric against the stub backend. Each test builds an
 * SDK from an explicit configuration, buys and syncs a ticket through the account, purchase and
 * wallet facades, then opens the screen with the SDK's own intent. The screen fills in its views
 * only after its data arrives, so the helpers sleep and idle the main looper until the status text
 * appears, and only then do the assertions run. The host-supplied action records the id of the
 * ticket it ran for, which shows that actions are wired to the right ticket.
 */
package com.belsavik.talrovo.sdk.ui.features.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.PurchasePaymentTest;
import com.belsavik.talrovo.sdk.PurchaseUseCases;
import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfiguration;
import com.belsavik.talrovo.sdk.ui.configuration.screens.ticket.TicketAction;
import com.belsavik.talrovo.stubs.AndroidKeyStoreStub;
import com.belsavik.talrovo.stubs.BackendStub;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ticket screen opened as a host opens it, for a ticket bought and synced through the SDK's facades. */
@RunWith(RobolectricTestRunner.class)
public class TicketActivityTest {

    private BackendStub backend;
    private AndroidTalroVoSdk sdk;
    /**
     * Ticket ids passed to the Receipt action, in click order. The list is copy-on-write, so
     * appends and reads need no locking.
     */
    private final List<String> clicked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Installed first, before anything that needs the Android keystore, which Robolectric does
        // not provide.
        AndroidKeyStoreStub.install();
        backend = new BackendStub();
        final Application app = RuntimeEnvironment.getApplication();
        final UiConfiguration ui = new UiConfiguration();
        // The provider is called for each ticket, so each Receipt action holds the id of its own
        // ticket.
        ui.getTicketScreenConfiguration().setTicketActionsProvider(ticket ->
                List.of(new TicketAction("Receipt", () -> clicked.add(ticket.getTicketId()))));
        sdk = AndroidTalroVoSdk.builder().setApplication(app).setUiConfiguration(ui).setSdkConfiguration(new SdkConfiguration("brand", "Brand",
                "test", backend.hostname(), Collections.emptyList(), "GB", "app", "direct", true,
                new ApiEntitlements(Collections.emptySet()), new PurchaseModes(Set.of(PurchaseModes.SDK)), null)).build();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /**
     * Walks through a full purchase: create an account, order one unit of the first flat-fare
     * product, finalise the order, pay by card, then sync. The ticket use cases read the local
     * wallet, so without the sync the screen would find no ticket.
     */
    private String buyTicket() {
        sdk.getAccountUseCases().createAccount("ann@example.org", "secret-123");
        final PurchaseUseCases purchase = sdk.getPurchaseUseCases();
        final OrderSummary created = purchase.createFlatFareOrder(List.of("FLAT_FARE"), null, null, null).getResponse();
        final FinalisedOrder order = purchase.finaliseOrder(purchase.addProductToOrder(created,
                created.getAvailableProducts().get(0), 1).getResponse()).getResponse();
        purchase.completePurchase(order, PurchasePaymentTest.card("4111111111111111", "12/39", "ann@example.org"),
                new PurchaseOptions(List.of("2.2.0")));
        sdk.getWalletUseCases().syncWallet();
        // Only one ticket is bought, so the first entry in the list is that ticket.
        return sdk.getWalletUseCases().getAvailableTickets(AvailableTicketsSortOrder.PRODUCT_NAME).getResponse().get(0).getTicketId();
    }

    /** Opens the screen with the intent startActivity makes, and idles until the fragment has shown its result. */
    private TicketActivity open(final String ticketId) throws InterruptedException {
        // setup() creates, starts and resumes the activity, which begins loading, and the wait
        // follows.
        final TicketActivity activity = Robolectric.buildActivity(TicketActivity.class,
                TicketActivity.getIntent(sdk, RuntimeEnvironment.getApplication(), ticketId)).setup().get();
        idleUntil(() -> status(activity).length() > 0);
        return activity;
    }

    private static void idleUntil(final BooleanSupplier shown) throws InterruptedException {
        // Polls at most 200 times with a 50 ms sleep each time, about ten seconds in all, and
        // idles the main looper on each pass so that posted UI updates run. On timeout it returns
        // quietly and leaves the caller's next assertion to report the failure.
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String status(final TicketActivity activity) {
        return ((TextView) activity.findViewById(R.id.ticket_status_textView)).getText().toString();
    }

    @Test
    public void showsTheTicketActivatesItWithItsBarcodeAndRunsItsAction() throws Exception {
        final String ticketId = buyTicket();
        final TicketActivity activity = open(ticketId);
        assertEquals("Flat fare", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Flat fare", ((TextView) activity.findViewById(R.id.ticket_name_textView)).getText().toString());
        assertEquals("ISSUED", status(activity));
        final ImageView barcode = activity.findViewById(R.id.barcode_imageView);
        // An issued ticket has no barcode to show, so the image stays GONE until activation.
        assertEquals(View.GONE, barcode.getVisibility());

        // The status changes only after the screen has handled the activation, so the test waits
        // for the text instead of asserting at once.
        activity.findViewById(R.id.activate_button).performClick();
        idleUntil(() -> status(activity).equals("ACTIVE"));
        assertEquals("ACTIVE", status(activity));
        assertEquals(View.VISIBLE, barcode.getVisibility());
        assertNotNull(barcode.getDrawable());

        final RecyclerView actions = activity.findViewById(R.id.ticket_actions_recyclerView);
        // The provider gives a single action, so the first child is the Receipt row.
        final View receipt = actions.getChildAt(0);
        assertEquals("Receipt", ((TextView) receipt.findViewById(R.id.action_button_textView)).getText().toString());
        // Clicking the row runs the action the provider built for this ticket, which records its
        // id.
        receipt.performClick();
        assertEquals(List.of(ticketId), clicked);
    }

    @Test
    public void anUnknownTicketShowsTheUseCaseError() throws Exception {
        final TicketActivity activity = open("nope");
        // The expected text is computed from the same use case, so the screen must show the
        // error's full recursive description, not a fixed message.
        assertEquals(sdk.getTicketUseCases().getTicketSummary("nope").getError().getRecursiveErrorDescription(), status(activity));
        // With no summary loaded, the name field keeps its empty text.
        assertEquals("", ((TextView) activity.findViewById(R.id.ticket_name_textView)).getText().toString());
    }
}
