// Stand-in for the ticketing backend's tickets service, served through BackendStub (field tickets):
// /edge/v1/{brandId}/tickets/accounts/{accountId}/..., each request authorised by a bearer edge token
// for the "tickets" service that the user service signed for that accountId (none or not valid: 401,
// another account: 403).
//  - POST sync {"tickets":[{"ticketId","activations":[{"timestamp"}]}],..}: records the activations
//    made on the device that it does not know yet, then answers the account's tickets,
//    {"tickets":[{"id","accountId","productName",..,"activationDetails":{..}}]}, each in its state now.
//  - GET history?states=&issuedAfter=&issuedBefore=&limit=&start=&includeUsageHistory=: a page of the
//    account's tickets, newest first, {"results":[..],"first":{"href","start"},"next":{"href","start"},
//    "limit","totalCount"}; start is the offset the page begins at (limit 1..1000, default 50). With
//    includeUsageHistory=true a ticket paid by card has the card the purchase recorded, "paymentCardInfo".
//  - GET tickets/{id}/refund: the refund preview of an issued, never activated ticket, the price
//    paid less the refund rule's fee (10%); POST tickets/{id}/refund with that preview refunds it
//    and answers the refunded ticket. Unknown ticket 404, a state that forbids it 409.
//  - POST tickets/{id}/receipt: records a receipt of the ticket sent to the account's email address
//    (202).
// State is in memory: the tickets the purchase side (PurchaseStub.tickets) issued per account when a
// payment succeeded or a loyalty counter was redeemed, with their product's rules, and what this
// service keeps of them: activations, refunds and receipts sent.
package com.belsavik.talrovo.stubs;

