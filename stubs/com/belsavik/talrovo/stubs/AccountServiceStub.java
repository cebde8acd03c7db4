// Stand-in for the user (account) service, its token service, its data store and its OAuth2 token
// endpoint, for tests and examples only. BackendStub hands it:
//  - the broker endpoints /edge/v1/{brandId}/broker/account/... and /broker/tokens (POST, JSON):
//    create, login (password or externalToken), logout, password/reset, password/change,
//    entitlements, restrictions, entitlements/create, entitlements/update, rewards/magic-link, and
//    tokens (an HS256 JWT {appId, accountId?, service, exp} for the wallet and session asked for);
//  - GET /edge/v1/{brandId}/datastore/v2/account/{accountId}/history and
//    .../datastore/v1/account/{accountId}/token/{tokenId}/history, ?size&nextPageId&startTime&endTime,
//    with "Authorization: Bearer {data token}": a page {"items":[{id,type,time,..}],"nextPageId"?} of
//    what the account (or what it did with that token) did, oldest first;
//  - POST /api/v4/{brandId}/oauth2/token (form: client_id, code, grant_type=authorization_code,
//    code_verifier, redirect_uri): an access token and an ID token for a code it issued.
// Users, passwords, sessions, entitlements, codes and each account's history are kept in memory and
// every answer is computed from them. A refused broker request is answered 400 (401 for a session it
// does not know or that has expired, 404 for an unknown entitlement) with
// {"type":"UserServiceError","code":..,"message":..}, the codes of UserServiceErrorConstants.
// Other stand-ins check an edge token they are given with verify(token).
package com.belsavik.talrovo.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountServiceStub {

    /** A session lasts an hour, or 30 days when the login asked to be remembered. */
    static final long SESSION_MILLIS = 3_600_000L;
    static final long REMEMBERED_SESSION_MILLIS = 30L * 24 * SESSION_MILLIS;

    /** The product restrictions (concessions) the brand offers, by id. */
    private static final Map<String, String> RESTRICTIONS = new LinkedHashMap<>(Map.of(
            "student", "Student", "senior", "Senior", "disabled", "Disabled person"));

    record Answer(int status, String body) {
    }

    interface Answering {
        Answer get() throws Exception;
    }

    /** Sends the answer computed, or 400 naming the exception that stopped it. */
    static void answer(final HttpExchange exchange, final Answering answering) throws IOException {
        Answer answer;
        try {
            answer = answering.get();
        } catch (Exception e) {
            answer = new Answer(400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
        final byte[] body = answer.body().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status(), body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static final class User {
        final String accountId = UUID.randomUUID().toString();
        final String username;
        volatile String password;
        final List<JSONObject> history = new CopyOnWriteArrayList<>();
        final Map<String, JSONObject> entitlements = new LinkedHashMap<>();

        User(final String username, final String password) {
            this.username = username;
            this.password = password;
        }
    }

    private record Session(User user, long expiry) {
    }

    private record AuthCode(User user, String clientId, String redirectUri) {
    }

    private final byte[] signingKey = new byte[32];
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, AuthCode> authCodes = new ConcurrentHashMap<>();
    private final Map<String, User> passwordResets = new ConcurrentHashMap<>();
    private final Map<String, User> magicLinks = new ConcurrentHashMap<>();

    AccountServiceStub() {
        new SecureRandom().nextBytes(signingKey);
    }

    /** endpoint: the part after "broker/", e.g. "account/login". */
    Answer broker(final String endpoint, final String body) throws JSONException, GeneralSecurityException {
        final JSONObject request = new JSONObject(body.isEmpty() ? "{}" : body);
        switch (endpoint) {
            case "account/create":
                return create(request);
            case "account/login":
                return login(request);
            case "account/password/reset":
                return passwordReset(request);
            case "tokens":
                return tokens(request);
            default:
                break;
        }
        final Session session = sessions.get(request.optString("sessionToken"));
        if (session == null || session.expiry < System.currentTimeMillis()) {
            return refuse(401, 1201, "unknown or expired session");
        }
        final User user = session.user;
        switch (endpoint) {
            case "account/logout":
                sessions.remove(request.getString("sessionToken"));
                record(user, "LOGOUT", null);
                return new Answer(204, "");
            case "account/password/change":
                return passwordChange(user, request);
            case "account/entitlements":
                synchronized (user) {
                    return ok(new JSONObject().put("entitlements", new JSONArray(user.entitlements.values())));
                }
            case "account/restrictions":
                return restrictions(user);
            case "account/entitlements/create":
                return createEntitlement(user, request);
            case "account/entitlements/update":
                return updateEntitlement(user, request);
            case "account/rewards/magic-link":
                final String code = UUID.randomUUID().toString();
                magicLinks.put(code, user);
                return ok(new JSONObject().put("link", "https://rewards.localhost/magic/" + code));
            default:
                return new Answer(404, new JSONObject().put("error", "no endpoint " + endpoint).toString());
        }
    }

    private Answer create(final JSONObject request) throws JSONException {
        final String username = request.optString("username");
        final String password = request.optString("password");
        if (!username.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return refuse(400, 1001, "bad email");
        }
        if (isWeak(password)) {
            return refuse(400, 1002, "weak password");
        }
        final User user = new User(username, password);
        if (users.putIfAbsent(key(username), user) != null) {
            return refuse(400, 1003, "username unavailable");
        }
        record(user, "ACCOUNT_CREATED", null);
        return ok(account(openSession(user, false), user));
    }

    private Answer login(final JSONObject request) throws JSONException, GeneralSecurityException {
        final User user;
        if (request.has("externalToken")) {
            final JSONObject claims = verify(request.getString("externalToken"));
            user = claims == null || !"id".equals(claims.optString("use")) ? null : byAccountId(claims.optString("sub"));
            if (user == null) {
                return refuse(400, 1103, "external token not accepted");
            }
        } else {
            user = users.get(key(request.optString("username")));
            if (user == null || !user.password.equals(request.optString("password"))) {
                return refuse(400, 1101, "bad credentials");
            }
        }
        record(user, "LOGIN", null);
        return ok(account(openSession(user, request.optBoolean("rememberLogin")), user).put("reason", "SUCCESS"));
    }

    private Answer passwordReset(final JSONObject request) throws JSONException {
        final User user = users.get(key(request.optString("emailAddress")));
        if (user == null) {
            return refuse(400, 1203, "unknown email address");
        }
        // The code would be mailed to the user; it is kept until used.
        passwordResets.put(UUID.randomUUID().toString(), user);
        record(user, "PASSWORD_RESET_REQUESTED", null);
        return new Answer(204, "");
    }

    private Answer passwordChange(final User user, final JSONObject request) throws JSONException {
        if (!user.password.equals(request.optString("password"))) {
            return refuse(400, 1202, "password incorrect");
        }
        if (isWeak(request.optString("newPassword"))) {
            return refuse(400, 1002, "weak password");
        }
        user.password = request.getString("newPassword");
        record(user, "PASSWORD_CHANGED", null);
        return new Answer(204, "");
    }

    private Answer restrictions(final User user) throws JSONException {
        final JSONArray available = new JSONArray();
        synchronized (user) {
            for (Map.Entry<String, String> restriction : RESTRICTIONS.entrySet()) {
                if (activeEntitlement(user, restriction.getKey(), null) == null) {
                    available.put(restriction(restriction.getKey()));
                }
            }
        }
        return ok(new JSONObject().put("productRestrictions", available));
    }

    private Answer createEntitlement(final User user, final JSONObject request) throws JSONException {
        final String restrictionId = request.optString("restrictionId");
        final String tokenId = request.optString("tokenId", null);
        synchronized (user) {
            if (!RESTRICTIONS.containsKey(restrictionId) || activeEntitlement(user, restrictionId, tokenId) != null) {
                return refuse(400, 1302, "restriction not available");
            }
            final JSONObject entitlement = new JSONObject().put("entitlementId", UUID.randomUUID().toString())
                    .put("productRestriction", restriction(restrictionId))
                    .put("lineId", request.opt("lineId")).put("tokenId", tokenId).put("status", "ACTIVE");
            user.entitlements.put(entitlement.getString("entitlementId"), entitlement);
            record(user, "ENTITLEMENT_CREATED", entitlement);
            return ok(entitlement);
        }
    }

    private Answer updateEntitlement(final User user, final JSONObject request) throws JSONException {
        synchronized (user) {
            final JSONObject entitlement = user.entitlements.get(request.optString("entitlementId"));
            if (entitlement == null) {
                return refuse(404, 1301, "unknown entitlement");
            }
            if (request.has("proofId")) {
                entitlement.put("proofId", request.getString("proofId"));
            }
            if (request.has("status")) {
                entitlement.put("status", request.getString("status"));
            }
            record(user, "ENTITLEMENT_UPDATED", entitlement);
            return ok(entitlement);
        }
    }

    private Answer tokens(final JSONObject request) throws JSONException, GeneralSecurityException {
        if (!request.has("appId")) {
            return refuse(400, 1204, "no wallet id");
        }
        final JSONObject claims = new JSONObject().put("appId", request.getString("appId"))
                .put("service", request.optString("service"))
                .put("exp", System.currentTimeMillis() / 1000 + 3600);
        if (request.has("sessionToken")) {
            final Session session = sessions.get(request.getString("sessionToken"));
            if (session == null || session.expiry < System.currentTimeMillis()) {
                return refuse(401, 1201, "unknown or expired session");
            }
            claims.put("accountId", session.user.accountId);
        }
        return ok(new JSONObject().put("body", new JSONObject().put("token", sign(claims))));
    }

    /** GET datastore/v{version}/{path}. */
    Answer dataStore(final String rest, final String query, final String authorization)
            throws JSONException, GeneralSecurityException {
        final JSONObject claims = authorization == null || !authorization.startsWith("Bearer ") ? null
                : verify(authorization.substring("Bearer ".length()));
        if (claims == null || !"data".equals(claims.optString("service"))) {
            return new Answer(401, new JSONObject().put("error", "no valid data token").toString());
        }
        final String[] path = rest.split("/");
        final boolean accountHistory = path.length == 4 && path[0].equals("v2") && path[3].equals("history");
        final boolean tokenHistory = path.length == 6 && path[0].equals("v1") && path[3].equals("token")
                && path[5].equals("history");
        if (!(accountHistory || tokenHistory) || !path[1].equals("account")) {
            return new Answer(404, new JSONObject().put("error", "no data at " + rest).toString());
        }
        final User user = byAccountId(path[2]);
        if (user == null || !path[2].equals(claims.optString("accountId"))) {
            return new Answer(403, new JSONObject().put("error", "not this account's data").toString());
        }
        final Map<String, String> parameters = parse(query);
        final int size = Integer.parseInt(parameters.getOrDefault("size", "20"));
        final long start = Long.parseLong(parameters.getOrDefault("startTime", String.valueOf(Long.MIN_VALUE)));
        final long end = Long.parseLong(parameters.getOrDefault("endTime", String.valueOf(Long.MAX_VALUE)));
        final String after = parameters.get("nextPageId");
        final List<JSONObject> matching = new ArrayList<>();
        boolean started = after == null;
        for (JSONObject entry : user.history) {
            if (started && entry.getLong("time") >= start && entry.getLong("time") <= end
                    && (accountHistory || path[4].equals(entry.optString("tokenId")))) {
                matching.add(entry);
            }
            started |= entry.getString("id").equals(after);
        }
        final JSONObject page = new JSONObject().put("items", new JSONArray(matching.subList(0, Math.min(size, matching.size()))));
        if (matching.size() > size) {
            page.put("nextPageId", matching.get(size - 1).getString("id"));
        }
        return ok(page);
    }

    /** POST oauth2/token with a form body. */
    Answer oauth2Token(final String body) throws JSONException, GeneralSecurityException {
        final Map<String, String> form = parse(body);
        final AuthCode code = authCodes.remove(form.getOrDefault("code", ""));
        if (!"authorization_code".equals(form.get("grant_type")) || code == null
                || !code.clientId.equals(form.get("client_id")) || !code.redirectUri.equals(form.get("redirect_uri"))) {
            return new Answer(400, new JSONObject().put("error", "invalid_grant").toString());
        }
        final long now = System.currentTimeMillis() / 1000;
        return ok(new JSONObject()
                .put("access_token", sign(new JSONObject().put("sub", code.user.accountId).put("use", "access").put("exp", now + 3600)))
                .put("expires_in", 3600)
                .put("id_token", idToken(code.user))
                .put("scope", "openid")
                .put("token_type", "Bearer"));
    }

    /** A code the authorisation page would give after the user signed in there; null for an unknown user. */
    String issueAuthCode(final String username, final String clientId, final String redirectUri) {
        final User user = users.get(key(username));
        if (user == null) {
            return null;
        }
        final String code = UUID.randomUUID().toString();
        authCodes.put(code, new AuthCode(user, clientId, redirectUri));
        return code;
    }

    /** An ID token, as an external identity provider would give, for a known user; null otherwise. */
    String issueIdToken(final String username) throws JSONException, GeneralSecurityException {
        final User user = users.get(key(username));
        return user == null ? null : idToken(user);
    }

    private String idToken(final User user) throws JSONException, GeneralSecurityException {
        return sign(new JSONObject().put("sub", user.accountId).put("email", user.username).put("use", "id")
                .put("exp", System.currentTimeMillis() / 1000 + 600));
    }

    private String sign(final JSONObject claims) throws GeneralSecurityException {
        final Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        final String unsigned = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return unsigned + "." + base64.encodeToString(mac(unsigned));
    }

    /** The claims of a JWT this stand-in signed and that has not expired; null otherwise. */
    JSONObject verify(final String token) throws GeneralSecurityException {
        final String[] parts = token.split("\\.");
        try {
            if (parts.length != 3 || !MessageDigest.isEqual(mac(parts[0] + "." + parts[1]),
                    Base64.getUrlDecoder().decode(parts[2]))) {
                return null;
            }
            final JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return claims.getLong("exp") * 1000 < System.currentTimeMillis() ? null : claims;
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    private byte[] mac(final String data) throws GeneralSecurityException {
        final Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject openSession(final User user, final boolean remembered) throws JSONException {
        final String token = UUID.randomUUID().toString();
        final long expiry = System.currentTimeMillis() + (remembered ? REMEMBERED_SESSION_MILLIS : SESSION_MILLIS);
        sessions.put(token, new Session(user, expiry));
        return new JSONObject().put("sessionToken", token).put("sessionTokenExpiry", expiry);
    }

    private User byAccountId(final String accountId) {
        return users.values().stream().filter(u -> u.accountId.equals(accountId)).findFirst().orElse(null);
    }

    private static JSONObject activeEntitlement(final User user, final String restrictionId, final String tokenId)
            throws JSONException {
        for (JSONObject entitlement : user.entitlements.values()) {
            if (entitlement.getJSONObject("productRestriction").getString("restrictionId").equals(restrictionId)
                    && "ACTIVE".equals(entitlement.getString("status"))
                    && String.valueOf(tokenId).equals(String.valueOf(entitlement.opt("tokenId")))) {
                return entitlement;
            }
        }
        return null;
    }

    private static JSONObject restriction(final String restrictionId) throws JSONException {
        return new JSONObject().put("restrictionId", restrictionId).put("name", RESTRICTIONS.get(restrictionId));
    }

    private static JSONObject account(final JSONObject header, final User user) throws JSONException {
        return new JSONObject().put("header", header).put("username", user.username)
                .put("accountId", user.accountId).put("emailAddress", user.username);
    }

    private static void record(final User user, final String type, final JSONObject entitlement) throws JSONException {
        user.history.add(new JSONObject().put("id", String.valueOf(user.history.size() + 1))
                .put("type", type).put("time", System.currentTimeMillis())
                .putOpt("entitlementId", entitlement == null ? null : entitlement.getString("entitlementId"))
                .putOpt("tokenId", entitlement == null ? null : entitlement.opt("tokenId")));
    }

    private static boolean isWeak(final String password) {
        return password.length() < 8 || password.chars().noneMatch(Character::isDigit);
    }

    private static Map<String, String> parse(final String form) {
        final Map<String, String> values = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                final int equals = pair.indexOf('=');
                values.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String key(final String username) {
        return username.toLowerCase(Locale.ROOT);
    }

    private static Answer ok(final JSONObject body) {
        return new Answer(200, body.toString());
    }

    private static Answer refuse(final int status, final int code, final String message) throws JSONException {
        return new Answer(status, new JSONObject().put("type", "UserServiceError").put("code", code)
                .put("message", message).toString());
    }
}
