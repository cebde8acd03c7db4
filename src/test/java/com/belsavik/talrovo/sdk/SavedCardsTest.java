/*
 * Tests the logged-in user's saved cards and the save card info through the purchase facade, on a
 * Robolectric runner. setUp builds a locator with the SDK purchase mode and a facade wired as
 * PurchaseOrdersTest.purchase wires it; tearDown closes the locator after each test.
 * logInWithCards creates an account and seeds the fake payment service with saved cards for that
 * account id. The tests then list, update, remove and save cards, and check which fields may be
 * edited and what needs a logged-in user.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.AndroidPurchaseJobsModule;
import com.belsavik.talrovo.sdk.models.purchase.Card;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.SaveCardInfo;
import com.belsavik.talrovo.sdk.models.purchase.UpdateCardData;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's saved cards and the save card info, through the facade on the locator as the SDK builds it. */
@RunWith(RobolectricTestRunner.class)
public class SavedCardsTest {

    /**
     * Rebuilt for each test in setUp and closed in tearDown, so seeded cards and logins never
     * carry over to another test.
     */
    private SdkCoreLocator sdk;
    private PurchaseUseCases purchase;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkCoreLocator(new ApiEntitlements(Collections.emptySet()), new PurchaseModes(Set.of(PurchaseModes.SDK)));
        purchase = facade(sdk);
    }

    @After
    public void tearDown() {
        sdk.close();
    }

    private static PurchaseUseCases facade(final SdkCoreLocator sdk) {
        final ServiceLocator locator = new ServiceLocator(sdk.locator);
        locator.addModule(new AndroidPurchaseJobsModule("GB", "Brand"));
        return new PurchaseUseCases(locator);
    }

    /** Creates and logs in an account; the payment service holds the given saved cards for it. */
    private void logInWithCards(final String... tokens) throws Exception {
        // The account id is the key that the fake payment service uses to look up this user's
        // saved cards.
        final String accountId = new AccountUseCases(sdk.locator).createAccount("ann@example.org", "secret-123")
                .getResponse().getAccountId();
        final List<JSONObject> cards = new ArrayList<>();
        for (final String token : tokens) {
            // Each card's last four digits are taken from the end of its token, so "tok-1111" is
            // listed as 1111.
            cards.add(new JSONObject().put("token", token).put("cardType", "VISA").put("cardholderName", "Ann")
                    .put("expiryDate", "12/30").put("firstSix", "411111").put("lastFour", token.substring(token.length() - 4))
                    .put("postalCode", "AB1 2CD"));
        }
        // Replaces any cards the account already had; with no tokens, the account has an empty
        // list.
        sdk.backend.purchase.savedCards.put(accountId, cards);
    }

    private List<Card> savedCards() {
        final UseCaseResult<List<Card>> result = purchase.getSavedCards();
        // Fails with the error's text as the message, so a refused listing shows why.
        assertFalse(String.valueOf(result.getError()), result.hasFailed());
        return result.getResponse();
    }

    private Error update(final Card card, final UpdateCardData data) {
        return purchase.updateSavedCard(card, data).getError();
    }

    @Test
    public void savedCardsAreListedChangedAndRemoved() throws Exception {
        logInWithCards("tok-1111", "tok-2222");
        final List<Card> cards = savedCards();
        // Cards come back in the order they were seeded.
        assertEquals(List.of("1111", "2222"), cards.stream().map(Card::getLastFour).collect(Collectors.toList()));

        // Only the label and the postal code are given.
        assertNull(update(cards.get(0), new UpdateCardData("Work", null, null, null, null, null, "ZZ9 9ZZ", null)));
        final Card changed = savedCards().get(0);
        assertEquals("Work", changed.getLabel());
        assertEquals("ZZ9 9ZZ", changed.getPostalCode());

        assertNull(purchase.removeSavedCard(cards.get(1)).getError());
        // Only the first card's token is left.
        assertEquals(List.of("tok-1111"), savedCards().stream().map(Card::getSavedToken).collect(Collectors.toList()));
        // The card is gone: removing it again is refused (404) as an underlying network error.
        final Error gone = purchase.removeSavedCard(cards.get(1)).getError();
        assertEquals(PurchaseError.DOMAIN_PURCHASE, gone.getDomain());
        assertEquals(HttpError.DOMAIN_NETWORK_HTTP, gone.getCause().getDomain());
        assertEquals(404, gone.getCause().getCode());
    }

    @Test
    public void onlyEditableDetailsChangeAndOnlyForALoggedInUser() throws Exception {
        // With no user logged in, the list is empty rather than an error.
        assertTrue(savedCards().isEmpty());
        logInWithCards("tok-1111");

        final Card card = savedCards().get(0);
        // The cardholder name cannot be edited.
        assertEquals(PurchaseError.CODE_CARDHOLDER_NAME_NOT_EDITABLE.intValue(),
                update(card, new UpdateCardData(null, "Bob", null, null, null, null, null, null)).getCode());
        // The city cannot be edited, and the label sent with it is not applied either, as the next
        // check shows.
        assertEquals(PurchaseError.CODE_CITY_NOT_EDITABLE.intValue(),
                update(card, new UpdateCardData("Home", null, null, null, "Leeds", null, null, null)).getCode());
        assertNull(savedCards().get(0).getLabel());
        assertFalse(new AccountUseCases(sdk.locator).accountLogout().hasFailed());
        // After logout, removing a card is refused with the account domain's not-logged-in code,
        // not a purchase code.
        assertEquals(AccountError.CODE_NOT_LOGGED_IN.intValue(), purchase.removeSavedCard(card).getError().getCode());
    }

    @Test
    public void saveCardInfoIsOfferedToAnAccount() throws Exception {
        // Without an account the save card info is refused; logInWithCards with no tokens gives an
        // account that has no cards.
        assertEquals(PurchaseError.CODE_UNSUPPORTED_PAYMENT_METHOD_BY_THE_SERVER.intValue(),
                purchase.getSaveCardInfo().getError().getCode());
        logInWithCards();

        final SaveCardInfo info = purchase.getSaveCardInfo().getResponse();
        assertTrue(info.getNewCardPaymentOption().canSave());
        assertTrue(info.getSupports3ds());
        // The request id from the info is what both saveCard calls pass.
        assertFalse(info.getSaveCardRequestId().isEmpty());

        sdk.backend.brandData.setBrandData("brand", "config", "{\"currencyCode\":\"GBP\"}");
        final NewCardPaymentData.Builder card = new NewCardPaymentData.Builder().setCardholderName("Ann Lee")
                .setCardExpiryDate("12/39").setSecurityCode("123").setPostalCode("AB1 2CD").setShouldSave(true);
        final Error declined = purchase.saveCard(info.getSaveCardRequestId(), card.setFullPAN("4111111111111112").build()).getError();
        // The recursive description serves as the failure message; this number differs from the
        // accepted one only in its last digit.
        assertEquals(declined.getRecursiveErrorDescription(), PurchaseError.CODE_PAN_INVALID.intValue(), declined.getCode());
        assertNull(purchase.saveCard(info.getSaveCardRequestId(), card.setFullPAN("4111111111111111").build()).getError());
        // The saved card is the account's only card, listed by its last four digits.
        assertEquals("1111", savedCards().get(0).getLastFour());
    }

    @Test
    public void saveCardInfoNeedsTheSdkPurchaseMode() throws Exception {
        // The default locator has no purchase mode, so the save card info is refused for want of
        // the SDK mode.
        try (SdkCoreLocator noMode = new SdkCoreLocator()) {
            assertEquals(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND.intValue(),
                    facade(noMode).getSaveCardInfo().getError().getCode());
        }
    }
}
