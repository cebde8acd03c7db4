// Stand-in for the account based ticketing token service, part of BackendStub: each account's
// tokens (barcode, smart card, EMV), their labels and which tap-and-ride token is primary, in memory.
// Paths under /edge/v1/{brandId}/abt/account/{accountId}/tokens:
//   GET  ""             -> 200 {"accountTokens":[{tokenId,tokenType,tokenLabel,primary}]}
//   POST /barcode       {"pin"} -> 201 {tokenId,barcodeKey,ticketFormat}; a new key replaces the old
//   GET  /barcode       -> 200 the barcode token, 404 when none is enrolled
//   POST /smartcard     {publicId,privateId,transportMethod,cardName} -> 200 the account's tokens;
//                        400 when an id or the transport method is missing, 409 when already associated
//   PUT  /{tokenId}/label {"tokenLabel"} -> 204, 404 for a token the account does not have
// A card that passes a zero-value LINK authorisation at the payment service (SavedCardsStub) becomes
// an EMV token of that account. The first smart card or EMV token of an account becomes its primary
// token. Every request needs
// "Authorization: Bearer <data edge token>" that the user service signed (401 without); a token for
// another account gives 403.
package com.belsavik.talrovo.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountTokensStub {

    /** The format of the barcodes this backend's gates read. */
    static final String BARCODE_FORMAT = "QR";

    private static final class Token {
        final String tokenId = UUID.randomUUID().toString();
        final String tokenType;
        final String cardId;
        String tokenLabel;
        boolean primary;
        String barcodeKey;
        String pin;

        Token(final String tokenType, final String cardId, final String tokenLabel) {
            this.tokenType = tokenType;
            this.cardId = cardId;
            this.tokenLabel = tokenLabel;
        }
    }

    private final Map<String, List<Token>> tokensByAccount = new ConcurrentHashMap<>();
    private final AccountServiceStub accountService;
    private final SecureRandom random = new SecureRandom();

    AccountTokensStub(final AccountServiceStub accountService) {
        this.accountService = accountService;
    }

    /**
     * Told of each card authorisation the payment service answered (forc .../users/{userId}/
     * authorisations): a LINK the card passed adds the card to that account as an EMV token, once.
     */
    synchronized void authorised(final String rest, final String request, final int status, final String answer) {
        final String[] path = rest.split("/");
        try {
            final JSONObject card = path.length == 5 && path[4].equals("authorisations") && status == 200
                    && new JSONObject(answer).isNull("error") && !path[3].startsWith(PurchaseStub.GUEST_PREFIX)
                    && new JSONObject(request).optString("reason").equals("LINK")
                    ? new JSONObject(request).getJSONObject("payment").getJSONObject("newCard") : null;
            if (card != null) {
                final String pan = card.getString("fullPAN");
                final String cardId = pan.substring(0, 6) + pan.substring(pan.length() - 4);
                final List<Token> tokens = tokens(path[3]);
                if (tokens.stream().noneMatch(t -> t.tokenType.equals("EMV") && t.cardId.equals(cardId))) {
                    add(tokens, new Token("EMV", cardId, card.optString("cardholderName", null)));
                }
            }
        } catch (JSONException e) {
            // Not an authorisation this service learns from.
        }
    }

    synchronized void handle(final HttpExchange exchange, final String method, final String rest, final String body)
            throws IOException {
        try {
            final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            final String[] parts = rest.split("/", 3);
            final JSONObject claims = authorization == null || !authorization.startsWith("Bearer ") ? null
                    : accountService.verify(authorization.substring("Bearer ".length()));
            if (claims == null || !"data".equals(claims.optString("service"))) {
                BackendStub.send(exchange, 401, error("no valid data token"));
            } else if (parts.length > 1 && !parts[1].equals(claims.optString("accountId"))) {
                BackendStub.send(exchange, 403, error("token is for another account"));
            } else {
                route(exchange, method, rest, body);
            }
        } catch (JSONException | GeneralSecurityException e) {
            BackendStub.send(exchange, 400, ("{\"error\":\"bad JSON\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(final HttpExchange exchange, final String method, final String rest, final String body)
            throws IOException, JSONException {
        // rest: account/{accountId}/tokens[/...]
        final String[] parts = rest.split("/", 4);
        if (parts.length < 3 || !parts[0].equals("account") || !parts[2].equals("tokens")) {
            BackendStub.send(exchange, 404, error("no such path"));
            return;
        }
        final List<Token> tokens = tokens(parts[1]);
        final String sub = parts.length > 3 ? parts[3] : "";
        final String route = method + " " + (sub.endsWith("/label") ? "{tokenId}/label" : sub);
        switch (route) {
            case "GET " -> BackendStub.send(exchange, 200, tokenList(tokens));
            case "POST barcode" -> {
                tokens.removeIf(t -> t.tokenType.equals("BARCODE"));
                final Token token = new Token("BARCODE", "", null);
                final byte[] key = new byte[32];
                random.nextBytes(key);
                token.barcodeKey = Base64.getEncoder().encodeToString(key);
                token.pin = new JSONObject(body).optString("pin", null);
                tokens.add(token);
                BackendStub.send(exchange, 201, barcode(token));
            }
            case "GET barcode" -> {
                final Token token = tokens.stream().filter(t -> t.tokenType.equals("BARCODE")).findFirst().orElse(null);
                BackendStub.send(exchange, token == null ? 404 : 200,
                        token == null ? error("no barcode token enrolled") : barcode(token));
            }
            case "POST smartcard" -> {
                final JSONObject request = new JSONObject(body);
                final String publicId = request.optString("publicId", "");
                if (publicId.isEmpty() || request.optString("privateId", "").isEmpty()
                        || request.optString("transportMethod", "").isEmpty()) {
                    BackendStub.send(exchange, 400, error("publicId, privateId and transportMethod are required"));
                } else if (tokens.stream().anyMatch(t -> t.tokenType.equals("SMART_CARD") && t.cardId.equals(publicId))) {
                    BackendStub.send(exchange, 409, error("smart card already associated"));
                } else {
                    add(tokens, new Token("SMART_CARD", publicId, request.optString("cardName", null)));
                            BackendStub.send(exchange, 200, tokenList(tokens));
                }
            }
            case "PUT {tokenId}/label" -> {
                final String tokenId = sub.substring(0, sub.length() - "/label".length());
                final Token token = tokens.stream().filter(t -> t.tokenId.equals(tokenId)).findFirst().orElse(null);
                if (token == null) {
                    BackendStub.send(exchange, 404, error("no token " + tokenId));
                } else {
                    token.tokenLabel = new JSONObject(body).optString("tokenLabel", null);
                    BackendStub.send(exchange, 204, new byte[0]);
                }
            }
            default -> BackendStub.send(exchange, 405, error(method + " not served"));
        }
    }

    private List<Token> tokens(final String accountId) {
        return tokensByAccount.computeIfAbsent(accountId, id -> new ArrayList<>());
    }

    private static void add(final List<Token> tokens, final Token token) {
        token.primary = tokens.stream().noneMatch(t -> t.primary);
        tokens.add(token);
    }

    private static byte[] tokenList(final List<Token> tokens) throws JSONException {
        final JSONArray list = new JSONArray();
        for (final Token token : tokens) {
            list.put(new JSONObject().put("tokenId", token.tokenId).put("tokenType", token.tokenType)
                    .put("tokenLabel", token.tokenLabel == null ? JSONObject.NULL : token.tokenLabel)
                    .put("primary", token.primary));
        }
        return new JSONObject().put("accountTokens", list).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] barcode(final Token token) throws JSONException {
        return new JSONObject().put("tokenId", token.tokenId).put("barcodeKey", token.barcodeKey)
                .put("ticketFormat", BARCODE_FORMAT).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] error(final String message) throws JSONException {
        return new JSONObject().put("error", message).toString().getBytes(StandardCharsets.UTF_8);
    }
}
