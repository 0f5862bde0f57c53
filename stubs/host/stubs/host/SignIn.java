/*
 * Stand-in for the Auth0 sign-in service (the domain the Auth0 Android SDK 2.10.2 talks to) for tests
 * and the start run; not the real service. Users come from server-data.json "users"; the access token
 * handed out is the user's API token, so it works as the app's Bearer token.
 *
 * Notes for tests:
 * - The SDK only accepts https domain URLs (it prefixes "https://" to a bare host:port and rejects
 *   "http://"); its OkHttp reaches this server through LoopbackHttps' TLS front on the same port. A test
 *   plays the browser: GET /authorize, then hands the redirect to WebAuthProvider.resume.
 * - id_token is RS256-signed with a key made at start and published at /.well-known/jwks.json; iss is
 *   "https://" + host + "/" (what the SDK expects for this domain), aud the client_id, nonce the one sent to
 *   /authorize. The SDK still checks these, so a test that changes the domain must expect verification
 *   to fail.
 */
package stubs.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class SignIn {
    private static final String KID = "stub-key";
    private final StubServer server;
    private final KeyPair keys;
    /** code -> the /authorize parameters plus the signed-in user's token. */
    private final Map<String, Map<String, String>> codes = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final List<String> passwordResets = new ArrayList<>();

    SignIn(StubServer server) {
        this.server = server;
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            keys = g.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized List<String> passwordResets() { return new ArrayList<>(passwordResets); }

    /** Answers a sign-in path, or null when the path is not one of them. */
    synchronized StubServer.Reply route(String method, String path, Map<String, String> q, byte[] body, Headers headers) {
        switch (method + " " + path) {
            case "GET /authorize": return authorize(q);
            case "POST /oauth/token": return token(form(body, headers));
            case "GET /userinfo": return userinfo(StubServer.bearer(headers));
            case "POST /dbconnections/change_password": {
                Map<String, String> f = form(body, headers);
                if (!f.containsKey("email")) return server.error(400, "email required");
                // Only records the address; unlike Auth0, no email is sent.
                passwordResets.add(f.get("email"));
                return server.text(200, "text/plain", "We've just sent you an email to reset your password.");
            }
            case "GET /v2/logout":
                // Any returnTo is followed; Auth0 redirects only to logout URLs allowed for the
                // client.
                return q.containsKey("returnTo") ? StubServer.redirect(q.get("returnTo")) : server.text(200, "text/plain", "signed out");
            case "GET /.well-known/jwks.json": return jwks();
            default: return null;
        }
    }

    /** Signs in the first data user at once and redirects to redirect_uri with code and state. */
    private StubServer.Reply authorize(Map<String, String> q) {
        String redirect = q.get("redirect_uri");
        if (redirect == null) return server.error(400, "redirect_uri required");
        // There is no login page, and client_id and response_type are never checked, unlike Auth0.
        if (server.catalog.users.isEmpty()) return server.error(403, "no users");
        String code = UUID.randomUUID().toString();
        Map<String, String> grant = new HashMap<>(q);
        grant.put("user_token", server.catalog.users.get(0).get("token").getAsString());
        codes.put(code, grant);
        String to = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
            + (q.containsKey("state") ? "&state=" + StubServer.enc(q.get("state")) : "");
        return StubServer.redirect(to);
    }

    private StubServer.Reply token(Map<String, String> f) {
        String grantType = f.getOrDefault("grant_type", "");
        String userToken;
        Map<String, String> grant;
        if (grantType.equals("authorization_code")) {
            // A code stays valid until it is used once; unlike Auth0's codes, it never expires.
            grant = codes.remove(f.getOrDefault("code", ""));
            if (grant == null) return oauthError("invalid_grant", "Invalid authorization code");
            String challenge = grant.get("code_challenge");
            if (challenge != null && !challenge.equals(b64(sha256(f.getOrDefault("code_verifier", ""))))) {
                return oauthError("invalid_grant", "Failed to verify code verifier");
            }
            if (f.containsKey("redirect_uri") && !f.get("redirect_uri").equals(grant.get("redirect_uri"))) {
                return oauthError("invalid_grant", "redirect_uri does not match");
            }
            userToken = grant.get("user_token");
        } else if (grantType.equals("refresh_token")) {
            userToken = refreshTokens.get(f.getOrDefault("refresh_token", ""));
            if (userToken == null) return oauthError("invalid_grant", "Unknown or invalid refresh token.");
            grant = new HashMap<>();
            grant.put("client_id", f.get("client_id"));
        } else {
            return oauthError("unsupported_grant_type", "Unsupported grant type: " + grantType);
        }
        JsonObject user = server.userByToken(userToken);
        if (user == null) return oauthError("invalid_grant", "User no longer exists");
        String refresh = "refresh-" + UUID.randomUUID();
        refreshTokens.put(refresh, userToken);
        JsonObject r = new JsonObject();
        r.addProperty("access_token", userToken);
        r.addProperty("id_token", idToken(user, grant.get("client_id"), grant.get("nonce")));
        r.addProperty("refresh_token", refresh);
        r.addProperty("token_type", "Bearer");
        r.addProperty("expires_in", 86400);
        if (grant.containsKey("scope")) r.addProperty("scope", grant.get("scope"));
        return server.text(200, "application/json", r.toString());
    }

    private StubServer.Reply userinfo(String token) {
        JsonObject u = server.userByToken(token);
        if (u == null) return server.error(401, "Unauthorized");
        return server.text(200, "application/json", profile(u).toString());
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject p = new JsonObject();
        p.add("sub", u.get("user_id"));
        p.add("name", u.get("name"));
        p.add("nickname", u.get("nickname"));
        p.add("picture", u.get("picture"));
        p.add("email", u.get("email"));
        p.add("email_verified", u.get("email_verified"));
        return p;
    }

    private String idToken(JsonObject user, String clientId, String nonce) {
        long now = StubServer.now();
        JsonObject header = new JsonObject();
        header.addProperty("alg", "RS256");
        header.addProperty("typ", "JWT");
        header.addProperty("kid", KID);
        JsonObject claims = profile(user);
        claims.addProperty("iss", "https://" + server.host() + "/");
        claims.addProperty("aud", clientId == null ? "" : clientId);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 86400);
        if (nonce != null) claims.addProperty("nonce", nonce);
        String signed = b64(header.toString().getBytes(StandardCharsets.UTF_8)) + "." + b64(claims.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(keys.getPrivate());
            s.update(signed.getBytes(StandardCharsets.US_ASCII));
            return signed + "." + b64(s.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private StubServer.Reply jwks() {
        RSAPublicKey pub = (RSAPublicKey) keys.getPublic();
        JsonObject k = new JsonObject();
        k.addProperty("kty", "RSA");
        k.addProperty("use", "sig");
        k.addProperty("alg", "RS256");
        k.addProperty("kid", KID);
        k.addProperty("n", b64(unsigned(pub.getModulus())));
        k.addProperty("e", b64(unsigned(pub.getPublicExponent())));
        JsonArray list = new JsonArray();
        list.add(k);
        JsonObject r = new JsonObject();
        r.add("keys", list);
        return server.text(200, "application/json", r.toString());
    }

    private StubServer.Reply oauthError(String error, String description) {
        JsonObject r = new JsonObject();
        r.addProperty("error", error);
        r.addProperty("error_description", description);
        return server.text(403, "application/json", r.toString());
    }

    /** The SDK posts JSON; form encoding is accepted too. */
    private static Map<String, String> form(byte[] body, Headers headers) {
        String type = headers.getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            return StubServer.query(new String(body, StandardCharsets.UTF_8));
        }
        Map<String, String> m = new HashMap<>();
        JsonObject o = StubServer.parse(body);
        if (o != null) o.entrySet().forEach(e -> { if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString()); });
        return m;
    }

    private static byte[] unsigned(BigInteger n) {
        byte[] b = n.toByteArray();
        return b[0] == 0 ? Arrays.copyOfRange(b, 1, b.length) : b;
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.US_ASCII));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) { return Base64.getUrlEncoder().withoutPadding().encodeToString(b); }
}
