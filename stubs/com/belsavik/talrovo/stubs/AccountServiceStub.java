// Stand-in for the user (account) service behind the broker, for tests and examples only; BackendStub
// hands it the broker endpoints under /edge/v1/{brandId}/broker/account/. It keeps users, passwords,
// sessions and each account's history in memory and answers with JSON computed from them. A refused
// request is answered 400 (401 for a session it does not know or that has expired) with
// {"type":"UserServiceError","code":..,"message":..}, the codes of UserServiceErrorConstants.
package com.belsavik.talrovo.stubs;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class AccountServiceStub {

    /** A session lasts an hour, or 30 days when the login asked to be remembered. */
    static final long SESSION_MILLIS = 3_600_000L;
    static final long REMEMBERED_SESSION_MILLIS = 30L * 24 * SESSION_MILLIS;

    record Answer(int status, String body) {
    }

    private static final class User {
        final String accountId = UUID.randomUUID().toString();
        final String username;
        volatile String password;
        final List<JSONObject> history = new CopyOnWriteArrayList<>();

        User(final String username, final String password) {
            this.username = username;
            this.password = password;
        }
    }

    private record Session(User user, long expiry) {
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    /** endpoint: the part after "broker/", e.g. "account/login". */
    Answer handle(final String endpoint, final String body) throws JSONException {
        final JSONObject request = new JSONObject(body.isEmpty() ? "{}" : body);
        return switch (endpoint) {
            case "account/create" -> create(request);
            case "account/login" -> login(request);
            case "account/logout" -> logout(request);
            default -> new Answer(404, new JSONObject().put("error", "no endpoint " + endpoint).toString());
        };
    }

    private Answer create(final JSONObject request) throws JSONException {
        final String username = request.optString("username");
        final String password = request.optString("password");
        if (!username.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return refuse(400, 1001, "bad email");
        }
        if (password.length() < 8) {
            return refuse(400, 1002, "bad password");
        }
        final User user = new User(username, password);
        if (users.putIfAbsent(key(username), user) != null) {
            return refuse(400, 1003, "username unavailable");
        }
        record(user, "ACCOUNT_CREATED");
        return new Answer(200, account(openSession(user, false), user).toString());
    }

    private Answer login(final JSONObject request) throws JSONException {
        final User user = users.get(key(request.optString("username")));
        if (user == null || !user.password.equals(request.optString("password"))) {
            return refuse(400, 1101, "bad credentials");
        }
        record(user, "LOGIN");
        return new Answer(200, account(openSession(user, request.optBoolean("rememberLogin")), user)
                .put("reason", "SUCCESS").toString());
    }

    private Answer logout(final JSONObject request) throws JSONException {
        final Session session = sessions.remove(request.optString("sessionToken"));
        if (session == null) {
            return refuse(401, 1201, "unknown session");
        }
        record(session.user, "LOGOUT");
        return new Answer(204, "");
    }

    private JSONObject openSession(final User user, final boolean remembered) throws JSONException {
        final String token = UUID.randomUUID().toString();
        final long expiry = System.currentTimeMillis() + (remembered ? REMEMBERED_SESSION_MILLIS : SESSION_MILLIS);
        sessions.put(token, new Session(user, expiry));
        return new JSONObject().put("sessionToken", token).put("sessionTokenExpiry", expiry);
    }

    private static JSONObject account(final JSONObject header, final User user) throws JSONException {
        return new JSONObject().put("header", header).put("username", user.username)
                .put("accountId", user.accountId).put("emailAddress", user.username);
    }

    private static void record(final User user, final String type) throws JSONException {
        user.history.add(new JSONObject().put("id", String.valueOf(user.history.size() + 1))
                .put("type", type).put("time", System.currentTimeMillis()));
    }

    private static String key(final String username) {
        return username.toLowerCase(Locale.ROOT);
    }

    private static Answer refuse(final int status, final int code, final String message) throws JSONException {
        return new Answer(status, new JSONObject().put("type", "UserServiceError").put("code", code)
                .put("message", message).toString());
    }
}
