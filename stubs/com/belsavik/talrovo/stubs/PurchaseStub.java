// Stand-in for the ticketing backend's purchase side, served through BackendStub (field purchase):
//  - broker products/lookup (POST {"criteria":{"criteriaData":[{"key","value"|"values"}]}}): the
//    catalogue products with a selection key among "selectionKeys", a fulfilment type among the
//    comma-joined "fulfilmentTypes", and, for account based (ABT_*) products, a "tokenId"; {"lookupData":[...]}.
//  - broker fees/calculate (POST {"lineItemSummaries":[{"productId","quantity"}]}): the sum of the
//    products' transaction fees times their quantities, {"transactionFee":{"currencyCode","amount"}};
//    an unknown product gives 404.
//  - forc brands/{brandId}/users/{userId}/payment-instruments?totalPurchaseAmount=n (GET): the
//    payment options for that user and amount, {"items":[...]}: new cards (savable for an account
//    user), the user's saved cards, the user's stored value (SVA, StoredValueStub's balance and ledger
//    position of that account) when it holds some, cash at the cash provider (CASH, for an account
//    user: its url at the stand-in, /cash/barcodes, biller id and UPC), a split
//    payment from 200 up, Google Pay.
//  - forc brands/{brandId}/users/{userId}/purchases (POST, the body as BackendStub decrypted it):
//    checks the amount due against the catalogue (prices and fees of the line items), that the
//    payments add up to it and can be read (a card number that passes the Luhn check, else 400
//    PAN_INVALID; a saved card
//    of the user, the stored value at its ledger position), declines a card past its expiry (402
//    EXPIRED_CARD), an amount that does not match (422 AMOUNT_MISMATCH), an unknown saved card (402
//    DECLINED), too little stored value (402 INSUFFICIENT_FUNDS) or a moved ledger (409
//    STORED_VALUE_ALTERED); a new card with 3DS versions gets a CHALLENGE whose acsUrl is the card
//    issuer's page at the stand-in (https://{hostname}/acs/{purchaseId}): a POST there of the
//    challenge payload, as the page sends it once the rider passed the challenge, completes the
//    payment (passChallenge) and the same request then answers SUCCESS; otherwise it records
//    the purchase and the tickets it issues for the user (one per quantity) and answers SUCCESS
//    with their ids. The same request reference answers the same again. A stored value payment is
//    taken from StoredValueStub's balance and moves its ledger position.
//  - forc brands/{brandId}/users/{userId}/external-orders (POST {orderId, requestReference,
//    lineItems, totalPrice}): an order paid elsewhere; checks the total against the catalogue
//    prices (422 AMOUNT_MISMATCH) and issues its tickets, {"purchaseId","outcome":"SUCCESS","ticketIds"}.
// Each ticket issued takes its product's rules (validityDays, maxActivations, usagePeriod), the
// card that paid for it (paymentCardInfo: maskedPan, paymentCardType) and counts toward the user's
// loyalty counters (LoyaltyStub); a ticket redeemed from a loyalty counter is issued here too.
// State is in memory: the product catalogue (a few products with prices and ticket rules), the
// cards saved and the tickets issued, per user.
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
    /** Tickets issued by user id, for the wallet to list: {ticketId, purchaseId, productId, name, price, fareType,
     * productReference, issuedAt}; TicketsStub serves them. */
    public final Map<String, List<JSONObject>> tickets = new ConcurrentHashMap<>();
    private final StoredValueStub storedValue;
    private final LoyaltyStub loyalty;
    private final Map<String, Answer> answered = new ConcurrentHashMap<>();
    /** Purchases waiting for their 3DS challenge, by purchase id: {userId, request}. */
    private final Map<String, JSONObject> challenges = new ConcurrentHashMap<>();
    private int purchaseCount;
    /** The stand-in's own address, "https://localhost:PORT", where the issuer's page and the cash provider are. */
    String baseUrl;

    PurchaseStub(final StoredValueStub storedValue, final LoyaltyStub loyalty) {
        this.storedValue = storedValue;
        this.loyalty = loyalty;
        catalogue.add(product(1, "Single", 250, null, false, "1,2", "MOBILE", 30, 1, "DURATION=H2"));
        catalogue.add(product(2, "Single", 250, null, false, "2,1", "MOBILE", 30, 1, "DURATION=H2"));
        catalogue.add(product(3, "Return", 450, null, false, "1,2,1", "MOBILE", 30, 2, "DURATION=H2"));
        catalogue.add(product(4, "Flat fare", 200, 30, false, "FLAT_FARE", "MOBILE", 7, 1, "DURATION=U90"));
        catalogue.add(product(5, "Day pass", 600, null, true, "DAY", "MOBILE", 90, 1,
                "DURATION=D1,ALIGNMENT=D,DAYSTART=03:00:00"));
        catalogue.add(product(6, "Tap and ride day cap", 500, null, true, "ABT", "ABT_PURCHASED", 1, 1,
                "DURATION=D1,ALIGNMENT=D,DAYSTART=03:00:00"));
    }

    private static JSONObject product(final int id, final String name, final int price, final Integer fee,
                                      final boolean accountRequired, final String selectionKey,
                                      final String fulfilmentType, final int validityDays,
                                      final int maxActivations, final String usagePeriod) {
        try {
            return new JSONObject().put("id", id).put("name", name).put("fareType", "ADULT")
                    .put("externalProductReference", "P" + id).put("journeyId", "J" + id).put("maxQuantity", 10)
                    .put("price", new JSONObject().put("currencyCode", "GBP").put("amount", price))
                    .put("transactionFee", fee == null ? JSONObject.NULL : fee).put("accountRequired", accountRequired)
                    .put("subBrandId", "rail").put("fulfilmentTypes", new JSONArray().put(fulfilmentType))
                    .put("selectionKeys", new JSONArray().put(selectionKey)).put("validityDays", validityDays)
                    .put("maxActivations", maxActivations).put("usagePeriod", usagePeriod);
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
        if (path.length == 5 && path[4].equals("purchases") && method.equals("POST")) {
            return purchase(path[3], new JSONObject(body));
        }
        if (path.length == 5 && path[4].equals("external-orders") && method.equals("POST")) {
            return externalOrder(path[3], new JSONObject(body));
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
        if (account && storedValue.balance(userId) > 0) {
            items.put(new JSONObject().put("type", "SVA").put("storedValueHealthStatus", "HEALTHY")
                    .put("ledgerPosition", ledgerPosition(userId)).put("storedValuePots", new JSONObject().put("primary",
                            new JSONObject().put("amount", storedValue.balance(userId)).put("currencyCode", "GBP"))));
        }
        if (account) {
            items.put(new JSONObject().put("type", "CASH").put("items", new JSONArray().put(new JSONObject()
                    .put("type", "INCOMM").put("url", baseUrl + "/cash/barcodes")
                    .put("lowerLimit", StoredValueStub.MINIMUM_TOP_UP).put("upperLimit", StoredValueStub.MAXIMUM_TOP_UP)
                    .put("billerId", StoredValueStub.CASH_BILLER_ID).put("upc", StoredValueStub.CASH_UPC))));
        }
        if (totalPurchaseAmount >= 200) {
            items.put(new JSONObject().put("type", "SPLIT_PAYMENT").put("minSplitAmount", 100));
        }
        items.put(new JSONObject().put("type", "GOOGLE_PAY").put("gateway", "stand-in-gateway")
                .put("gatewayMerchantId", "merchant-1").put("networks", new JSONArray().put("VISA").put("MASTERCARD"))
                .put("methods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS")));
        return new Answer(200, new JSONObject().put("items", items).toString());
    }

    private String ledgerPosition(final String userId) {
        return Integer.toString(storedValue.ledgerPosition(userId));
    }

    private synchronized Answer purchase(final String userId, final JSONObject request) throws JSONException {
        final String reference = request.getString("requestReference");
        if (answered.containsKey(userId + "/" + reference)) {
            return answered.get(userId + "/" + reference);
        }
        final JSONArray lineItems = request.getJSONArray("lineItems");
        int due = 0;
        for (int i = 0; i < lineItems.length(); i++) {
            final JSONObject product = product(lineItems.getJSONObject(i).getInt("productId"));
            if (product == null) {
                return new Answer(404, "{\"error\":\"UNKNOWN_PRODUCT\"}");
            }
            due += (product.getJSONObject("price").getInt("amount") + product.optInt("transactionFee", 0))
                    * lineItems.getJSONObject(i).getInt("quantity");
        }
        final JSONArray payments = request.getJSONArray("payments");
        int paid = 0;
        for (int i = 0; i < payments.length(); i++) {
            paid += payments.getJSONObject(i).getInt("amount");
        }
        if (request.getJSONObject("amountDue").getInt("amount") != due || paid != due) {
            return new Answer(422, "{\"error\":\"AMOUNT_MISMATCH\"}");
        }
        boolean challenge = false;
        for (int i = 0; i < payments.length(); i++) {
            final JSONObject payment = payments.getJSONObject(i);
            if (payment.has("newCard")) {
                final JSONObject card = payment.getJSONObject("newCard");
                if (!luhn(card.optString("fullPAN"))) {
                    return new Answer(400, "{\"error\":\"PAN_INVALID\"}");
                }
                final String[] expiry = card.getString("cardExpiryDate").split("/");
                if (java.time.YearMonth.of(2000 + Integer.parseInt(expiry[1]), Integer.parseInt(expiry[0]))
                        .isBefore(java.time.YearMonth.now())) {
                    return new Answer(402, "{\"error\":\"EXPIRED_CARD\"}");
                }
                challenge |= payment.has("auth3DS")
                        && payment.getJSONObject("auth3DS").getJSONArray("supported3DSVersions").length() > 0;
            } else if (payment.has("savedCard")) {
                final String token = payment.getJSONObject("savedCard").getString("token");
                if (savedCards.getOrDefault(userId, List.of()).stream().noneMatch(c -> token.equals(c.optString("token")))) {
                    return new Answer(402, "{\"error\":\"DECLINED\"}");
                }
            } else if (payment.has("storedValue")) {
                if (!ledgerPosition(userId).equals(payment.getJSONObject("storedValue").optString("ledgerPosition"))) {
                    return new Answer(409, "{\"error\":\"STORED_VALUE_ALTERED\"}");
                }
                if (storedValue.balance(userId) < payment.getInt("amount")) {
                    return new Answer(402, "{\"error\":\"INSUFFICIENT_FUNDS\"}");
                }
            } else {
                return new Answer(400, "{\"error\":\"UNREADABLE_PAYMENT_DATA\"}");
            }
        }
        final String purchaseId = "PUR-" + (++purchaseCount);
        final JSONObject answer = new JSONObject().put("purchaseId", purchaseId);
        if (challenge) {
            challenges.put(purchaseId, new JSONObject().put("userId", userId).put("request", request));
            answer.put("outcome", "CHALLENGE").put("ticketIds", new JSONArray()).put("challenge", new JSONObject()
                    .put("threeDSTransactionId", "3DS-" + purchaseId).put("acsUrl", baseUrl + "/acs/" + purchaseId)
                    .put("challengePayload", reference));
            return remember(userId, reference, answer);
        }
        return remember(userId, reference, pay(userId, purchaseId, request, answer));
    }

    /**
     * The card issuer's challenge page: the rider passed the challenge of that purchase, whose
     * payload the page sends; the payment completes as one without a challenge would.
     */
    synchronized boolean passChallenge(final String purchaseId, final String payload) throws JSONException {
        final JSONObject pending = challenges.get(purchaseId);
        if (pending == null || !pending.getJSONObject("request").getString("requestReference").equals(payload)) {
            return false;
        }
        challenges.remove(purchaseId);
        remember(pending.getString("userId"), payload, pay(pending.getString("userId"), purchaseId,
                pending.getJSONObject("request"), new JSONObject().put("purchaseId", purchaseId)));
        return true;
    }

    private JSONObject pay(final String userId, final String purchaseId, final JSONObject request, final JSONObject answer)
            throws JSONException {
        final JSONArray lineItems = request.getJSONArray("lineItems");
        final JSONArray payments = request.getJSONArray("payments");
        answer.put("outcome", "SUCCESS").put("ticketIds", issueTickets(userId, purchaseId, lineItems, payingCard(userId, payments)));
        for (int i = 0; i < payments.length(); i++) {
            final JSONObject payment = payments.getJSONObject(i);
            if (payment.has("storedValue")) {
                answer.put("balance", new JSONObject().put("amount", storedValue.spend(userId, payment.getInt("amount")))
                        .put("currencyCode", "GBP"));
            } else if (payment.has("newCard") && payment.getJSONObject("newCard").optBoolean("shouldSave")
                    && !userId.startsWith(GUEST_PREFIX)) {
                final JSONObject card = payment.getJSONObject("newCard");
                final String pan = card.getString("fullPAN");
                savedCards.computeIfAbsent(userId, u -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(new JSONObject()
                        .put("cardType", pan.startsWith("4") ? "VISA" : "MASTERCARD")
                        .put("cardholderName", card.getString("cardholderName"))
                        .put("expiryDate", card.getString("cardExpiryDate")).put("firstSix", pan.substring(0, 6))
                        .put("lastFour", pan.substring(pan.length() - 4)).put("token", "TOK-" + purchaseId)
                        .put("postalCode", card.getJSONObject("address").optString("postalCode", null)));
            }
        }
        return answer;
    }

    /** The first card of the payments, {maskedPan, paymentCardType}, or null when no card paid. */
    private JSONObject payingCard(final String userId, final JSONArray payments) throws JSONException {
        for (int i = 0; i < payments.length(); i++) {
            final JSONObject payment = payments.getJSONObject(i);
            if (payment.has("newCard")) {
                final String pan = payment.getJSONObject("newCard").getString("fullPAN");
                return new JSONObject().put("maskedPan", pan.substring(0, 6) + "*".repeat(pan.length() - 10)
                        + pan.substring(pan.length() - 4)).put("paymentCardType", pan.startsWith("4") ? "VISA" : "MASTERCARD");
            } else if (payment.has("savedCard")) {
                final String token = payment.getJSONObject("savedCard").getString("token");
                for (final JSONObject card : savedCards.getOrDefault(userId, List.of())) {
                    if (token.equals(card.optString("token"))) {
                        return new JSONObject().put("maskedPan", card.getString("firstSix") + "******"
                                + card.getString("lastFour")).put("paymentCardType", card.getString("cardType"));
                    }
                }
            }
        }
        return null;
    }

    private JSONArray issueTickets(final String userId, final String purchaseId, final JSONArray lineItems,
                                   final JSONObject paymentCardInfo) throws JSONException {
        final JSONArray ticketIds = new JSONArray();
        for (int i = 0; i < lineItems.length(); i++) {
            final JSONObject product = product(lineItems.getJSONObject(i).getInt("productId"));
            for (int n = 0; n < lineItems.getJSONObject(i).getInt("quantity"); n++) {
                final String ticketId = purchaseId + "-T" + (ticketIds.length() + 1);
                ticketIds.put(ticketId);
                issue(userId, ticketId, purchaseId, product, product.getJSONObject("price"))
                        .putOpt("paymentCardInfo", paymentCardInfo);
                loyalty.ticketPurchased(userId, ticketId, product.getString("externalProductReference"));
            }
        }
        return ticketIds;
    }

    /** Issues the catalogue product's ticket that a loyalty counter redeemed, free of charge. */
    void issueRedeemed(final String userId, final String ticketId, final String counterId, final int productId)
            throws JSONException {
        issue(userId, ticketId, "LOYALTY-" + counterId, product(productId),
                new JSONObject().put("currencyCode", "GBP").put("amount", 0));
    }

    private JSONObject issue(final String userId, final String ticketId, final String purchaseId,
                             final JSONObject product, final JSONObject price) throws JSONException {
        final JSONObject ticket = new JSONObject()
                .put("ticketId", ticketId).put("purchaseId", purchaseId).put("productId", product.getInt("id"))
                .put("name", product.getString("name")).put("price", price)
                .put("fareType", product.getString("fareType")).put("productReference", product.getString("externalProductReference"))
                .put("issuedAt", java.time.Instant.now().toString()).put("validityDays", product.getInt("validityDays"))
                .put("maxActivations", product.getInt("maxActivations")).put("usagePeriod", product.getString("usagePeriod"));
        tickets.computeIfAbsent(userId, u -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(ticket);
        return ticket;
    }

    private synchronized Answer externalOrder(final String userId, final JSONObject request) throws JSONException {
        final String reference = request.getString("requestReference");
        if (answered.containsKey(userId + "/" + reference)) {
            return answered.get(userId + "/" + reference);
        }
        final JSONArray lineItems = request.getJSONArray("lineItems");
        int total = 0;
        for (int i = 0; i < lineItems.length(); i++) {
            final JSONObject product = product(lineItems.getJSONObject(i).getInt("productId"));
            if (product == null) {
                return new Answer(404, "{\"error\":\"UNKNOWN_PRODUCT\"}");
            }
            total += product.getJSONObject("price").getInt("amount") * lineItems.getJSONObject(i).getInt("quantity");
        }
        if (request.getJSONObject("totalPrice").getInt("amount") != total) {
            return new Answer(422, "{\"error\":\"AMOUNT_MISMATCH\"}");
        }
        final String purchaseId = "PUR-" + (++purchaseCount);
        return remember(userId, reference, new JSONObject().put("purchaseId", purchaseId).put("outcome", "SUCCESS")
                .put("ticketIds", issueTickets(userId, purchaseId, lineItems, null)));
    }

    private Answer remember(final String userId, final String reference, final JSONObject answer) {
        final Answer result = new Answer(200, answer.toString());
        answered.put(userId + "/" + reference, result);
        return result;
    }

    static boolean luhn(final String pan) {
        if (!pan.matches("[0-9]{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int digit = pan.charAt(pan.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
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
