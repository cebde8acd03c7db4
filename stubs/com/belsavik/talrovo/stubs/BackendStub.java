// Stand-in for the ticketing backend at https://{hostname}, for tests and examples only: one HTTPS
// server on loopback (JDK com.sun.net.httpserver) with the self-signed localhost certificate in
// stubs/backend-keystore.p12 (password "backend"); clients trust it through javax.net.ssl.trustStore.
// State is in memory and every answer is computed from the request and that state. Served so far:
//  - the broker, /edge/v1/{brandId}/broker/{endpoint}: a store of JSON bodies by endpoint. POST and
//    PUT store the body and answer {"endpoint":..,"writes":n}; GET answers the stored body; DELETE
//    removes it (204); an endpoint with nothing stored gives 404, a method it does not serve 405.
//  - logging, /edge/v1/{brandId}/logging/{kind}: keeps each body, decrypting a body that starts with
//    the SDKEncryptionManager marker "EME1" with the EncryptME stand-in's private key, and answers
//    {"kind":..,"received":n}, encrypted with the request's AES key (jr-encrypted-content: true)
//    when the request was encrypted.
//  - the user service (broker account/... and tokens), its data store (/edge/v1/{brandId}/datastore/)
//    and the OAuth2 token endpoint (/api/v4/{brandId}/oauth2/token): AccountServiceStub.
//  - the tickets service, /edge/v1/{brandId}/tickets/accounts/{accountId}/...: the wallet sync,
//    ticket history pages, refunds and receipts; see TicketsStub (field tickets).
//  - account based ticketing tokens, /edge/v1/{brandId}/abt/account/{accountId}/tokens/..., and
//    their history in the data store, .../datastore/v1/account/{accountId}/token/...: AccountTokensStub.
//  - the purchase side: broker products/lookup and fees/calculate, and the payment service
//    /edge/v1/{brandId}/forc/...: see PurchaseStub (field purchase). Its parts share one state as the
//    backend's services do: stored value payments spend StoredValueStub's balance, and each ticket
//    issued counts in LoyaltyStub, whose redeemed tickets the purchase side issues to the wallet.
//  - stored value and autoloads, /edge/v1/{brandId}/eta/..., forc/stored-value/... and aeg/...:
//    see StoredValueStub (field storedValue).
//  - brand data, /edge/v1/{brandId}/branddata/{name}, and the in-app message,
//    /edge/v1/{brandId}/inappmessaging/main: see BrandDataStub (field brandData).
//  - saved cards, /edge/v1/{brandId}/forc/brands/{brandId}/users/{userId}/payment-instruments/{token}
//    (DELETE, PUT), and card authorisations, .../forc/brands/{brandId}/users/{userId}/authorisations
//    (POST, saving a verified card): SavedCardsStub, on the cards PurchaseStub keeps.
//  - the card issuer's 3DS challenge page, /acs/{purchaseId} (POST of the challenge payload once the
//    rider passed): completes that purchase (PurchaseStub) or top-up (StoredValueStub); and the cash
//    provider's barcode request, /cash/barcodes: StoredValueStub.
//  - loyalty, /edge/v1/{brandId}/loyalty/accounts/{accountId}/counters[/{counterId}/tickets]:
//    LoyaltyStub (counters computed from the brand's schemes and the tickets each account bought).
//  - the tickets service answers a ticket's paying card (paymentCardInfo) in the history pages when
//    asked with includeUsageHistory=true.
package com.belsavik.talrovo.stubs;