import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodCalculator;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TicketsStub {

    /** A status and a JSON body to answer with. */
    public record Answer(int status, String body) {
    }

    /** A receipt sent: which ticket, to whom, for how much. */
    public record Receipt(String accountId, String email, String ticketId, int amount) {
    }

    static final int REFUND_FEE_PERCENT = 10;

    private static final class Ticket {
        String id;
        String accountId;
        JSONObject product;
        String purchaseReference;
        Instant issuedAt;
        Instant validUntil;
        Integer maxActivations;
        String usagePeriod;
        final List<Long> activations = new ArrayList<>();
        Instant activeUntil;
        boolean refunded;
    }

    /** Gives the claims of an edge token the user service signed and that has not expired, else null. */
    interface TokenVerifier {
        JSONObject verify(String token) throws GeneralSecurityException;
    }

    /** The purchase side's tickets issued per account: {ticketId, purchaseId, name, price, fareType, productReference, issuedAt}. */
    private final Map<String, List<JSONObject>> issued;
    /** What this service keeps of each issued ticket: its validity, activations and refund. */
    private final Map<String, Ticket> ticketsById = new ConcurrentHashMap<>();
    /** The receipts sent, oldest first. */
    public final List<Receipt> receipts = new CopyOnWriteArrayList<>();
    private final TokenVerifier tokenVerifier;
    private final Function<String, String> emailOfAccount;

    TicketsStub(final Map<String, List<JSONObject>> issued, final TokenVerifier tokenVerifier,
                final Function<String, String> emailOfAccount) {
        this.issued = issued;
        this.tokenVerifier = tokenVerifier;
        this.emailOfAccount = emailOfAccount;
    }

    /**
     * The account's tickets in the order they were issued. A ticket is valid from its issue for its
     * product's validityDays, with its maxActivations of its usagePeriod each.
     */
    private Map<String, Ticket> ticketsOf(final String accountId) {
        final Map<String, Ticket> tickets = new LinkedHashMap<>();
        for (JSONObject entry : issued.getOrDefault(accountId, List.of())) {
            tickets.put(entry.optString("ticketId"), ticketsById.computeIfAbsent(entry.optString("ticketId"), id -> {
                final Ticket ticket = new Ticket();
                ticket.id = id;
                ticket.accountId = accountId;
                ticket.product = entry;
                ticket.purchaseReference = entry.optString("purchaseId");
                ticket.issuedAt = Instant.parse(entry.optString("issuedAt", Instant.now().toString()));
                ticket.validUntil = ticket.issuedAt.plus(entry.optInt("validityDays"), ChronoUnit.DAYS);
                ticket.maxActivations = entry.optInt("maxActivations");
                ticket.usagePeriod = entry.optString("usagePeriod");
                return ticket;
            }));
        }
        return tickets;
    }

    boolean serves(final String service) {
        return service.equals("tickets");
    }

    /** rest: accounts/{accountId}/{sync|history|tickets/{id}/{refund|receipt}} */
    synchronized Answer handle(final String method, final String rest, final String query, final String body,
                               final String authorization) throws JSONException, GeneralSecurityException {
        final String[] parts = rest.split("/");
        if (parts.length < 3 || !parts[0].equals("accounts")) {
            return error(404, "no such path");
        }
        final String accountId = parts[1];
        final String tokenAccountId = tokenAccountId(authorization);
        if (tokenAccountId == null) {
            return error(401, "missing or unreadable token");
        }
        if (!tokenAccountId.equals(accountId)) {
            return error(403, "token of another account");
        }
        final Map<String, Ticket> tickets = ticketsOf(accountId);
        final long now = System.currentTimeMillis();
        if (parts.length == 3 && parts[2].equals("sync") && method.equals("POST")) {
            final JSONArray synced = new JSONObject(body).optJSONArray("tickets");
            for (int i = 0; synced != null && i < synced.length(); i++) {
                final Ticket ticket = tickets.get(synced.getJSONObject(i).getString("ticketId"));
                final JSONArray activations = synced.getJSONObject(i).optJSONArray("activations");
                for (int j = 0; ticket != null && activations != null && j < activations.length(); j++) {
                    activate(ticket, activations.getJSONObject(j).getLong("timestamp"));
                }
            }
            final JSONArray answer = new JSONArray();
            for (Ticket ticket : tickets.values()) {
                answer.put(toJson(ticket, now));
            }
            return new Answer(200, new JSONObject().put("tickets", answer).toString());
        }
        if (parts.length == 3 && parts[2].equals("history") && method.equals("GET")) {
            return history(accountId, tickets, query(query), now);
        }
        if (parts.length == 5 && parts[2].equals("tickets")) {
            final Ticket ticket = tickets.get(parts[3]);
            if (ticket == null) {
                return error(404, "no ticket " + parts[3]);
            }
            if (parts[4].equals("receipt") && method.equals("POST")) {
                receipts.add(new Receipt(accountId, emailOfAccount.apply(accountId), ticket.id,
                        ticket.product.getJSONObject("price").getInt("amount")));
                return new Answer(202, new JSONObject().put("ticketId", ticket.id).toString());
            }
            if (parts[4].equals("refund")) {
                if (!state(ticket, now).equals("ISSUED") || !ticket.activations.isEmpty()) {
                    return error(409, "ticket " + ticket.id + " is " + state(ticket, now));
                }
                final JSONObject preview = refundPreview(ticket);
                if (method.equals("GET")) {
                    return new Answer(200, preview.toString());
                }
                if (method.equals("POST")) {
                    if (new JSONObject(body).getJSONObject("refundAmount").getInt("amount")
                            != preview.getJSONObject("refundAmount").getInt("amount")) {
                        return error(409, "refund amount differs from the preview");
                    }
                    ticket.refunded = true;
                    return new Answer(200, toJson(ticket, now).toString());
                }
            }
        }
        return error(405, method + " " + rest + " not served");
    }

    private static void activate(final Ticket ticket, final long timestamp) {
        if (ticket.activations.contains(timestamp) || ticket.refunded
                || (ticket.maxActivations != null && ticket.activations.size() >= ticket.maxActivations)) {
            return;
        }
        ticket.activations.add(timestamp);
        try {
            final UsagePeriodCalculator calculator = new UsagePeriodCalculator();
            ticket.activeUntil = Instant.ofEpochMilli(calculator.calculateUsagePeriodEndTime(
                    calculator.parse(ticket.usagePeriod, true), timestamp, TimeZone.getDefault(), timestamp,
                    ticket.validUntil.toEpochMilli()).getEndTime());
        } catch (Exception e) {
            ticket.activeUntil = ticket.validUntil;
        }
    }

    private static String state(final Ticket ticket, final long now) {
        if (ticket.refunded) {
            return "REFUNDED";
        }
        if (ticket.activeUntil != null && ticket.activeUntil.toEpochMilli() > now) {
            return "ACTIVE";
        }
        if (ticket.maxActivations != null && ticket.activations.size() >= ticket.maxActivations) {
            return "USED_UP";
        }
        return ticket.validUntil.toEpochMilli() <= now ? "EXPIRED" : "ISSUED";
    }

    private static JSONObject refundPreview(final Ticket ticket) throws JSONException {
        final JSONObject price = ticket.product.getJSONObject("price");
        final int paid = price.getInt("amount");
        final int fee = paid * REFUND_FEE_PERCENT / 100;
        final String currency = price.getString("currencyCode");
        return new JSONObject().put("ticketId", ticket.id)
                .put("paidAmount", new JSONObject().put("currencyCode", currency).put("amount", paid))
                .put("refundFee", new JSONObject().put("currencyCode", currency).put("amount", fee))
                .put("refundAmount", new JSONObject().put("currencyCode", currency).put("amount", paid - fee));
    }

    private static JSONObject toJson(final Ticket ticket, final long now) throws JSONException {
        final JSONObject activation = new JSONObject().put("activations", ticket.activations.size())
                .put("usagePeriod", ticket.usagePeriod);
        if (ticket.maxActivations != null) {
            activation.put("maxActivations", ticket.maxActivations);
        }
        if (!ticket.activations.isEmpty()) {
            activation.put("activatedAt", Instant.ofEpochMilli(ticket.activations.get(ticket.activations.size() - 1)).toString());
            activation.put("activeUntil", ticket.activeUntil.toString());
        }
        final String payload = ticket.id + "|" + ticket.accountId + "|" + ticket.product.optString("productReference");
        return new JSONObject().put("id", ticket.id).put("accountId", ticket.accountId)
                .put("productName", ticket.product.getString("name"))
                .put("productReference", ticket.product.optString("productReference"))
                .put("purchaseReference", ticket.purchaseReference)
                .put("state", state(ticket, now))
                .put("price", ticket.product.getJSONObject("price"))
                .put("issuedAt", ticket.issuedAt.toString())
                .put("validFrom", ticket.issuedAt.toString())
                .put("validUntil", ticket.validUntil.toString())
                .put("ticketFormat", "AZ08")
                .put("barcodeKeyType", "rsp8")
                .put("barcodePayload", Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8)))
                .put("activationDetails", activation);
    }

    private Answer history(final String accountId, final Map<String, Ticket> tickets, final Map<String, List<String>> query,
                           final long now) throws JSONException {
        final List<String> states = query.getOrDefault("states", List.of());
        final Instant after = query.containsKey("issuedAfter") ? Instant.parse(query.get("issuedAfter").get(0)) : null;
        final Instant before = query.containsKey("issuedBefore") ? Instant.parse(query.get("issuedBefore").get(0)) : null;
        final int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit").get(0)) : 50;
        final int start = query.containsKey("start") ? Integer.parseInt(query.get("start").get(0)) : 0;
        if (limit < 1 || limit > 1000 || start < 0) {
            return error(400, "bad limit or start");
        }
        final List<Ticket> matching = new ArrayList<>();
        for (Ticket ticket : tickets.values()) {
            if ((states.isEmpty() || states.contains(state(ticket, now)))
                    && (after == null || ticket.issuedAt.isAfter(after))
                    && (before == null || ticket.issuedAt.isBefore(before))) {
                matching.add(ticket);
            }
        }
        matching.sort(Comparator.comparing((Ticket t) -> t.issuedAt).reversed());
        final JSONArray results = new JSONArray();
        final boolean withCard = query.getOrDefault("includeUsageHistory", List.of()).contains("true");
        for (int i = start; i < Math.min(start + limit, matching.size()); i++) {
            results.put(historyJson(matching.get(i), now).putOpt("paymentCardInfo",
                    withCard ? matching.get(i).product.optJSONObject("paymentCardInfo") : null));
        }
        final String href = "/tickets/accounts/" + accountId + "/history";
        final JSONObject next = new JSONObject().put("href", href);
        if (start + limit < matching.size()) {
            next.put("start", Integer.toString(start + limit));
        }
        return new Answer(200, new JSONObject().put("results", results)
                .put("first", new JSONObject().put("href", href).put("start", "0"))
                .put("next", next).put("limit", limit).put("totalCount", matching.size()).toString());
    }

    private static JSONObject historyJson(final Ticket ticket, final long now) throws JSONException {
        final JSONObject json = new JSONObject().put("accountId", ticket.accountId)
                .put("fareType", ticket.product.optString("fareType"))
                .put("fulfilmentType", "MOBILE")
                .put("issuedAt", ticket.issuedAt.toString())
                .put("mustExpireBefore", ticket.validUntil.toString())
                .put("mustStartAfter", ticket.issuedAt.toString())
                .put("price", ticket.product.getJSONObject("price"))
                .put("productName", ticket.product.getString("name"))
                .put("productReference", ticket.product.optString("productReference"))
                .put("purchaseReference", ticket.purchaseReference)
                .put("state", state(ticket, now))
                .put("ticketId", ticket.id)
                .put("usesSoFar", ticket.activations.size());
        if (ticket.maxActivations != null) {
            json.put("maxUses", ticket.maxActivations).put("remainingUses", ticket.maxActivations - ticket.activations.size());
        }
        return json;
    }

    private static Map<String, List<String>> query(final String query) {
        final Map<String, List<String>> parameters = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                final String[] keyValue = pair.split("=", 2);
                parameters.computeIfAbsent(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                        .add(keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return parameters;
    }

    /** The accountId claim of a valid bearer edge token for the "tickets" service, or null. */
    private String tokenAccountId(final String authorization) throws GeneralSecurityException {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        final JSONObject claims = tokenVerifier.verify(authorization.substring("Bearer ".length()));
        return claims == null || !"tickets".equals(claims.optString("service")) ? null : claims.optString("accountId", null);
    }

    private static Answer error(final int status, final String message) throws JSONException {
        return new Answer(status, new JSONObject().put("error", message).toString());
    }
}
