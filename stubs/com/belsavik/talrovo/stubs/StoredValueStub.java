// Stand-in for the backend's stored value account and autoload services, for tests and examples
// only; BackendStub hands it the requests below (field storedValue). State is in memory, per
// account: the balance (GBP, 0 until topped up), its ledger position (the number of changes to it:
// top-ups, and the purchase side's stored value payments), the top-ups recorded and the autoloads held.
// The eta and aeg paths take "Authorization: Bearer <edge token>" for that service (401 without a
// valid one) and naming that account (403 otherwise).
//  - eta accounts/{accountId}/stored-value (GET): {"balance":{"amount","currencyCode"},"healthStatus"}.
//  - forc stored-value/users/{userId}/top-up-limits (GET): {"currentBalance","minimumTopUp",
//    "maximumTopUp","ledgerPosition"}.
//  - forc stored-value/top-ups (POST {"amount","payments":[{"amount",...}],"reason",
//    "requestReference","ledgerPosition","accountId"}): records the top-up and raises the balance by
//    the amount paid; {"outcome":"SUCCESS","purchaseId","paymentReferences":[{"merchantReference"}],
//    "balance","currencyCode"}. An amount outside the limits or a payment that does not match it
//    gives 400, a stale ledger position the error "STORED_VALUE_ALTERED" (HTTP 200, no outcome), a
//    new card whose fullPAN ends in 0002 the outcome "DECLINED" with the error "DECLINED" and the
//    balance unchanged. A payment with 3DS versions
//    answers the outcome "CHALLENGE" with "transactions":[{"transactionId","status","acsUrl",
//    "challengePayload"}], the acsUrl being the card issuer's page at the stand-in
//    (https://{hostname}/acs/{purchaseId}); once the page gets the challenge payload (passChallenge),
//    the top-up is recorded and the balance raised.
//  - the cash provider's barcode request, POST https://{hostname}/cash/barcodes {"billerId","upc",
//    "accountId","brandId","reference"} (the CASH payment option PurchaseStub offers names it):
//    {"barcode"}, the UPC followed by ten digits computed from the account and the reference; another
//    biller or UPC gives 400.
//  - aeg accounts/{accountId}/autoloads: GET {"autoloads":[...]}; POST {"paymentMethodId"?,
//    "topUpAmount","thresholdAmount","status"} adds one and answers it with its "autoloadId" (without
//    a payment method it is paid with the card of the account's last AUTOLOAD top-up: the saved
//    card's token or "card-" and the new card's last four digits; 409 when there is none); PUT
//    .../autoloads/{autoloadId} replaces those fields; DELETE .../autoloads/{autoloadId} removes it
//    (204). An unknown autoload id gives 404.
package com.belsavik.talrovo.stubs;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoredValueStub {

    /** A status and a JSON body to answer with. */
    public record Answer(int status, String body) {
    }

    public static final String CURRENCY = "GBP";
    public static final long MINIMUM_TOP_UP = 500;
    public static final long MAXIMUM_TOP_UP = 10000;
    static final String CASH_BILLER_ID = "biller-1";
    static final String CASH_UPC = "799366289999";

    private final Map<String, Long> balances = new ConcurrentHashMap<>();
    private final Map<String, Integer> ledgerPositions = new ConcurrentHashMap<>();
    /** The top-up requests recorded, per account. */
    public final Map<String, List<JSONObject>> topUps = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JSONObject>> autoloads = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    /** Top-ups waiting for their 3DS challenge, by purchase id. */
    private final Map<String, JSONObject> challenges = new ConcurrentHashMap<>();
    /** The stand-in's own address, "https://localhost:PORT", where the issuer's page is. */
    String baseUrl;

    /** Gives the claims of a valid edge token, or null. */
    interface TokenVerifier {
        JSONObject verify(String token) throws GeneralSecurityException;
    }

    StoredValueStub() {
    }

    boolean serves(final String service, final String rest) {
        return service.equals("eta") || service.equals("aeg")
                || (service.equals("forc") && rest.startsWith("stored-value/"));
    }

    Answer handle(final String method, final String service, final String rest, final String body,
                  final String authorization, final TokenVerifier verifier) throws JSONException, GeneralSecurityException {
        final String[] path = rest.split("/");
        if (!service.equals("forc")) {
            final JSONObject claims = authorization == null || !authorization.startsWith("Bearer ") ? null
                    : verifier.verify(authorization.substring("Bearer ".length()));
            if (claims == null || !service.equals(claims.optString("service"))) {
                return new Answer(401, "{\"error\":\"no valid " + service + " token\"}");
            } else if (path.length < 2 || !path[1].equals(claims.optString("accountId"))) {
                return new Answer(403, "{\"error\":\"not this account's token\"}");
            }
        }
        if (service.equals("eta") && path.length == 3 && path[2].equals("stored-value") && method.equals("GET")) {
            return new Answer(200, new JSONObject().put("balance", money(balance(path[1])))
                    .put("healthStatus", "HEALTHY").toString());
        } else if (service.equals("forc") && path.length == 4 && path[3].equals("top-up-limits") && method.equals("GET")) {
            return new Answer(200, new JSONObject().put("currentBalance", money(balance(path[2])))
                    .put("minimumTopUp", money(MINIMUM_TOP_UP)).put("maximumTopUp", money(MAXIMUM_TOP_UP))
                    .put("ledgerPosition", ledgerPosition(path[2])).toString());
        } else if (service.equals("forc") && rest.equals("stored-value/top-ups") && method.equals("POST")) {
            return topUp(new JSONObject(body));
        } else if (service.equals("aeg") && path.length >= 3 && path[2].equals("autoloads")) {
            return autoloads(method, path[1], path.length > 3 ? path[3] : null, body);
        }
        return new Answer(404, "{\"error\":\"no " + method + " " + service + "/" + rest + "\"}");
    }

    long balance(final String accountId) {
        return balances.getOrDefault(accountId, 0L);
    }

    int ledgerPosition(final String accountId) {
        return ledgerPositions.getOrDefault(accountId, 0);
    }

    /** Takes a payment from the account's balance, moving its ledger position; answers the new balance. */
    synchronized long spend(final String accountId, final long amount) {
        ledgerPositions.merge(accountId, 1, Integer::sum);
        return balances.merge(accountId, -amount, Long::sum);
    }

    private static JSONObject money(final long amount) throws JSONException {
        return new JSONObject().put("amount", amount).put("currencyCode", CURRENCY);
    }

    private synchronized Answer topUp(final JSONObject request) throws JSONException {
        final String accountId = request.getString("accountId");
        final long amount = request.getJSONObject("amount").getLong("amount");
        final JSONObject payment = request.getJSONArray("payments").getJSONObject(0);
        if (amount < MINIMUM_TOP_UP || amount > MAXIMUM_TOP_UP || payment.getLong("amount") != amount) {
            return new Answer(400, "{\"error\":\"amount " + amount + " not accepted\"}");
        }
        if (request.getInt("ledgerPosition") != ledgerPosition(accountId)) {
            return new Answer(200, "{\"error\":\"STORED_VALUE_ALTERED\"}");
        }
        final String purchaseId = "topup-" + ids.incrementAndGet();
        final JSONObject answer = new JSONObject().put("purchaseId", purchaseId)
                .put("paymentReferences", new JSONArray().put(new JSONObject()
                        .put("merchantReference", request.getString("requestReference"))))
                .put("currencyCode", CURRENCY);
        if (payment.has("newCard") && payment.getJSONObject("newCard").optString("fullPAN").endsWith("0002")) {
            return new Answer(200, answer.put("outcome", "DECLINED").put("error", "DECLINED")
                    .put("balance", balance(accountId)).toString());
        }
        if (payment.has("auth3DS") && payment.getJSONObject("auth3DS").getJSONArray("supported3DSVersions").length() > 0) {
            challenges.put(purchaseId, request);
            return new Answer(200, answer.put("outcome", "CHALLENGE").put("balance", balance(accountId))
                    .put("transactions", new JSONArray().put(new JSONObject().put("transactionId", "3DS-" + purchaseId)
                            .put("status", "CHALLENGE").put("acsUrl", baseUrl + "/acs/" + purchaseId)
                            .put("challengePayload", request.getString("requestReference")))).toString());
        }
        return new Answer(200, answer.put("outcome", "SUCCESS").put("balance", credit(request)).toString());
    }

    /** Records the top-up and raises the balance by its amount; answers the new balance. */
    private long credit(final JSONObject request) throws JSONException {
        final String accountId = request.getString("accountId");
        topUps.computeIfAbsent(accountId, a -> new CopyOnWriteArrayList<>()).add(request);
        ledgerPositions.merge(accountId, 1, Integer::sum);
        return balances.merge(accountId, request.getJSONObject("amount").getLong("amount"), Long::sum);
    }

    /** The card issuer's page got the challenge payload of that top-up: the rider passed, so it is paid. */
    synchronized boolean passChallenge(final String purchaseId, final String payload) throws JSONException {
        final JSONObject request = challenges.get(purchaseId);
        if (request == null || !request.getString("requestReference").equals(payload)) {
            return false;
        }
        challenges.remove(purchaseId);
        credit(request);
        return true;
    }

    /** The autoloads of the account are paid with that card from now on (a verified card change). */
    synchronized void autoloadPaidWith(final String accountId, final String paymentMethodId) throws JSONException {
        for (final JSONObject autoload : autoloads.getOrDefault(accountId, Map.of()).values()) {
            autoload.put("paymentMethodId", paymentMethodId);
        }
    }

    /** The cash provider's barcode for a cash top-up. */
    Answer cashBarcode(final JSONObject request) throws JSONException {
        if (!CASH_BILLER_ID.equals(request.optString("billerId")) || !CASH_UPC.equals(request.optString("upc"))) {
            return new Answer(400, "{\"error\":\"unknown biller or UPC\"}");
        }
        final long digits = Math.floorMod((request.getString("accountId") + "/" + request.getString("reference")).hashCode(),
                10_000_000_000L);
        return new Answer(200, new JSONObject().put("barcode", CASH_UPC + String.format("%010d", digits)).toString());
    }

    private synchronized Answer autoloads(final String method, final String accountId, final String autoloadId,
                                          final String body) throws JSONException {
        final Map<String, JSONObject> held = autoloads.computeIfAbsent(accountId, a -> new ConcurrentHashMap<>());
        if (autoloadId == null && method.equals("GET")) {
            return new Answer(200, new JSONObject().put("autoloads", new JSONArray(held.values())).toString());
        } else if (autoloadId == null && method.equals("POST")) {
            final JSONObject request = new JSONObject(body);
            if (!request.has("paymentMethodId")) {
                final String card = autoloadCard(accountId);
                if (card == null) {
                    return new Answer(409, "{\"error\":\"no AUTOLOAD top-up to take the card from\"}");
                }
                request.put("paymentMethodId", card);
            }
            final JSONObject autoload = fields(request).put("autoloadId", "autoload-" + ids.incrementAndGet());
            held.put(autoload.getString("autoloadId"), autoload);
            return new Answer(200, autoload.toString());
        } else if (autoloadId == null) {
            return new Answer(405, "{\"error\":\"" + method + " not served\"}");
        } else if (!held.containsKey(autoloadId)) {
            return new Answer(404, "{\"error\":\"no autoload " + autoloadId + "\"}");
        } else if (method.equals("PUT")) {
            final JSONObject autoload = fields(new JSONObject(body)).put("autoloadId", autoloadId);
            held.put(autoloadId, autoload);
            return new Answer(200, autoload.toString());
        } else if (method.equals("DELETE")) {
            held.remove(autoloadId);
            return new Answer(204, "");
        }
        return new Answer(405, "{\"error\":\"" + method + " not served\"}");
    }

    private String autoloadCard(final String accountId) throws JSONException {
        final List<JSONObject> recorded = topUps.getOrDefault(accountId, List.of());
        for (int i = recorded.size() - 1; i >= 0; i--) {
            if (recorded.get(i).getString("reason").equals("AUTOLOAD")) {
                final JSONObject payment = recorded.get(i).getJSONArray("payments").getJSONObject(0);
                if (payment.has("savedCard")) {
                    return payment.getJSONObject("savedCard").getString("token");
                }
                final String pan = payment.getJSONObject("newCard").getString("fullPAN");
                return "card-" + pan.substring(Math.max(0, pan.length() - 4));
            }
        }
        return null;
    }

    private static JSONObject fields(final JSONObject request) throws JSONException {
        return new JSONObject().put("paymentMethodId", request.getString("paymentMethodId"))
                .put("topUpAmount", request.getJSONObject("topUpAmount"))
                .put("thresholdAmount", request.getJSONObject("thresholdAmount"))
                .put("status", request.getString("status"));
    }
}
