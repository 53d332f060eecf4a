// Stand-in for the app's backend, written for tests: the subscribers' OpenID Connect identity provider
// (`oidc` in data/backend.json): discovery document, signing keys, the authorize page that checks a
// subscriber's user name and password and sends the browser back to the app's redirect URL with a
// code, and the token endpoint that trades a code (with its PKCE verifier) or a refresh token for
// tokens, which the abo2 calls then accept for that subscriber.
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
final class Oidc {
    static final KeyPair KEYS = rsa();
    /** Codes handed out by the authorize page, each used once: code -> the authorization request and the subscriber. */
    static final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();
    static final Map<String, String> refreshTokens = new ConcurrentHashMap<>(); // refresh token -> username

    static KeyPair rsa() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    static Map<String, Object> cfg() { return Backend.map("oidc"); }

    static String issuer(String base) { return base + "/oidc"; }

    /** The application settings' aboSettings while the operator's switch `appAuth` is on. */
    static Map<String, Object> aboSettings(String base) {
        Map<String, Object> c = cfg();
        return Json.obj("appAuth", true, "authType", "OAUTH2", "grantType", "authorization_code", "oidcConfigUrl", issuer(base) + "/.well-known/openid-configuration",
                "authLoginUrl", issuer(base) + "/authorize", "authUrl", issuer(base) + "/token", "authRefreshUrl", issuer(base) + "/token",
                "authClientId", c.get("clientId"), "redirectUrl", c.get("redirectUrl"), "scopes", c.get("scopes"));
    }

    static Backend.Res route(Backend.Req q) throws Exception {
        String p = q.path, iss = issuer(q.base);
        if (q.is("GET", "/oidc/.well-known/openid-configuration", p))
            return Backend.json(Json.obj("issuer", iss, "authorization_endpoint", iss + "/authorize", "token_endpoint", iss + "/token",
                    "jwks_uri", iss + "/jwks.json", "response_types_supported", List.of("code"), "subject_types_supported", List.of("public"),
                    "id_token_signing_alg_values_supported", List.of("RS256"), "scopes_supported", List.of(String.valueOf(cfg().get("scopes")).split(" ")),
                    "grant_types_supported", List.of("authorization_code", "refresh_token"), "code_challenge_methods_supported", List.of("S256", "plain"),
                    "token_endpoint_auth_methods_supported", List.of("none", "client_secret_basic")));
        if (q.is("GET", "/oidc/jwks.json", p)) {
            RSAPublicKey k = (RSAPublicKey) KEYS.getPublic();
            return Backend.json(Json.obj("keys", List.of(Json.obj("kty", "RSA", "use", "sig", "alg", "RS256", "kid", "1", "n", b64(unsigned(k.getModulus())),
                    "e", b64(unsigned(k.getPublicExponent()))))));
        }
        if (q.is("GET", "/oidc/authorize", p)) return authorize(q, q.q);
        if (q.is("POST", "/oidc/authorize", p)) return authorize(q, form(q.body));
        if (q.is("POST", "/oidc/token", p)) return token(q, form(q.body));
        throw Web.notFound(q.method + " " + p);
    }

