// The saved-card side of the backend stand-in's payment service (see BackendStub), on the cards
// PurchaseStub keeps per user (its savedCards) and lists as the TOKENIZED_CARDS payment option:
//  - DELETE forc brands/{brandId}/users/{userId}/payment-instruments/{token}: removes the card, 204.
//  - PUT    forc brands/{brandId}/users/{userId}/payment-instruments/{token}, body {field: value}:
//    changes those details of the card and answers it, 200; a detail saved cards do not let change
//    (only label, addressLine1 and postalCode may, as the TOKENIZED_CARDS option says) gives 422.
// A token the user has no card for gives 404, a guest user 403.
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

    SavedCardsStub(final PurchaseStub purchase) {
        this.purchase = purchase;
    }

    boolean serves(final String service, final String rest) {
        final String[] path = rest.split("/");
        return service.equals("forc") && path.length == 6 && path[4].equals("payment-instruments");
    }

    synchronized Answer handle(final String method, final String rest, final String body) throws JSONException {
        final String[] path = rest.split("/");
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

    private static Answer error(final int status, final String message) throws JSONException {
        return new Answer(status, new JSONObject().put("error", message).toString());
    }
}
