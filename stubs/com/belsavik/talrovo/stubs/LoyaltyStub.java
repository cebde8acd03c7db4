// The loyalty service of the backend stand-in (see BackendStub), under
// /edge/v1/{brandId}/loyalty/accounts/{accountId}/counters. The brand's schemes (goal, zones,
// product references) and the tickets each account bought (the purchase side, PurchaseStub, tells it
// of each ticket it issues) are its state; an account's counters are
// computed from them: each ticket whose product a scheme covers counts toward the account's open
// counter of that scheme, a counter reaching its goal is UNLOCKED, and a redeemed one is REDEEMED
// (a later ticket opens a new counter).
//  - GET  .../counters[?status=S&status=T]: {"limit","totalCount","results":[counter...]}
//  - POST .../counters/{counterId}/tickets, header Idempotency-Key, body {originId, destinationId,
//    productId, productRef}: redeems an UNLOCKED counter for a product it covers and answers 202
//    with the ticket issued, which the purchase side adds to the account's tickets (so the wallet
//    sync shows it); the same key again answers the same 202 without redeeming twice.
//    Unknown counter 404, counter not unlocked 409, product not covered or a bad body 422.
// Every request needs "Authorization: Bearer <edge token>" (401 without); a token naming another
// account gets 403.
package com.belsavik.talrovo.stubs;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class LoyaltyStub {

    static final int PAGE_LIMIT = 50;
    private static final Duration COUNTER_LIFETIME = Duration.ofDays(365);
    private static final Duration REDEMPTION_WINDOW = Duration.ofDays(30);

    /** An answer for BackendStub to send. */
    public record Answer(int status, String body) {
    }

    /** A loyalty scheme the brand runs: so many tickets for the zones and products it covers. */
    public record Scheme(int goalCount, List<String> subBrandIds, List<String> zoneIds, Set<String> productRefs) {
    }

    private static final class Counter {
        final String counterId = UUID.randomUUID().toString();
        final Scheme scheme;
        final Instant createdAt = Instant.now();
        final List<String> ticketIds = new CopyOnWriteArrayList<>();
        Instant unlockedAt;
        Instant redeemedAt;

        Counter(final Scheme scheme) {
            this.scheme = scheme;
        }

        String status() {
            return redeemedAt != null ? "REDEEMED" : unlockedAt != null ? "UNLOCKED" : "ACTIVE";
        }
    }

    private final List<Scheme> schemes = new CopyOnWriteArrayList<>();
    private final Map<String, List<Counter>> counters = new ConcurrentHashMap<>();
    private final Map<String, String> issuedByIdempotencyKey = new ConcurrentHashMap<>();
    private final TicketIssuer issuer;

    /** Issues a redeemed product's ticket to the account. */
    interface TicketIssuer {
        void issue(String accountId, String ticketId, String counterId, int productId) throws org.json.JSONException;
    }

    LoyaltyStub(final TicketIssuer issuer) {
        this.issuer = issuer;
    }

    /** Adds a scheme; tickets bought after this count toward it. */
    public void addScheme(final Scheme scheme) {
        schemes.add(scheme);
    }

    /** Records a ticket the account bought; it counts toward each scheme covering its product. */
    synchronized void ticketPurchased(final String accountId, final String ticketId, final String productRef) {
        final List<Counter> accountCounters = counters.computeIfAbsent(accountId, a -> new CopyOnWriteArrayList<>());
        for (final Scheme scheme : schemes) {
            if (!scheme.productRefs().contains(productRef)) {
                continue;
            }
            Counter open = accountCounters.stream()
                    .filter(c -> c.scheme == scheme && c.status().equals("ACTIVE"))
                    .findFirst().orElse(null);
            if (open == null) {
                open = new Counter(scheme);
                accountCounters.add(open);
            }
            open.ticketIds.add(ticketId);
            if (open.ticketIds.size() >= scheme.goalCount()) {
                open.unlockedAt = Instant.now();
            }
        }
    }

    /** Serves {rest} = "accounts/{accountId}/counters[/{counterId}/tickets]". */
    synchronized Answer handle(final String method, final String rest, final String query,
                               final String authorization, final String idempotencyKey, final String body) {
        final String[] parts = rest.split("/");
        if (parts.length < 3 || !parts[0].equals("accounts") || !parts[2].equals("counters")) {
            return error(404, "no loyalty resource " + rest);
        }
        final String accountId = parts[1];
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return error(401, "missing edge token");
        }
        final String tokenAccount = tokenAccountId(authorization.substring("Bearer ".length()));
        if (tokenAccount != null && !tokenAccount.equals(accountId)) {
            return error(403, "token is for another account");
        }
        final List<Counter> accountCounters = counters.getOrDefault(accountId, List.of());
        if (parts.length == 3 && method.equals("GET")) {
            final Set<String> statuses = queryValues(query, "status");
            final List<Counter> selected = accountCounters.stream()
                    .filter(c -> statuses.isEmpty() || statuses.contains(c.status()))
                    .collect(Collectors.toList());
            return new Answer(200, "{\"limit\":" + PAGE_LIMIT + ",\"totalCount\":" + selected.size()
                    + ",\"results\":[" + selected.stream().limit(PAGE_LIMIT).map(LoyaltyStub::json)
                    .collect(Collectors.joining(",")) + "]}");
        }
        if (parts.length == 5 && parts[4].equals("tickets") && method.equals("POST")) {
            return redeem(accountId, accountCounters, parts[3], idempotencyKey, body);
        }
        return error(405, method + " not served on " + rest);
    }

    private Answer redeem(final String accountId, final List<Counter> accountCounters, final String counterId, final String idempotencyKey,
                          final String body) {
        if (idempotencyKey != null && issuedByIdempotencyKey.containsKey(idempotencyKey)) {
            return new Answer(202, issuedByIdempotencyKey.get(idempotencyKey));
        }
        final Counter counter = accountCounters.stream()
                .filter(c -> c.counterId.equals(counterId)).findFirst().orElse(null);
        if (counter == null) {
            return error(404, "no counter " + counterId);
        }
        if (!counter.status().equals("UNLOCKED")) {
            return error(409, "counter " + counterId + " is " + counter.status());
        }
        final String productRef = field(body, "productRef", true);
        final String originId = field(body, "originId", false);
        final String destinationId = field(body, "destinationId", false);
        final String productId = field(body, "productId", false);
        if (productRef == null || originId == null || destinationId == null || productId == null) {
            return error(422, "originId, destinationId, productId and productRef are required");
        }
        if (!counter.scheme.productRefs().contains(productRef)) {
            return error(422, "product " + productRef + " is not covered by counter " + counterId);
        }
        final String ticketId = UUID.randomUUID().toString();
        try {
            issuer.issue(accountId, ticketId, counterId, Integer.parseInt(productId));
        } catch (org.json.JSONException | RuntimeException e) {
            return error(422, "product " + productId + " cannot be issued");
        }
        counter.redeemedAt = Instant.now();
        final String issued = "{\"ticketId\":\"" + ticketId + "\",\"counterId\":\"" + counterId
                + "\",\"productId\":" + productId + ",\"productRef\":\"" + productRef + "\",\"originId\":"
                + originId + ",\"destinationId\":" + destinationId + "}";
        if (idempotencyKey != null) {
            issuedByIdempotencyKey.put(idempotencyKey, issued);
        }
        return new Answer(202, issued);
    }

    private static String json(final Counter c) {
        return "{\"counterId\":\"" + c.counterId + "\",\"createdAt\":\"" + c.createdAt
                + "\",\"expiresAt\":\"" + c.createdAt.plus(COUNTER_LIFETIME) + "\""
                + (c.redeemedAt == null ? "" : ",\"redeemedAt\":\"" + c.redeemedAt + "\"")
                + ",\"currentCount\":" + Math.min(c.ticketIds.size(), c.scheme.goalCount())
                + ",\"goalCount\":" + c.scheme.goalCount() + ",\"status\":\"" + c.status() + "\""
                + ",\"contributingTickets\":[" + c.ticketIds.stream().map(t -> "{\"ticketId\":\"" + t + "\"}")
                .collect(Collectors.joining(",")) + "]"
                + (c.unlockedAt == null ? "" : ",\"redemptionExpiresAt\":\"" + c.unlockedAt.plus(REDEMPTION_WINDOW) + "\"")
                + ",\"counterCriteria\":{\"subBrandIds\":" + array(c.scheme.subBrandIds())
                + ",\"zoneIds\":" + array(c.scheme.zoneIds())
                + ",\"productRefs\":" + array(new ArrayList<>(c.scheme.productRefs())) + "}}";
    }

    private static String array(final List<String> values) {
        return values.stream().map(v -> "\"" + v + "\"").collect(Collectors.joining(",", "[", "]"));
    }

    private static Set<String> queryValues(final String query, final String key) {
        if (query == null || query.isEmpty()) {
            return Set.of();
        }
        return java.util.Arrays.stream(query.split("&"))
                .map(p -> p.split("=", 2))
                .filter(p -> p.length == 2 && p[0].equals(key))
                .map(p -> java.net.URLDecoder.decode(p[1], StandardCharsets.UTF_8))
                .collect(Collectors.toSet());
    }

    /** A top-level field of a flat JSON object: a string, or a number when quoted is false. */
    private static String field(final String body, final String key, final boolean quoted) {
        final Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*" + (quoted ? "\"([^\"]*)\"" : "(-?\\d+)"))
                .matcher(body);
        return m.find() ? m.group(1) : null;
    }

    /** The accountId claim of a JWT-shaped token, or null when it has none. */
    private static String tokenAccountId(final String token) {
        final String[] segments = token.split("\\.");
        if (segments.length < 2) {
            return null;
        }
        try {
            return field(new String(Base64.getUrlDecoder().decode(segments[1]), StandardCharsets.UTF_8),
                    "accountId", true);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Answer error(final int status, final String message) {
        return new Answer(status, "{\"error\":\"" + message + "\"}");
    }
}
