// The saved-card side of the backend stand-in's payment service (see BackendStub), on the cards
// PurchaseStub keeps per user (its savedCards) and lists as the TOKENIZED_CARDS payment option:
//  - DELETE forc brands/{brandId}/users/{userId}/payment-instruments/{token}: removes the card, 204.
//  - PUT    forc brands/{brandId}/users/{userId}/payment-instruments/{token}, body {field: value}:
//    changes those details of the card and answers it, 200; a detail saved cards do not let change
//    (only label, addressLine1 and postalCode may, as the TOKENIZED_CARDS option says) gives 422.
// A token the user has no card for gives 404, a guest user 403.
//  - POST   forc brands/{brandId}/users/{userId}/authorisations, body {amount, payment:{amount,
//    newCard}, requestReference, rider, reason}: authorises the card for no charge. A card number
//    failing the Luhn check answers {"error":"PAN_INVALID"}, a card past its expiry
//    {"error":"EXPIRED_CARD"}, otherwise {"error":null}; a VERIFY of a card to be saved for an
//    account user then saves it, and a VERIFY for an autoload (processAsCard1) makes the account's
//    autoload paid with that card ("card-" and its last four digits, in StoredValueStub). An amount other than 0 or no new card gives 422; the same request
//    reference answers the same again.
package com.belsavik.talrovo.stubs;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class SavedCardsStub {

    /** The details of a saved card that may change: the editableFields of TOKENIZED_CARDS. */
    static final Set<String> EDITABLE_FIELDS = Set.of("label", "addressLine1", "postalCode");

    record Answer(int status, String body) {
    }

    private final PurchaseStub purchase;
    private final StoredValueStub storedValue;
    private final java.util.Map<String, Answer> authorised = new java.util.concurrent.ConcurrentHashMap<>();

    SavedCardsStub(final PurchaseStub purchase, final StoredValueStub storedValue) {
        this.purchase = purchase;
        this.storedValue = storedValue;
    }

    boolean serves(final String service, final String rest) {
        final String[] path = rest.split("/");
        return service.equals("forc") && (path.length == 6 && path[4].equals("payment-instruments")
                || path.length == 5 && path[4].equals("authorisations"));
    }

    synchronized Answer handle(final String method, final String rest, final String body) throws JSONException {
        final String[] path = rest.split("/");
        if (path.length == 5) {
            return method.equals("POST") ? authorise(path[3], new JSONObject(body)) : error(405, method + " not served");
        }
        final String userId = path[3];
        final String token = java.net.URLDecoder.decode(path[5], java.nio.charset.StandardCharsets.UTF_8);
        if (userId.startsWith(PurchaseStub.GUEST_PREFIX)) {
            return error(403, "a guest has no saved cards");
        }
        final List<JSONObject> cards = purchase.savedCards.getOrDefault(userId, List.of());
        final JSONObject card = cards.stream().filter(c -> token.equals(c.optString("token"))).findFirst().orElse(null);
        if (card == null) {
            return error(404, "no saved card " + token);
        }
        if (method.equals("DELETE")) {
            cards.remove(card);
            return new Answer(204, "");
        }
        if (!method.equals("PUT")) {
            return error(405, method + " not served");
        }
        final JSONObject changes = new JSONObject(body);
        for (final Iterator<String> keys = changes.keys(); keys.hasNext();) {
            final String field = keys.next();
            if (!EDITABLE_FIELDS.contains(field)) {
                return error(422, field + " may not be changed");
            }
        }
        for (final Iterator<String> keys = changes.keys(); keys.hasNext();) {
            final String field = keys.next();
            card.put(field, changes.getString(field));
        }
        return new Answer(200, card.toString());
    }

    private Answer authorise(final String userId, final JSONObject request) throws JSONException {
        final String key = userId + "/" + request.optString("requestReference");
        if (authorised.containsKey(key)) {
            return authorised.get(key);
        }
        final JSONObject payment = request.optJSONObject("payment");
        final JSONObject card = payment == null ? null : payment.optJSONObject("newCard");
        if (card == null || payment.optInt("amount", -1) != 0 || request.getJSONObject("amount").optInt("amount", -1) != 0) {
            return error(422, "a zero amount authorisation of a new card is needed");
        }
        final String pan = card.optString("fullPAN");
        final String[] expiry = card.optString("cardExpiryDate", "0/0").split("/");
        String decline = null;
        if (!PurchaseStub.luhn(pan)) {
            decline = "PAN_INVALID";
        } else if (expiry.length != 2 || java.time.YearMonth.of(2000 + Integer.parseInt(expiry[1]), Integer.parseInt(expiry[0]))
                .isBefore(java.time.YearMonth.now())) {
            decline = "EXPIRED_CARD";
        } else if (request.optString("reason").equals("VERIFY") && card.optBoolean("shouldSave")
                && !userId.startsWith(PurchaseStub.GUEST_PREFIX)) {
            final JSONObject address = card.optJSONObject("address");
            purchase.savedCards.computeIfAbsent(userId, u -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(new JSONObject()
                    .put("cardType", pan.startsWith("4") ? "VISA" : "MASTERCARD")
                    .put("cardholderName", card.getString("cardholderName"))
                    .put("expiryDate", card.getString("cardExpiryDate")).put("firstSix", pan.substring(0, 6))
                    .put("lastFour", pan.substring(pan.length() - 4)).put("token", "TOK-" + java.util.UUID.randomUUID())
                    .put("postalCode", address == null ? null : address.optString("postalCode", null)));
        }
        if (decline == null && request.optString("reason").equals("VERIFY") && card.optBoolean("processAsCard1")
                && !userId.startsWith(PurchaseStub.GUEST_PREFIX)) {
            storedValue.autoloadPaidWith(userId, "card-" + pan.substring(pan.length() - 4));
        }
        final Answer answer = new Answer(200, new JSONObject().put("error", decline == null ? JSONObject.NULL : decline).toString());
        authorised.put(key, answer);
        return answer;
    }

    private static Answer error(final int status, final String message) throws JSONException {
        return new Answer(status, new JSONObject().put("error", message).toString());
    }
}