    static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : body.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) m.put(Backend.dec(kv.substring(0, e)), Backend.dec(kv.substring(e + 1)));
        }
        return m;
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    static String b64(byte[] b) { return Base64.getUrlEncoder().withoutPadding().encodeToString(b); }

    static byte[] unsigned(BigInteger n) {
        byte[] b = n.toByteArray();
        return b[0] == 0 ? Arrays.copyOfRange(b, 1, b.length) : b;
    }

    /** GET shows the login form for the authorization request; POST checks the subscriber and redirects with a code. */
    static Backend.Res authorize(Backend.Req q, Map<String, String> f) {
        String redirect = f.get("redirect_uri");
        // a request of another client or to another redirect URL is answered here, never redirected
        if (!cfg().get("clientId").equals(f.get("client_id")) || !cfg().get("redirectUrl").equals(redirect))
            return Web.html(400, "Anmeldung", "<p class=\"error\">Unbekannte Anwendung oder Weiterleitung.</p>");
        if (!"code".equals(f.get("response_type")) || Backend.empty(f.get("code_challenge")))
            return back(redirect, "error=invalid_request", f); // the code flow with PKCE only
        String error = null;
        if (q.method.equals("POST")) {
            Map<String, Object> u = Backend.aboUser(Json.obj("username", f.get("username"), "password", f.get("password")));
            if (u != null) {
                String code = Backend.newId("code") + Backend.newId("");
                Map<String, String> grant = new HashMap<>(f);
                grant.remove("password");
                grant.put("username", (String) u.get("username"));
                grant.put("expires", String.valueOf(System.currentTimeMillis() + 1000 * Backend.num(cfg(), "codeSeconds", 300)));
                codes.put(code, grant);
                return back(redirect, "code=" + enc(code), f);
            }
            error = "Abo-Nummer oder Passwort ist falsch.";
        }
        StringBuilder b = new StringBuilder();
        if (error != null) b.append("<p class=\"error\">").append(Content.esc(error)).append("</p>");
        b.append("<form method=\"post\" action=\"").append(issuer(q.base)).append("/authorize\">");
        for (String n : List.of("response_type", "client_id", "redirect_uri", "scope", "state", "nonce", "code_challenge", "code_challenge_method"))
            if (f.get(n) != null) b.append("<input type=\"hidden\" name=\"").append(n).append("\" value=\"").append(Content.esc(f.get(n))).append("\">");
        b.append("<p><input name=\"username\" placeholder=\"Abo-Nummer\"></p><p><input name=\"password\" type=\"password\" placeholder=\"Passwort\"></p>")
                .append("<p><button>Anmelden</button></p></form>");
        return Web.html(error == null ? 200 : 401, "Tagblatt Login", b.toString());
    }

    /** Sends the browser to the app's redirect URL with the answer and the request's state. */
    static Backend.Res back(String redirect, String answer, Map<String, String> f) {
        String target = redirect + (redirect.contains("?") ? "&" : "?") + answer + (f.get("state") == null ? "" : "&state=" + enc(f.get("state")));
        Backend.Res r = Web.html(302, "Weiter zur App", "<p><a href=\"" + Content.esc(target) + "\">Weiter zur App</a></p>");
        r.headers.put("Location", target);
        return r;
    }

    static Backend.Res refused(String error, String text) {
        return new Backend.Res(400, "application/json; charset=utf-8", Json.write(Json.obj("error", error, "error_description", text)).getBytes(StandardCharsets.UTF_8));
    }

    static Backend.Res token(Backend.Req q, Map<String, String> f) throws Exception {
        String client = f.get("client_id"), basic = q.header("Authorization");
        // With HTTP Basic only the part before the colon is read, as the client id; the part after
        // it is not compared with anything, whereas RFC 6749 has the server authenticate the
        // client by that password.
        if (basic != null && basic.startsWith("Basic ")) client = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2)[0];
        if (!cfg().get("clientId").equals(client)) return refused("invalid_client", "unknown client");
        String user, nonce = null;
        if ("authorization_code".equals(f.get("grant_type"))) {
            Map<String, String> g = f.get("code") == null ? null : codes.remove(f.get("code"));
            if (g == null || Long.parseLong(g.get("expires")) < System.currentTimeMillis()) return refused("invalid_grant", "unknown or expired code");
            if (!g.get("redirect_uri").equals(f.get("redirect_uri"))) return refused("invalid_grant", "redirect_uri differs from the authorization request");
            String verifier = String.valueOf(f.get("code_verifier"));
            // A grant without code_challenge_method is checked as S256 here, while RFC 7636 makes
            // plain the default when the method is left out.
            String challenge = "plain".equals(g.get("code_challenge_method")) ? verifier
                    : b64(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
            if (!challenge.equals(g.get("code_challenge"))) return refused("invalid_grant", "code_verifier does not match the code_challenge");
            user = g.get("username");
            nonce = g.get("nonce");
        } else if ("refresh_token".equals(f.get("grant_type"))) {
            user = f.get("refresh_token") == null ? null : refreshTokens.get(f.get("refresh_token"));
            if (user == null) return refused("invalid_grant", "unknown refresh token");
        } else return refused("unsupported_grant_type", "grant_type " + f.get("grant_type"));
        long secs = Backend.num(Backend.map("settings"), "tokenSeconds", 3600), now = System.currentTimeMillis() / 1000;
        String access = Backend.newId("oat") + Backend.newId(""), refresh = Backend.newId("ort") + Backend.newId("");
        Backend.aboTokens.put(access, user);
        Backend.aboTokens.put(refresh, user);
        refreshTokens.put(refresh, user);
        Map<String, Object> u = Backend.user(user);
        Map<String, Object> claims = Json.obj("iss", issuer(q.base), "sub", u.get("userId"), "aud", client, "azp", client, "iat", now, "exp", now + secs,
                "preferred_username", user, "name", u.get("displayName"));
        if (nonce != null) claims.put("nonce", nonce);
        return Backend.json(Json.obj("access_token", access, "token_type", "Bearer", "expires_in", secs, "refresh_token", refresh,
                "id_token", jwt(claims), "scope", cfg().get("scopes")));
    }

    static String jwt(Map<String, Object> claims) throws Exception {
        String s = b64(Json.write(Json.obj("alg", "RS256", "typ", "JWT", "kid", "1")).getBytes(StandardCharsets.UTF_8)) + "."
                + b64(Json.write(claims).getBytes(StandardCharsets.UTF_8));
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(KEYS.getPrivate());
        sig.update(s.getBytes(StandardCharsets.US_ASCII));
        return s + "." + b64(sig.sign());
    }
}
