// Stand-in for the ticketing backend's purchase side, served through BackendStub (field purchase):
//  - broker products/lookup (POST {"criteria":{"criteriaData":[{"key","value"|"values"}]}}): the
//    catalogue products with a selection key among "selectionKeys", a fulfilment type among the
//    comma-joined "fulfilmentTypes", and, for account based (ABT_*) products, a "tokenId"; {"lookupData":[...]}.
//  - broker fees/calculate (POST {"lineItemSummaries":[{"productId","quantity"}]}): the sum of the
//    products' transaction fees times their quantities, {"transactionFee":{"currencyCode","amount"}};
//    an unknown product gives 404.
//  - forc brands/{brandId}/users/{userId}/payment-instruments?totalPurchaseAmount=n (GET): the
//    payment options for that user and amount, {"items":[...]}: new cards (savable for an account
//    user), the user's saved cards, a split payment from 200 up, Google Pay.
// State is in memory: the product catalogue (a few products with prices) and the cards saved per
// user.
package com.belsavik.talrovo.stubs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseStub {

    /** A status and a JSON body to answer with. */
    public record Answer(int status, String body) {
    }

    /** Users whose id starts with this are guests (not logged in). */
    public static final String GUEST_PREFIX = "guest-";

    private final List<JSONObject> catalogue = new ArrayList<>();
    /** Saved cards by user id, as the TOKENIZED_CARDS option lists them. */
    public final Map<String, List<JSONObject>> savedCards = new ConcurrentHashMap<>();

    PurchaseStub() {
        catalogue.add(product(1, "Single", 250, null, false, "1,2", "MOBILE"));
        catalogue.add(product(2, "Single", 250, null, false, "2,1", "MOBILE"));
        catalogue.add(product(3, "Return", 450, null, false, "1,2,1", "MOBILE"));
        catalogue.add(product(4, "Flat fare", 200, 30, false, "FLAT_FARE", "MOBILE"));
        catalogue.add(product(5, "Day pass", 600, null, true, "DAY", "MOBILE"));
        catalogue.add(product(6, "Tap and ride day cap", 500, null, true, "ABT", "ABT_PURCHASED"));
    }

    private static JSONObject product(final int id, final String name, final int price, final Integer fee,
                                      final boolean accountRequired, final String selectionKey,
                                      final String fulfilmentType) {
        try {
            return new JSONObject().put("id", id).put("name", name).put("fareType", "ADULT")
                    .put("externalProductReference", "P" + id).put("journeyId", "J" + id).put("maxQuantity", 10)
                    .put("price", new JSONObject().put("currencyCode", "GBP").put("amount", price))
                    .put("transactionFee", fee == null ? JSONObject.NULL : fee).put("accountRequired", accountRequired)
                    .put("subBrandId", "rail").put("fulfilmentTypes", new JSONArray().put(fulfilmentType))
                    .put("selectionKeys", new JSONArray().put(selectionKey));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    boolean serves(final String service, final String rest) {
        return (service.equals("broker") && (rest.equals("products/lookup") || rest.equals("fees/calculate")))
                || service.equals("forc");
    }

    Answer handle(final String method, final String service, final String rest, final String query, final String body)
            throws JSONException {
        if (rest.equals("products/lookup") && method.equals("POST")) {
            return lookup(new JSONObject(body));
        } else if (rest.equals("fees/calculate") && method.equals("POST")) {
            return fee(new JSONObject(body));
        }
        final String[] path = rest.split("/");
        // brands/{brandId}/users/{userId}/...
        if (path.length == 5 && path[4].equals("payment-instruments") && method.equals("GET")) {
            return paymentInstruments(path[3], Integer.parseInt(queryValue(query, "totalPurchaseAmount")));
        }
        return new Answer(404, "{\"error\":\"no " + method + " " + service + "/" + rest + "\"}");
    }

    private Answer lookup(final JSONObject request) throws JSONException {
        final Set<String> selectionKeys = new HashSet<>();
        final Set<String> fulfilmentTypes = new HashSet<>();
        String tokenId = null;
        final JSONArray criteria = request.getJSONObject("criteria").getJSONArray("criteriaData");
        for (int i = 0; i < criteria.length(); i++) {
            final JSONObject criterion = criteria.getJSONObject(i);
            switch (criterion.getString("key")) {
                case "selectionKeys" -> selectionKeys.addAll(strings(criterion.getJSONArray("values")));
                case "fulfilmentTypes" -> fulfilmentTypes.addAll(List.of(criterion.getString("value").split(",")));
                case "tokenId" -> tokenId = criterion.getString("value");
                default -> {
                    return new Answer(400, "{\"error\":\"unknown criterion " + criterion.getString("key") + "\"}");
                }
            }
        }
        final JSONArray found = new JSONArray();
        for (final JSONObject product : catalogue) {
            if (strings(product.getJSONArray("selectionKeys")).stream().anyMatch(selectionKeys::contains)
                    && strings(product.getJSONArray("fulfilmentTypes")).stream().anyMatch(fulfilmentTypes::contains)
                    && (!product.getJSONArray("fulfilmentTypes").getString(0).startsWith("ABT") || tokenId != null)) {
                final JSONObject answer = new JSONObject(product.toString());
                answer.remove("selectionKeys");
                found.put(answer);
            }
        }
        return new Answer(200, new JSONObject().put("lookupData", found).toString());
    }

    private Answer fee(final JSONObject request) throws JSONException {
        final JSONArray lineItems = request.getJSONArray("lineItemSummaries");
        int fee = 0;
        for (int i = 0; i < lineItems.length(); i++) {
            final JSONObject product = product(lineItems.getJSONObject(i).getInt("productId"));
            if (product == null) {
                return new Answer(404, "{\"error\":\"no product " + lineItems.getJSONObject(i).getInt("productId") + "\"}");
            }
            fee += product.optInt("transactionFee", 0) * lineItems.getJSONObject(i).getInt("quantity");
        }
        return new Answer(200, new JSONObject().put("transactionFee",
                new JSONObject().put("currencyCode", "GBP").put("amount", fee)).toString());
    }

    /** The catalogue product with that id, or null. */
    JSONObject product(final int id) {
        return catalogue.stream().filter(p -> p.optInt("id") == id).findFirst().orElse(null);
    }

    private Answer paymentInstruments(final String userId, final int totalPurchaseAmount) throws JSONException {
        final boolean account = !userId.startsWith(GUEST_PREFIX);
        final JSONArray items = new JSONArray();
        items.put(new JSONObject().put("type", "NEW_CARDS").put("supports3ds", true).put("ableToSave", account)
                .put("requiredFields", new JSONArray().put("cardholderName").put("postalCode"))
                .put("countriesRequiringState", new JSONObject().put("US", new JSONArray().put("CA").put("NY"))));
        final List<JSONObject> cards = savedCards.getOrDefault(userId, List.of());
        if (account && !cards.isEmpty()) {
            items.put(new JSONObject().put("type", "TOKENIZED_CARDS").put("cards", new JSONArray(cards))
                    .put("editableFields", new JSONArray().put("label").put("addressLine1").put("postalCode")));
        }
        if (totalPurchaseAmount >= 200) {
            items.put(new JSONObject().put("type", "SPLIT_PAYMENT").put("minSplitAmount", 100));
        }
        items.put(new JSONObject().put("type", "GOOGLE_PAY").put("gateway", "stand-in-gateway")
                .put("gatewayMerchantId", "merchant-1").put("networks", new JSONArray().put("VISA").put("MASTERCARD"))
                .put("methods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS")));
        return new Answer(200, new JSONObject().put("items", items).toString());
    }

    static List<String> strings(final JSONArray array) throws JSONException {
        final List<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            strings.add(array.getString(i));
        }
        return strings;
    }

    static String queryValue(final String query, final String key) {
        for (final String pair : query == null ? new String[0] : query.split("&")) {
            final String[] keyValue = pair.split("=", 2);
            if (keyValue[0].equals(key) && keyValue.length == 2) {
                return java.net.URLDecoder.decode(keyValue[1], java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
