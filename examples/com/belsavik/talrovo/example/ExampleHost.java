/*
 * Runs the SDK from start to end under Robolectric against a local BackendStub: installs the key
 * store stub, builds the SDK with a configuration aimed at the backend's hostname, creates an
 * account, builds, finalises and pays a flat-fare order, syncs the wallet and opens the ticket
 * screen. Each purchase step takes the object the previous one returned: createFlatFareOrder's
 * summary goes into addProductToOrder, its summary into finaliseOrder, and the finalised order
 * into completePurchase. The ticket shown is the first one the wallet lists, so the wallet must be
 * read after the payment.
 */
package com.belsavik.talrovo.example;

import android.os.Looper;
import android.widget.TextView;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.PurchaseUseCases;
import com.belsavik.talrovo.sdk.R;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.models.wallet.TicketSummary;
import com.belsavik.talrovo.sdk.ui.features.ticket.TicketActivity;
import com.belsavik.talrovo.stubs.AndroidKeyStoreStub;
import com.belsavik.talrovo.stubs.BackendStub;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * An example host app, run under Robolectric against the backend stand-in: starts the SDK with its
 * builder, buys a ticket and opens the ticket screen, printing what each call returned and what the
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        // Installed first, before the backend or the SDK exists, so every later call finds it in
        // place.
        AndroidKeyStoreStub.install();
        // The try-with-resources block closes the backend when the block ends, including when a
        // step throws.
        try (BackendStub backend = new BackendStub()) {
            // Points the SDK at backend.hostname(), with no API entitlements and SDK as the only
            // purchase mode.
            final SdkConfiguration cfg = new SdkConfiguration("brand", "Brand", "test", backend.hostname(), List.of(),
                    "GB", "app", "direct", true, new ApiEntitlements(Set.of()), new PurchaseModes(Set.of(PurchaseModes.SDK)));
            final AndroidTalroVoSdk sdk = AndroidTalroVoSdk.builder()
                    .setApplication(RuntimeEnvironment.getApplication()).setSdkConfiguration(cfg).build();
            System.out.println("SDK " + sdk.getIdentifier() + " in app " + sdk.getLocalEnvironmentInfo().getResponse().getClientId());
            System.out.println("account: " + sdk.getAccountUseCases().createAccount("ann@example.org", "secret-123").getResponse().getAccountId());

            final PurchaseUseCases purchase = sdk.getPurchaseUseCases();
            final OrderSummary created = purchase.createFlatFareOrder(List.of("FLAT_FARE"), null, null, null).getResponse();
            created.getAvailableProducts().forEach(p -> System.out.println("product: " + p.getName() + " " + p.getPrice().getAmount()));
            // Takes the first product the created order offers, quantity 1; an empty product list
            // makes get(0) throw IndexOutOfBoundsException and ends the run.
            final OrderSummary order = purchase.addProductToOrder(created, created.getAvailableProducts().get(0), 1).getResponse();
            final FinalisedOrder finalised = purchase.finaliseOrder(order).getResponse();
            System.out.println("finalised order " + finalised.getFinalisedOrderId() + ": " + finalised.getTotalPrice().getAmount()
                    + " " + finalised.getTotalPrice().getCurrencyCode());
            final NewCardPaymentData card = new NewCardPaymentData.Builder().setCardholderName("Ann Lee")
                    .setFullPAN("4111111111111111").setCardExpiryDate("12/39").setSecurityCode("123")
                    .setPostalCode("AB1 2CD").setEmailAddress("ann@example.org").build();
            // Only the error of the payment is printed.
            System.out.println("paid, error: " + purchase.completePurchase(finalised, card, new PurchaseOptions(List.of("2.2.0"))).getError());

            System.out.println("wallet: " + sdk.getWalletUseCases().syncWallet().getResponse());
            // Sorted newest first, so tickets.get(0) below is the ticket just bought.
            final List<TicketSummary> tickets = sdk.getWalletUseCases()
                    .getAvailableTickets(AvailableTicketsSortOrder.PURCHASE_DATE_NEWEST_FIRST).getResponse();
            System.out.println("tickets: " + tickets);

            // the ticket screen, as TicketActivity.startActivity opens it
            final TicketActivity screen = Robolectric.buildActivity(TicketActivity.class, TicketActivity.getIntent(sdk,
                    RuntimeEnvironment.getApplication(), tickets.get(0).getTicketId())).setup().get();
            // The status text is filled in after the activity is set up, so the loop below waits
            // for it.
            final TextView status = screen.findViewById(R.id.ticket_status_textView);
            // Polls at most 200 times with a 50 ms sleep, about 10 seconds in all, running the
            // main looper's queued tasks each round; it stops as soon as the status has text, and
            // after 10 seconds prints whatever is there, possibly empty.
            for (int i = 0; i < 200 && status.length() == 0; i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("ticket screen: title " + screen.getSupportActionBar().getTitle() + ", name "
                    + ((TextView) screen.findViewById(R.id.ticket_name_textView)).getText() + ", status " + status.getText()
                    + ", activate button shown: " + screen.findViewById(R.id.activate_button).isShown());
        }
    }
}