import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStub implements AutoCloseable {

    /** The keystore, relative to the project root, that is also the clients' trust store. */
    public static final String KEYSTORE = "stubs/backend-keystore.p12";
    public static final String KEYSTORE_PASSWORD = "backend";

    private static final byte[] ENCRYPTED_MARKER = "EME1".getBytes(StandardCharsets.US_ASCII);

    /** A request as the stand-in understood it; the body is decrypted when it came encrypted. */
    public record Received(String method, String path, String body, boolean encrypted) {
    }

    private final HttpsServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<String, String> brokerStore = new ConcurrentHashMap<>();
    private final Map<String, Integer> brokerWrites = new ConcurrentHashMap<>();
    /** The balances, top-ups and autoloads of the stored value side. */
    public final StoredValueStub storedValue = new StoredValueStub();
    private final LoyaltyStub loyalty = new LoyaltyStub((accountId, ticketId, counterId, productId) ->
            this.purchase.issueRedeemed(accountId, ticketId, counterId, productId));
    /** The product catalogue, payment options and payments of the purchase side. */
    public final PurchaseStub purchase = new PurchaseStub(storedValue, loyalty);
    private final AccountServiceStub accountService = new AccountServiceStub();
    private final AccountTokensStub accountTokens = new AccountTokensStub(accountService);
    /** What the brand data and in-app messaging services serve, as given to it. */
    public final BrandDataStub brandData = new BrandDataStub();
    /** The tickets issued per account, with their activations, refunds and receipts. */
    public final TicketsStub tickets = new TicketsStub(purchase.tickets, accountService::verify, accountService::emailOf);
    private final SavedCardsStub savedCards = new SavedCardsStub(purchase, storedValue);

    /** Starts the stand-in on a free loopback port. */
    public BackendStub() throws IOException, GeneralSecurityException {
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(KEYSTORE))) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/edge/v1/", this::handle);
        server.createContext("/api/v4/", exchange -> AccountServiceStub.answer(exchange, () ->
                accountService.oauth2Token(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
        server.createContext("/acs/", this::challengePage);
        server.createContext("/cash/barcodes", exchange -> {
            try {
                final StoredValueStub.Answer answer = storedValue.cashBarcode(new JSONObject(
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                send(exchange, answer.status(), answer.body().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                send(exchange, 400, "{\"error\":\"JSONException\"}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        purchase.baseUrl = "https://" + hostname();
        storedValue.baseUrl = purchase.baseUrl;
    }

    /**
     * The card issuer's 3DS challenge page, https://{hostname}/acs/{purchaseId}: the page posts the
     * challenge payload once the rider passed the challenge, and the payment or top-up completes.
     */
    private void challengePage(final HttpExchange exchange) throws IOException {
        final String purchaseId = exchange.getRequestURI().getPath().substring("/acs/".length());
        final String payload = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            final boolean passed = purchaseId.startsWith("topup-") ? storedValue.passChallenge(purchaseId, payload)
                    : purchase.passChallenge(purchaseId, payload);
            send(exchange, passed ? 200 : 404, (passed ? "{\"transStatus\":\"Y\"}"
                    : "{\"error\":\"no challenge " + purchaseId + " with that payload\"}").getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, "{\"error\":\"JSONException\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The value for SdkConfiguration's hostname: "localhost:PORT". */
    public String hostname() {
        return "localhost:" + server.getAddress().getPort();
    }

    /** The loyalty service's state: its schemes and the tickets accounts bought. */
    public LoyaltyStub loyalty() {
        return loyalty;
    }

    /** The requests received so far, oldest first. */
    public List<Received> received() {
        return received;
    }

    private void handle(final HttpExchange exchange) throws IOException {
        try {
            // /edge/v1/{brandId}/{service}/{rest}
            final String path = exchange.getRequestURI().getPath();
            final String[] parts = path.split("/", 6);
            byte[] body = exchange.getRequestBody().readAllBytes();
            byte[] aesKey = null;
            if (startsWithMarker(body)) {
                final ByteBuffer buffer = ByteBuffer.wrap(body, ENCRYPTED_MARKER.length, body.length - ENCRYPTED_MARKER.length);
                final byte[] wrappedKey = new byte[buffer.getShort()];
                buffer.get(wrappedKey);
                final Cipher rsa = Cipher.getInstance(EncryptME.RSA_TRANSFORMATION);
                rsa.init(Cipher.DECRYPT_MODE, EncryptMEFactory.getServerPrivateKey());
                aesKey = rsa.doFinal(wrappedKey);
                body = EncryptME.aesDecryptWithKey(aesKey, Arrays.copyOfRange(body, buffer.position(), body.length));
            }
            final String text = new String(body, StandardCharsets.UTF_8);
            final String method = exchange.getRequestMethod();
            received.add(new Received(method, path, text, aesKey != null));
            final String service = parts.length > 4 ? parts[4] : "";
            final String rest = parts.length > 5 ? parts[5] : "";
            if (savedCards.serves(service, rest)) {
                final SavedCardsStub.Answer answer = savedCards.handle(method, rest, text);
                accountTokens.authorised(rest, text, answer.status(), answer.body());
                send(exchange, answer.status(), answer.body().getBytes(StandardCharsets.UTF_8));
            } else if (storedValue.serves(service, rest)) {
                final StoredValueStub.Answer answer = storedValue.handle(method, service, rest, text,
                        exchange.getRequestHeaders().getFirst("Authorization"), accountService::verify);
                send(exchange, answer.status(), answer.body().getBytes(StandardCharsets.UTF_8));
            } else if (purchase.serves(service, rest)) {
                final PurchaseStub.Answer answer = purchase.handle(method, service, rest, exchange.getRequestURI().getQuery(), text);
                send(exchange, answer.status(), answer.body().getBytes(StandardCharsets.UTF_8));
            } else if (service.equals("broker") && (rest.startsWith("account/") || rest.equals("tokens"))) {
                AccountServiceStub.answer(exchange, () -> accountService.broker(rest, text));
            } else if (service.equals("datastore")) {
                AccountServiceStub.answer(exchange, () -> accountService.dataStore(rest,
                        exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Authorization")));
            } else if (tickets.serves(service)) {
                final TicketsStub.Answer answer = tickets.handle(method, rest, exchange.getRequestURI().getRawQuery(), text,
                        exchange.getRequestHeaders().getFirst("Authorization"));
                send(exchange, answer.status(), answer.body().getBytes(StandardCharsets.UTF_8));
            } else if (service.equals("broker")) {
                broker(exchange, method, rest, text);
            } else if (service.equals("logging")) {
                final long count = received.stream().filter(r -> r.path().equals(path)).count();
                byte[] answer = ("{\"kind\":\"" + rest + "\",\"received\":" + count + "}").getBytes(StandardCharsets.UTF_8);
                if (aesKey != null) {
                    answer = EncryptME.aesEncryptWithKey(aesKey, answer);
                    exchange.getResponseHeaders().add("jr-encrypted-content", "true");
                }
                send(exchange, 200, answer);
            } else if (service.equals("abt")) {
                accountTokens.handle(exchange, method, rest, text);
            } else if (service.equals("branddata") || service.equals("inappmessaging")) {
                brandData.handle(exchange, method, parts[3], service, rest);
            } else if (service.equals("loyalty")) {
                final LoyaltyStub.Answer answer = loyalty.handle(method, rest, exchange.getRequestURI().getRawQuery(),
                        exchange.getRequestHeaders().getFirst("Authorization"),
                        exchange.getRequestHeaders().getFirst("Idempotency-Key"), text);
                send(exchange, answer.status(), answer.body().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, ("{\"error\":\"no service " + service + "\"}").getBytes(StandardCharsets.UTF_8));
            }
        } catch (GeneralSecurityException | org.json.JSONException | RuntimeException e) {
            send(exchange, 400, ("{\"error\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void broker(final HttpExchange exchange, final String method, final String endpoint, final String body)
            throws IOException {
        final String stored = brokerStore.get(endpoint);
        switch (method) {
            case "POST", "PUT" -> {
                brokerStore.put(endpoint, body);
                final int writes = brokerWrites.merge(endpoint, 1, Integer::sum);
                send(exchange, 200, ("{\"endpoint\":\"" + endpoint + "\",\"writes\":" + writes + "}")
                        .getBytes(StandardCharsets.UTF_8));
            }
            case "GET", "DELETE" -> {
                if (stored == null) {
                    send(exchange, 404, ("{\"error\":\"nothing at " + endpoint + "\"}").getBytes(StandardCharsets.UTF_8));
                } else if (method.equals("GET")) {
                    send(exchange, 200, stored.getBytes(StandardCharsets.UTF_8));
                } else {
                    brokerStore.remove(endpoint);
                    send(exchange, 204, new byte[0]);
                }
            }
            default -> send(exchange, 405, ("{\"error\":\"" + method + " not served\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An authorisation code for a known user, as the sign-in page gives it to the app; null otherwise. */
    public String issueAuthCode(final String username, final String clientId, final String redirectUri) {
        return accountService.issueAuthCode(username, clientId, redirectUri);
    }

    /** An ID token of an external identity provider for a known user; null otherwise. */
    public String issueIdToken(final String username) throws Exception {
        return accountService.issueIdToken(username);
    }

    private static boolean startsWithMarker(final byte[] body) {
        return body.length > ENCRYPTED_MARKER.length
                && Arrays.equals(Arrays.copyOf(body, ENCRYPTED_MARKER.length), ENCRYPTED_MARKER);
    }

    static void send(final HttpExchange exchange, final int status, final byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
