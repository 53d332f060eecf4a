// Stand-in for the app's backend, written for tests: an HTTPS server on localhost that answers the
// REST calls the app makes (/device/rest/...) from the files in data/ and its in-memory state, and
// serves the content, feeds and web pages that its settings point at (see Web.java, Content.java).
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("unchecked")
public final class Backend {
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    static final SecureRandom RND = new SecureRandom();
    static final byte[] KEY = new byte[32];
    static Map<String, Object> cfg;
    static Content content;
    static LocalDate today;
    static int port;
    static final long STARTED = System.currentTimeMillis() / 1000 * 1000;

    // ---- in-memory state ----
    static final class Device {
        String id, udid, deviceType, clientVersion, locale, pushToken, region, osVersion, deviceModel, aboId, pendingUser;
        String registered = OffsetDateTime.now(ZoneOffset.UTC).format(STAMP);
        final Set<String> vouchers = new LinkedHashSet<>(), products = new LinkedHashSet<>();
        final Map<String, Boolean> consents = new LinkedHashMap<>();
    }

    static final class BookmarkList { String id, user, created, changed; List<Map<String, Object>> items = new ArrayList<>(); }

    static final Map<String, Device> devices = new ConcurrentHashMap<>();
    static final Map<String, String[]> tokens = new ConcurrentHashMap<>();      // token -> {deviceId, expiry millis}
    static final Map<String, String> aboTokens = new ConcurrentHashMap<>();     // token from the auth page -> username
    static final Map<String, LinkedHashSet<String>> userDevices = new ConcurrentHashMap<>();
    static final Map<String, Integer> voucherUses = new ConcurrentHashMap<>();
    static final Map<String, String> paymentOwners = new ConcurrentHashMap<>();    // purchase token -> account
    static final Map<String, BookmarkList> lists = new ConcurrentHashMap<>();
    static final Map<Integer, Boolean> inactive = new ConcurrentHashMap<>();
    static final Map<String, List<Content.Art>> searches = new ConcurrentHashMap<>();
    static final List<Map<String, Object>> statsEvents = Collections.synchronizedList(new ArrayList<>());
    static final List<Object> trackerEvents = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws Exception {
        Path dir = Paths.get(args.length > 0 ? args[0] : "stubs/backend");
        cfg = (Map<String, Object>) Json.parse(Files.readString(dir.resolve("data/backend.json")));
        today = LocalDate.now(ZoneId.of("Europe/Vienna"));
        content = new Content((Map<String, Object>) Json.parse(Files.readString(dir.resolve("data/catalog.json"))), today);
        RND.nextBytes(KEY);
        port = Integer.parseInt(System.getenv().getOrDefault("BACKEND_PORT", "8443"));
        char[] pw = System.getenv().getOrDefault("BACKEND_KEYSTORE_PASSWORD", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("keystore.p12"))) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Backend::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("backend stand-in listening on https://localhost:" + port);
    }

    // ---- HTTP plumbing ----
    static final class Http extends RuntimeException {
        final int status; final Object body;
        Http(int status, Object body) { super(String.valueOf(body)); this.status = status; this.body = body; }
    }

    static final class Res {
        int status = 200; String type = "application/json; charset=utf-8"; byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();
        Res(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    static final class Req {
        final HttpExchange x; final String method, path, base; final Map<String, String> q = new LinkedHashMap<>();
        final String body; String[] arg;
        Req(HttpExchange x) throws IOException {
            this.x = x;
            method = x.getRequestMethod();
            path = x.getRequestURI().getRawPath();
            String host = x.getRequestHeaders().getFirst("Host");
            base = "https://" + (host != null && !host.isBlank() ? host : "localhost:" + port);
            String raw = x.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) q.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
                else if (!kv.isEmpty()) q.put(dec(kv), "");
            }
            body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        String header(String n) { return x.getRequestHeaders().getFirst(n); }
        Map<String, Object> json() {
            try {
                Object o = Json.parse(body);
                if (o == null) return new LinkedHashMap<>();
                if (o instanceof Map) return (Map<String, Object>) o;
            } catch (RuntimeException e) { /* answered below */ }
            throw new Http(400, err("bad_request", "JSON object expected"));
        }
        /** Matches "METHOD a/STAR/b" against the path below prefix; the STAR segments go to arg. */
        boolean is(String m, String pattern, String p) {
            if (!method.equals(m) && !(m.equals("GET") && method.equals("HEAD"))) return false;
            String[] ps = pattern.split("/"), xs = p.split("/", -1);
            if (ps.length != xs.length) return false;
            List<String> a = new ArrayList<>();
            for (int k = 0; k < ps.length; k++) {
                if (ps[k].equals("*")) a.add(dec(xs[k]));
                else if (!ps[k].equals(xs[k])) return false;
            }
            arg = a.toArray(new String[0]);
            return true;
        }
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static Map<String, Object> err(String code, String message) { return Json.obj("error", code, "message", message); }

    static Res json(Object o) { return new Res(200, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8)); }

    static Res empty(int status) { return new Res(status, "text/plain", new byte[0]); }

    static void handle(HttpExchange x) {
        Res r;
        try {
            r = route(new Req(x));
        } catch (Http e) {
            r = new Res(e.status, "application/json; charset=utf-8", Json.write(e.body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            r = new Res(500, "application/json; charset=utf-8", Json.write(err("internal_error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
        try {
            System.out.println(x.getRequestMethod() + " " + x.getRequestURI().getRawPath() + " -> " + r.status);
            Headers h = x.getResponseHeaders();
            h.set("Content-Type", r.type);
            r.headers.forEach(h::set);
            boolean none = r.status == 204 || x.getRequestMethod().equals("HEAD");
            x.sendResponseHeaders(r.status, none ? -1 : r.body.length == 0 ? -1 : r.body.length);
            if (!none && r.body.length > 0) x.getResponseBody().write(r.body);
        } catch (IOException e) {
            System.out.println("send failed: " + e);
        } finally {
            x.close();
        }
    }

    static Res route(Req q) throws Exception {
        String p = q.path;
        if (p.startsWith("/device/rest/api/")) return api(q, p.substring(17));
        if (p.equals("/device/rest/registration/registerDevice") && q.method.equals("POST")) return register(q);
        if (p.startsWith("/oidc/")) return Oidc.route(q);
        if (p.startsWith("/web/weekli")) return Weekli.route(q);
        return Web.route(q);
    }

    // ---- data helpers ----
    static List<Map<String, Object>> list(String key) { return (List<Map<String, Object>>) cfg.get(key); }
    static Map<String, Object> map(String key) { return (Map<String, Object>) cfg.get(key); }
    static String str(Map<String, Object> m, String k) { Object o = m.get(k); return o == null ? null : o.toString(); }
    static boolean empty(String s) { return s == null || s.isEmpty(); }
    static long num(Map<String, Object> m, String k, long d) {
        Object o = m.get(k);
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof String && ((String) o).matches("-?\\d+")) return Long.parseLong((String) o);
        return d;
    }
    static boolean bool(Map<String, Object> m, String k) { Object o = m.get(k); return Boolean.TRUE.equals(o) || "true".equals(o); }
    /** A date field: a number is days from today, text is yyyy-MM-dd. */
    static LocalDate day(Object v) { return v instanceof Number ? today.plusDays(((Number) v).longValue()) : LocalDate.parse(v.toString().substring(0, 10)); }
    static LocalDate date(String s) {
        try { return LocalDate.parse(s.substring(0, Math.min(10, s.length()))); } catch (RuntimeException e) { throw new Http(400, err("bad_request", "date yyyy-MM-dd expected: " + s)); }
    }
    static Map<String, Object> find(String key, String field, String value) {
        for (Map<String, Object> m : list(key)) if (String.valueOf(m.get(field)).equals(value)) return m;
        return null;
    }
    static Map<String, Object> user(String name) { return name == null ? null : find("users", "username", name); }

    static String sign(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8))).substring(0, 22);
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    static String newId(String prefix) { return prefix + Long.toHexString(RND.nextLong() & 0xffffffffffL); }

    // ---- callers: device, token, abo user ----
    static Device device(Req q) {
        String a = q.header("Authorization");
        if (a == null || !a.startsWith("Bearer ")) throw new Http(401, err("unauthorized", "Bad credentials"));
        String t = a.substring(7).trim(), id = null;
        String[] tok = tokens.get(t);
        if (tok != null && Long.parseLong(tok[1]) > System.currentTimeMillis()) id = tok[0];
        else if (tok == null && t.startsWith("dev")) id = t; // the device id itself works as a token too
        if (id == null) throw new Http(401, err("invalid_token", "Bad credentials"));
        Device d = devices.get(id);
        if (d == null) throw new Http(400, err("invalid_grant_deviceid", "invalid_grant_deviceid: unknown device " + id));
        return d;
    }

    static Res register(Req q) {
        String a = q.header("Authorization");
        Map<String, Object> c = map("client");
        String want = Base64.getEncoder().encodeToString((c.get("id") + ":" + c.get("secret")).getBytes(StandardCharsets.UTF_8));
        if (a == null || !a.equals("Basic " + want)) throw new Http(401, err("unauthorized", "Bad credentials"));
        Map<String, Object> b = q.json();
        String udid = str(b, "udid");
        Device d = null;
        if (!empty(udid)) for (Device o : devices.values()) if (udid.equals(o.udid)) d = o;
        if (d == null) {
            d = new Device();
            d.id = newId("dev");
            d.udid = udid;
            Map<String, Object> r = find("regions", "default", "true");
            d.region = r == null ? null : str(r, "shortcut");
            devices.put(d.id, d);
        }
        d.deviceType = str(b, "deviceType");
        d.clientVersion = str(b, "clientVersion");
        return json(Json.obj("deviceId", d.id));
    }

    /** Credentials from the app: password, or a token handed out by the auth page. */
    static Map<String, Object> aboUser(Map<String, Object> c) {
        if (c == null) return null;
        String name = str(c, "username");
        for (String t : new String[] {str(c, "accessToken"), str(c, "refreshToken")}) {
            if (empty(t)) continue;
            String u = aboTokens.get(t);
            if (u != null && (empty(name) || u.equals(name))) return user(u);
        }
        Map<String, Object> u = user(name);
        String pw = str(c, "password");
        return u != null && !empty(pw) && pw.equals(u.get("password")) ? u : null;
    }

    static boolean hasCredentials(Map<String, Object> c) {
        return c != null && !(empty(str(c, "password")) && empty(str(c, "accessToken")) && empty(str(c, "refreshToken")));
    }

    /** Logs the device in for the user if it is one of the user's devices or the limit allows one more. */
    static boolean takeSeat(Map<String, Object> u, Device d) {
        LinkedHashSet<String> set = userDevices.computeIfAbsent(str(u, "username"), k -> new LinkedHashSet<>());
        synchronized (set) {
            if (!set.contains(d.id)) {
                if (set.size() >= num(u, "deviceLimit", 1)) { d.pendingUser = str(u, "username"); return false; }
                set.add(d.id);
            }
        }
        d.aboId = str(u, "username");
        d.pendingUser = null;
        return true;
    }

    static Map<String, Object> aboResult(Device d, Map<String, Object> c) {
        Map<String, Object> u = aboUser(c);
        if (u == null)
            return Json.obj("aboResultCode", "AUTH_ERROR", "customerErrorMessage", "Benutzername oder Passwort ist falsch.", "customerErrorCode", "LOGIN_FAILED");
        if (!takeSeat(u, d))
            return Json.obj("aboResultCode", "DENY_DEVICE_LIMIT", "customerErrorMessage",
                    "Ihr Abo ist schon auf der Höchstzahl von " + num(u, "deviceLimit", 1) + " Gerät(en) aktiv.", "customerErrorCode", "DEVICE_LIMIT");
        return Json.obj("aboUserInfo", Json.obj("userId", u.get("userId"), "username", u.get("username"), "displayName", u.get("displayName")),
                "aboResultCode", "ALLOW");
    }

    // ---- issues ----
    static Content.Issue issue(String id) {
        Content.Issue is = id != null && id.matches("\\d+") ? content.byId.get(Integer.parseInt(id)) : null;
        if (is == null) throw new Http(404, err("not_found", "issue " + id + " not found"));
        return is;
    }

    static boolean covers(Map<String, Object> v, Content.Issue is) {
        return is.mut.code.equals(v.get("mutation")) && !is.date.isBefore(day(v.get("issuesFrom"))) && !is.date.isAfter(day(v.get("issuesTo")));
    }

    /** Bought or redeemed on this device: a voucher for the issue or a verified subscription purchase. */
    static boolean purchased(Device d, Content.Issue is) {
        if (d == null) return false;
        for (String code : d.vouchers) if (covers(find("vouchers", "code", code), is)) return true;
        for (String pid : d.products) {
            Map<String, Object> p = find("products", "productId", pid);
            if (p != null && is.mut.code.equals(p.get("mutation")) && "SUBSCRIPTION".equals(p.get("type"))) return true;
        }
        return false;
    }

    static String thumbUrl(String base, Content.Issue is) { return base + "/content/thumb/" + is.id + ".jpg"; }

    static Map<String, Object> issueJson(Req q, Content.Issue is, Device d, boolean withSubs) {
        List<Content.Issue> subs = content.issues.stream().filter(o -> Objects.equals(o.parent, is.id) && !content.superseded(o)).collect(Collectors.toList());
        int bytes = 0;
        for (Content.Page p : is.pages) bytes += content.pageZip(p, q.base).length;
        for (Content.Section s : is.sections) bytes += content.sectionZip(s, q.base).length;
        return Json.obj("issueId", String.valueOf(is.id), "issueDate", is.date.toString(), "issueName", is.mut.name,
                "firstPageThumbUrl", thumbUrl(q.base, is),
                "mutation", Json.obj("freeMutation", is.mut.free, "name", is.mut.name, "shortcut", is.mut.code,
                        "type", is.parent == null ? "MAIN" : "SUPPLEMENT", "logoUrl", q.base + "/img/logo_" + is.mut.code + ".png"),
                "active", !inactive.containsKey(is.id), "alreadyPurchased", purchased(d, is), "contentTypes", List.of("PDF"),
                "hasSubIssues", !subs.isEmpty(), "issueDirectory", is.dir(), "issueVersion", is.version,
                "newsItemCount", is.arts().size(), "pageCount", is.pages.size(),
                "subIssues", withSubs && !subs.isEmpty() ? subs.stream().map(s -> issueJson(q, s, d, false)).collect(Collectors.toList()) : null,
                "statsId", "issue-" + is.id, "thumbHeight", Content.H / 4, "thumbWidth", Content.W / 4, "zipBytes", bytes,
                "hasDorlaNor", is.dorlaNor, "tags", is.tags);
    }

    /** Current issues of the given titles up to dateTo, newest first; a supplement stays with its parent when both are listed. */
    static List<Content.Issue> select(Collection<?> muts, String dateTo) { return select(muts, dateTo, true); }

    static List<Content.Issue> select(Collection<?> muts, String dateTo, boolean nest) {
        LocalDate to = empty(dateTo) ? null : date(dateTo);
        List<Content.Issue> l = content.issues.stream()
                .filter(is -> muts.contains(is.mut.code) && !content.superseded(is) && (to == null || !is.date.isAfter(to)))
                .collect(Collectors.toList());
        Set<Integer> ids = l.stream().map(is -> is.id).collect(Collectors.toSet());
        if (nest) l.removeIf(is -> is.parent != null && ids.contains(is.parent));
        l.sort(Comparator.comparing((Content.Issue is) -> is.date).thenComparing(is -> is.id).reversed());
        return l;
    }

    static Res page(Req q, Device d, List<Content.Issue> l, Map<String, Object> b, boolean subs) {
        int page = (int) num(b, "page", 0), size = Math.max(1, (int) num(b, "size", 1));
        List<Object> out = new ArrayList<>();
        for (int k = page * size; k < Math.min(l.size(), (page + 1) * size); k++) out.add(issueJson(q, l.get(k), d, subs));
        return json(Json.obj("page", Json.obj("number", page, "size", size, "hasNext", (page + 1) * size < l.size()), "content", out));
    }

    static Map<String, Object> config(String key, String id) {
        Map<String, Object> c = find(key, "id", id);
        if (c == null) throw new Http(404, err("not_found", key + " " + id + " not found"));
        return c;
    }

    static Map<String, Object> configJson(Map<String, Object> c, boolean widget) {
        return Json.obj("id", c.get("id"), "key", c.get("key"), widget ? "queryMode" : "order", widget ? c.get("queryMode") : c.get("id"),
                "pageSize", c.get("pageSize"), "title", c.get("title"), "showAllLabel", "Alle anzeigen", "showAll", c.getOrDefault("showAll", true));
    }

    static Res minDate(String key, String id) {
        List<Content.Issue> l = select((List<Object>) config(key, id).get("mutations"), null);
        if (l.isEmpty()) throw new Http(404, err("not_found", "no issues"));
        return json(l.get(l.size() - 1).date.toString());
    }

    static List<Object> regionMuts(String region) {
        Map<String, Object> r = region == null ? null : find("regions", "shortcut", region);
        if (r == null) r = find("regions", "default", "true");
        return (List<Object>) r.get("mutations");
    }

    // ---- the REST API ----
    static Res api(Req q, String p) throws Exception {
        if (q.is("GET", "ping", p)) return empty(204);
        if (q.is("POST", "auth/token", p)) {
            Device d = devices.get(String.valueOf(q.json().get("deviceId")));
            if (d == null) throw new Http(400, err("invalid_grant_deviceid", "invalid_grant_deviceid"));
            String t = newId("tok") + newId("");
            long secs = num(map("settings"), "tokenSeconds", 3600);
            tokens.put(t, new String[] {d.id, String.valueOf(System.currentTimeMillis() + secs * 1000)});
            return json(Json.obj("accessToken", t, "expiresIn", secs));
        }
        Device d = device(q);
        Map<String, Object> s = map("settings");
        if (q.is("GET", "device", p))
            return json(Json.obj("id", d.id, "aboId", d.aboId, "adminDevice", false, "alwaysAuthorized", false, "clientVersion", d.clientVersion,
                    "deviceLog", false, "deviceType", d.deviceType, "locale", d.locale, "pushToken", d.pushToken, "region", d.region,
                    "registrationTime", d.registered, "osVersion", d.osVersion, "deviceModel", d.deviceModel, "aboLoggedIn", d.aboId != null));
        if (q.is("PATCH", "device", p)) {
            Map<String, Object> b = q.json();
            String region = str(b, "region");
            if (region != null && find("regions", "shortcut", region) == null) throw new Http(422, Json.obj("error", "invalid_region", "details", List.of(Json.obj("key", "region", "message", "unknown region " + region))));
            if (region != null) d.region = region;
            if (b.get("clientVersion") != null) d.clientVersion = str(b, "clientVersion");
            if (b.get("locale") != null) d.locale = str(b, "locale");
            if (b.get("osVersion") != null) d.osVersion = str(b, "osVersion");
            if (b.get("deviceModel") != null) d.deviceModel = str(b, "deviceModel");
            if (b.get("deviceType") != null) d.deviceType = str(b, "deviceType");
            if (b.get("pushToken") != null) d.pushToken = str(b, "pushToken");
            return empty(200);
        }
        if (q.is("GET", "settings/clientAppSettings", p)) return Web.clientSettings(q, d);
        if (q.is("GET", "applicationSettings", p)) {
            String mode = q.q.get("aboDevMode");
            if (!empty(mode) && !List.of("CUSTOM_PASSWORD", "CUSTOM_TOKEN", "OAUTH2_PASSWORD", "OAUTH2_CODE", "OAUTH2_OIDC").contains(mode))
                throw new Http(400, err("bad_request", "unknown aboDevMode " + mode));
            return json(Json.obj("appShortcut", s.get("appShortcut"), "availablePeriod", s.get("availablePeriod"),
                    "emergencyStatusUrl", q.base + "/maintenance/status", "emergencyStatusUsername", s.get("emergencyUser"),
                    "emergencyStatusPassword", s.get("emergencyPassword"), "powerSearchAvailableSince", day(s.get("powerSearchSince")).toString(),
                    "serverVersion", s.get("serverVersion"), "publicationInterval", s.get("publicationInterval"),
                    "features", Json.obj("powerSearchEnabled", true, "shareLinkEnabled", true, "voucherEnabled", true, "nativeIAPEnabled", true,
                            "nativeAuthViewEnabled", bool(map("client"), "nativeAuthViewEnabled"), "pdfAdContent", true),
                    "aboSettings", bool(map("client"), "appAuth") ? Oidc.aboSettings(q.base) : null,
                    "statisticsTrackerSettings", Json.obj("baseUrl", q.base + "/tracker", "apiKey", s.get("statsApiKey")),
                    "updateInfo", Web.version(d) < num(map("client"), "latestClientVersion", 0) ? Json.obj("version", String.valueOf(map("client").get("latestClientVersion")),
                            "infoText", map("client").get("updateInfoText"), "updateUrl", q.base + "/pages/update.html") : null));
        }
        if (q.is("GET", "region", p)) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : list("regions")) {
                Map<String, Object> g = find("regionGroups", "shortcut", str(r, "group"));
                out.add(Json.obj("shortcut", r.get("shortcut"), "name", r.get("name"), "defaultRegion", bool(r, "default"),
                        "isSelected", r.get("shortcut").equals(d.region), "regionGroupShortcut", r.get("group"),
                        "regionGroups", g == null ? null : List.of(Json.obj("shortcut", g.get("shortcut"), "name", g.get("name")))));
            }
            return json(out);
        }
        if (q.is("POST", "dsgvo/dsPermission", p)) {
            Map<String, Object> b = q.json();
            if (empty(str(b, "permission"))) throw new Http(400, err("bad_request", "permission missing"));
            d.consents.put(str(b, "permission"), bool(b, "granted"));
            return empty(200);
        }
        if (q.is("POST", "statsEvent", p)) {
            Map<String, Object> b = q.json();
            if (b.get("issueId") != null) issue(str(b, "issueId"));
            statsEvents.add(Json.obj("deviceId", d.id, "issueId", b.get("issueId"), "eventType", b.get("eventType"), "time", Instant.now().toString()));
            return empty(200);
        }
        // abo2: subscriber login
        if (q.is("POST", "abo2/verifyLogin", p) || q.is("POST", "abo2/aboUserInfo", p)) return json(aboResult(d, q.json()));
        if (q.is("POST", "abo2/premiumContentTypes", p)) {
            Map<String, Object> r = aboResult(d, q.json()), u = d.aboId == null ? null : user(d.aboId);
            boolean ok = "ALLOW".equals(r.get("aboResultCode"));
            return json(Json.obj("aboResultCode", ok ? "OK" : r.get("aboResultCode"), "contentTypes", ok ? u.get("contentTypes") : List.of(),
                    "customerErrorMessage", r.get("customerErrorMessage"), "customErrorCode", r.get("customerErrorCode")));
        }
        if (q.is("PUT", "abo2/logout", p)) {
            q.json();
            for (LinkedHashSet<String> set : userDevices.values()) synchronized (set) { set.remove(d.id); }
            d.aboId = null;
            return empty(200);
        }
        if (q.is("POST", "abo2/ensureAboDeviceLimit", p)) {
            Map<String, Object> u = user(d.pendingUser);
            if (u == null) throw new Http(409, err("no_pending_login", "no login is waiting for a free device slot"));
            LinkedHashSet<String> set = userDevices.computeIfAbsent(str(u, "username"), k -> new LinkedHashSet<>());
            synchronized (set) {
                while (!set.isEmpty() && set.size() >= num(u, "deviceLimit", 1)) {
                    String oldest = set.iterator().next();
                    set.remove(oldest);
                    Device o = devices.get(oldest);
                    if (o != null) o.aboId = null;
                }
            }
            takeSeat(u, d);
            return empty(200);
        }
        // vouchers
        if (q.is("GET", "voucher", p)) {
            boolean validOnly = "true".equals(q.q.get("validOnly"));
            List<Object> out = new ArrayList<>();
            for (String code : d.vouchers) {
                Map<String, Object> v = find("vouchers", "code", code);
                boolean valid = !today.isAfter(day(v.get("validTo")));
                if (!validOnly || valid) out.add(voucherJson(v, valid));
            }
            return json(out);
        }
        if (q.is("POST", "voucher/*/consume", p) || q.is("POST", "voucher/*/consumeForIssue/*", p)) {
            Map<String, Object> v = find("vouchers", "code", q.arg[0].trim().toUpperCase(Locale.ROOT));
            if (v == null) throw new Http(403, err("invalid.code", "unknown voucher code"));
            if (today.isAfter(day(v.get("validTo")))) throw new Http(403, err("invalid.expired", "voucher expired"));
            if (today.isBefore(day(v.get("validFrom"))))
                throw new Http(403, Json.obj("error", "invalid.future", "message", "voucher not yet valid",
                        "voucher", Json.obj("validFrom", day(v.get("validFrom")).toString(), "validTo", day(v.get("validTo")).toString())));
            String code = str(v, "code");
            if (d.vouchers.contains(code)) throw new Http(403, err("invalid.already_owned", "voucher already redeemed on this device"));
            if (q.arg.length > 1 && !covers(v, issue(q.arg[1]))) throw new Http(403, err("invalid.issue_not_permitted", "voucher does not cover issue " + q.arg[1]));
            synchronized (voucherUses) {
                int used = voucherUses.getOrDefault(code, 0);
                if (used >= num(v, "maxUses", 1)) throw new Http(403, err("invalid.depleted", "voucher used up"));
                voucherUses.put(code, used + 1);
            }
            d.vouchers.add(code);
            return json(voucherJson(v, true));
        }
        // bookmarks, one list per subscriber
        if (q.is("POST", "bookmarkList", p)) {
            String ext = str(q.json(), "externalId");
            if (empty(ext) || !ext.equals(d.aboId)) throw new Http(403, err("forbidden", "device is not logged in as " + ext));
            BookmarkList l = null;
            for (BookmarkList o : lists.values()) if (o.user.equals(ext)) l = o;
            if (l == null) {
                l = new BookmarkList();
                l.id = newId("bl");
                l.user = ext;
                l.created = l.changed = OffsetDateTime.now(ZoneOffset.UTC).format(STAMP);
                lists.put(l.id, l);
            }
            return json(listJson(l));
        }
        if (q.is("GET", "bookmarkList/*/changeTime", p)) return json(Json.obj("changeTime", bookmarkList(q.arg[0], d.aboId).changed));
        if (q.is("PUT", "bookmarkList", p)) {
            Map<String, Object> b = q.json();
            BookmarkList l = bookmarkList(str(b, "id"), d.aboId);
            synchronized (l) {
                List<Map<String, Object>> sent = new ArrayList<>();
                for (Object o : (List<Object>) b.getOrDefault("bookmarkItems", List.of())) {
                    Map<String, Object> it = (Map<String, Object>) o;
                    if (it.get("newsItemId") == null) throw new Http(400, err("bad_request", "newsItemId missing"));
                    if (empty(str(it, "id"))) it.put("id", newId("bm"));
                    sent.add(it);
                }
                // A client that saw the current list replaces it; a client behind the server's list adds its items to it.
                boolean behind = empty(str(b, "changeTime")) || parseStamp(str(b, "changeTime")).isBefore(parseStamp(l.changed));
                List<Map<String, Object>> result = new ArrayList<>(behind ? l.items : List.of());
                for (Map<String, Object> it : sent)
                    if (result.stream().noneMatch(o -> String.valueOf(o.get("newsItemId")).equals(String.valueOf(it.get("newsItemId"))))) result.add(it);
                if (!ids(result).equals(ids(l.items))) {
                    l.items = result;
                    l.changed = OffsetDateTime.now(ZoneOffset.UTC).format(STAMP);
                }
                return json(listJson(l));
            }
        }
        // the list's owner unregisters it, also after abo2/logout has ended the device's login (the app's order)
        if (q.is("DELETE", "bookmarkList/*", p)) {
            lists.remove(bookmarkList(q.arg[0], str(q.json(), "externalId")).id);
            return empty(200);
        }
        // shelves and dashboard
        if (q.is("GET", "calvitraRowConfig", p))
            return json(list("rows").stream().map(c -> configJson(c, false)).collect(Collectors.toList()));
        if (q.is("GET", "dashboardWidgetConfig", p))
            return json(list("widgets").stream().map(c -> configJson(c, true)).collect(Collectors.toList()));
        if (q.is("GET", "calvitraRowConfig/findByKey", p) || q.is("GET", "dashboardWidgetConfig/findByKey", p)) {
            boolean widget = p.startsWith("dash");
            Map<String, Object> c = find(widget ? "widgets" : "rows", "key", q.q.get("key"));
            if (c == null) throw new Http(404, err("not_found", "no config with key " + q.q.get("key")));
            return json(configJson(c, widget));
        }
        if (q.is("GET", "calvitraRowConfig/*/minIssueDate", p)) return minDate("rows", q.arg[0]);
        if (q.is("GET", "dashboardWidgetConfig/*/minIssueDate", p)) return minDate("widgets", q.arg[0]);
        if (q.is("POST", "issue/shelf/findByCriteria", p)) {
            Map<String, Object> b = q.json(), c = (Map<String, Object>) b.getOrDefault("criteria", Map.of());
            List<Object> muts = (List<Object>) config("rows", String.valueOf(num(c, "calvitraRowConfigId", 0))).get("mutations");
            return page(q, d, select(muts, str(c, "dateTo")), b, bool(c, "includeSubIssues"));
        }
        if (q.is("POST", "issue/dashboard/findByCriteria", p)) {
            Map<String, Object> b = q.json(), c = (Map<String, Object>) b.getOrDefault("criteria", Map.of());
            Map<String, Object> w = config("widgets", String.valueOf(num(c, "widgetConfigId", 0)));
            String mode = empty(str(c, "queryMode")) ? str(w, "queryMode") : str(c, "queryMode");
            List<Content.Issue> l = select((List<Object>) w.get("mutations"), str(c, "dateTo"), !"LATEST".equals(mode));
            if ("LATEST".equals(mode)) { // the newest issue of each title
                Set<String> seen = new HashSet<>();
                l.removeIf(is -> !seen.add(is.mut.code));
            }
            return page(q, d, l, b, bool(c, "includeSubIssues"));
        }
        if (q.is("GET", "issue/findIdByMutationAndDate", p)) {
            String m = q.q.get("mutationShortcut"), date = String.valueOf(q.q.get("issueDate")).replace("-", "");
            for (Content.Issue is : content.issues)
                if (is.mut.code.equals(m) && date.startsWith(is.date.format(DateTimeFormatter.BASIC_ISO_DATE)) && !content.superseded(is)) return json(is.id);
            throw new Http(404, err("not_found", "no issue of " + m + " on " + q.q.get("issueDate")));
        }
        if (q.is("GET", "issue/*", p)) return json(issueJson(q, issue(q.arg[0]), d, true));
        if (q.is("GET", "issue/*/subissues", p)) {
            Content.Issue is = issue(q.arg[0]);
            // the issue itself (MAIN) first, then its supplements: the app's sub-issue dialog offers each of them
            return json(content.issues.stream().filter(o -> (o == is || Objects.equals(o.parent, is.id)) && !content.superseded(o)).map(o -> issueJson(q, o, d, false)).collect(Collectors.toList()));
        }
        if (q.is("GET", "issue/*/previousIssueIds", p)) {
            Content.Issue is = issue(q.arg[0]);
            return json(content.issues.stream().filter(o -> o.mut == is.mut && o.date.equals(is.date) && o.version < is.version)
                    .map(o -> String.valueOf(o.id)).collect(Collectors.toList()));
        }
        if (q.is("POST", "issue/*/toggleActiveStatus", p)) {
            Content.Issue is = issue(q.arg[0]);
            if (inactive.remove(is.id) == null) inactive.put(is.id, true);
            return json(Json.obj("active", !inactive.containsKey(is.id)));
        }
        if (q.is("POST", "issue/*/issueDetails", p)) return issueDetails(q, d, issue(q.arg[0]));
        if (q.is("GET", "analytics/topArticlesByRegion", p)) {
            List<Object> out = new ArrayList<>();
            for (Content.Issue is : select(regionMuts(d.region), null, false)) {
                if (out.size() >= 5) break;
                if (!is.date.equals(select(List.of(is.mut.code), null).get(0).date)) continue; // newest issue of each title only
                for (Content.Page pg : is.pages)
                    if (!pg.arts.isEmpty() && out.size() < 5) {
                        Content.Art a = pg.arts.get(0);
                        out.add(Json.obj("issueId", is.id, "issueDate", is.date.toString(), "issueMutation", is.mut.code, "issueName", is.mut.name,
                                "newsItemCustomKey", "a" + a.id, "newsItemId", a.id, "newsItemTitle", a.title));
                    }
            }
            return json(out);
        }
        if (q.is("POST", "archiveArticle/findByCriteria", p)) return search(q, d);
        if (q.is("POST", "shareLink", p)) {
            Map<String, Object> b = q.json();
            Content.Issue is = issue(str(b, "issueId"));
            Content.Art a = b.get("newsItemId") == null ? is.arts().get(0) : content.arts.get((int) num(b, "newsItemId", 0));
            if (a == null || a.page.issue != is) throw new Http(404, err("not_found", "article not in issue"));
            long exp = System.currentTimeMillis() / 1000 + num(b, "ttl", 30L * 86400);
            String claims = a.id + "." + exp;
            String jwt = claims + "." + sign("share|" + claims);
            return json(Json.obj("jwt", jwt, "url", q.base + "/share/" + jwt));
        }
        // payments
        if (q.is("GET", "paymentProduct/findByPlatform", p) || q.is("GET", "paymentProduct/findByPlatformAndMutation", p)) {
            String m = q.q.get("mutationShortcut");
            return json(list("products").stream().filter(x -> "GOOGLE".equals(x.get("provider")) && (m == null || m.equals(x.get("mutation"))))
                    .map(x -> productJson(q.base, x)).collect(Collectors.toList()));
        }
        if (q.is("POST", "payment/verify", p)) return verifyPayment(q, d);
        if (q.is("POST", "payment/restore", p)) {
            Map<String, Object> b = q.json();
            List<Object> out = new ArrayList<>();
            for (Object ps : (List<Object>) b.getOrDefault("paymentIds", List.of())) {
                // a payment string as payment/verify takes it: product/order/.../token; a recorded purchase is restored
                String[] f = String.valueOf(ps).split("/");
                String id = f[0];
                Map<String, Object> pr = find("products", "productId", id);
                boolean ok = d.products.contains(id) || recorded(f) != null && d.products.add(id);
                out.add(Json.obj("productId", id, "productType", pr == null ? null : pr.get("type"), "receiptChecksum", ok ? sign("receipt|" + d.id + "|" + id) : null,
                        "status", ok ? "VALID" : "ERROR", "statusMessage", ok ? "restored" : "no verified purchase of " + id + " on this device"));
            }
            return json(Json.obj("paymentProvider", b.getOrDefault("paymentProvider", "GOOGLE"), "restorePaymentEntries", out));
        }
        if (q.is("GET", "advt/adContentForIssue", p)) {
            Content.Issue is = issue(q.q.get("issueId"));
            List<Object> camps = new ArrayList<>(), pages = new ArrayList<>(), ressorts = new ArrayList<>();
            for (Map<String, Object> c : list("campaigns")) {
                if (!((List<Object>) c.get("mutations")).contains(is.mut.code) || today.isBefore(day(c.get("start"))) || today.isAfter(day(c.get("end")))) continue;
                camps.add(Json.obj("id", c.get("id"), "providerId", c.get("providerId"), "contentTtl", c.get("contentTtl"),
                        "startDate", day(c.get("start")) + "T00:00:00.000Z", "endDate", day(c.get("end")) + "T23:59:59.000Z", "contentType", c.get("contentType")));
                for (String k : new String[] {"pages", "ressorts"})
                    for (Map<String, Object> a : (List<Map<String, Object>>) c.get(k)) {
                        if (k.equals("pages") && ((Number) a.get("pos")).intValue() > is.pages.size()) continue; // an ad page follows a page of the issue
                        (k.equals("pages") ? pages : ressorts).add(Json.obj("campaignId", c.get("id"), "pos", a.get("pos"), "statsId", a.get("statsId"),
                                "url", q.base + "/ads/page.html?campaign=" + c.get("id") + "&stats=" + a.get("statsId")));
                    }
            }
            return json(Json.obj("campaigns", camps, "adPages", pages, "adRessorts", ressorts));
        }
        throw new Http(404, err("not_found", q.method + " /device/rest/api/" + p));
    }

    static Map<String, Object> voucherJson(Map<String, Object> v, boolean valid) {
        return Json.obj("name", v.get("name"), "code", v.get("code"), "issuesFrom", day(v.get("issuesFrom")).toString(), "issuesTo", day(v.get("issuesTo")).toString(),
                "valid", valid, "mutationMatchMode", "EXACT", "validFrom", day(v.get("validFrom")).toString(), "validTo", day(v.get("validTo")).toString());
    }

    static Map<String, Object> productJson(String base, Map<String, Object> x) {
        return Json.obj("paymentProvider", x.get("provider"), "productId", x.get("productId"), "type", x.get("type"),
                "imageUrl", base + "/img/product_" + x.get("productId") + ".png", "description", x.get("description"));
    }

    static OffsetDateTime parseStamp(String s) {
        try { return OffsetDateTime.parse(s, STAMP); } catch (Exception e) { return OffsetDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")); }
    }

    static Set<String> ids(List<Map<String, Object>> items) {
        return items.stream().map(o -> String.valueOf(o.get("newsItemId"))).collect(Collectors.toSet());
    }

    static BookmarkList bookmarkList(String id, String owner) {
        BookmarkList l = id == null ? null : lists.get(id);
        if (l == null) throw new Http(404, err("not_found", "bookmark list " + id + " not found"));
        if (!l.user.equals(owner)) throw new Http(403, err("forbidden", "list belongs to another subscriber"));
        return l;
    }

    static Map<String, Object> listJson(BookmarkList l) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> it : l.items) {
            Map<String, Object> o = new LinkedHashMap<>();
            for (String k : new String[] {"id", "issueDate", "issueId", "issueRessort", "issueTitle", "linkCount", "newsItemId", "newsItemLead",
                    "newsItemTitle", "pageId", "slideshowCount", "videoCount"}) o.put(k, it.get(k));
            items.add(o);
        }
        return Json.obj("id", l.id, "changeTime", l.changed, "createTime", l.created, "bookmarkItems", items);
    }

    static Res issueDetails(Req q, Device d, Content.Issue is) {
        Map<String, Object> c = (Map<String, Object>) q.json().get("aboCredentials");
        String code = null, msg = null, customer = null;
        boolean ok = is.mut.free || purchased(d, is);
        if (hasCredentials(c)) {
            Map<String, Object> u = aboUser(c);
            if (u == null) { code = "AUTH_ERROR"; msg = "Benutzername oder Passwort ist falsch."; customer = "LOGIN_FAILED"; }
            else if (!takeSeat(u, d)) throw new Http(403, err("forbidden_devicelimit", "Das Abo ist bereits auf zu vielen Geräten aktiv."));
            else if (((List<Object>) u.get("subscriptions")).contains(is.mut.code)) { ok = true; code = "ALLOW"; }
            else if (!ok) { code = "DENY"; msg = "Ihr Abo umfasst " + is.mut.name + " nicht."; customer = "NO_SUBSCRIPTION"; }
            else code = "OK";
        }
        List<Object> urls = null;
        if (ok) {
            long exp = System.currentTimeMillis() / 1000 + num(map("settings"), "tokenSeconds", 3600);
            String type = "AndroidLarge".equals(d.deviceType) ? "AndroidLarge" : "AndroidNormal";
            urls = List.of(Web.signed(q.base, is, "issue_" + is.id + "_" + type + ".zip", d.id, exp));
        }
        return json(Json.obj("issue", issueJson(q, is, d, true), "authorized", ok, "downloadUrls", urls,
                "aboResultCode", code, "aboCustomerErrorCode", customer, "aboErrorMessage", msg));
    }

    static Res search(Req q, Device d) {
        Map<String, Object> b = q.json(), c = (Map<String, Object>) b.get("criteria");
        if (c == null || empty(str(c, "dateFrom")) || empty(str(c, "searchExpression"))) throw new Http(422, Json.obj("error", "bad_request",
                "details", List.of(Json.obj("key", "criteria", "message", "dateFrom and searchExpression are required"))));
        String ps = str(c, "psSearchId");
        List<Content.Art> hits = empty(ps) ? null : searches.get(ps);
        String expr = str(c, "searchExpression").toLowerCase(Locale.ROOT);
        if (hits == null) {
            LocalDate from = date(str(c, "dateFrom")), to = empty(str(c, "dateTo")) ? today : date(str(c, "dateTo"));
            List<Object> muts = empty(str(c, "region")) ? new ArrayList<>(content.muts.keySet()) : regionMuts(str(c, "region"));
            // extended syntax: "a b OR c" finds articles with a and b, or with c
            List<String> alts = bool(c, "extendedSyntax") ? List.of(expr.split("\\s+or\\s+")) : List.of(expr);
            hits = new ArrayList<>();
            for (Content.Issue is : select(muts, to.toString(), false)) {
                if (is.date.isBefore(from)) continue;
                for (Content.Art a : is.arts()) {
                    String t = a.all().toLowerCase(Locale.ROOT);
                    if (alts.stream().anyMatch(alt -> Arrays.stream(alt.trim().split("\\s+")).allMatch(t::contains))) hits.add(a);
                }
            }
            ps = newId("ps");
            searches.put(ps, hits);
        }
        int page = (int) num(b, "page", 0), size = Math.max(1, (int) num(b, "size", 1));
        List<Object> out = new ArrayList<>();
        for (int k = page * size; k < Math.min(hits.size(), (page + 1) * size); k++) {
            Content.Art a = hits.get(k);
            Content.Issue is = a.page.issue;
            String t = a.all().toLowerCase(Locale.ROOT);
            int n = 0;
            for (String w : expr.split("\\s+")) if (!w.equals("or")) for (int i = t.indexOf(w); i >= 0 && !w.isEmpty(); i = t.indexOf(w, i + 1)) n++;
            out.add(Json.obj("issueId", is.id, "issueDate", is.date.toString(), "issueMutation", is.mut.code, "firstPageThumbUrl", thumbUrl(q.base, is),
                    "issuePurchased", purchased(d, is), "issueTitle", is.mut.name, "mutationFlags", is.mut.free ? List.of("FREE") : List.of(),
                    "newsItemHitCount", n, "newsItemId", a.id, "newsItemLength", a.text.length(), "newsItemText", a.lead + " " + a.text,
                    "newsItemTitle", a.title, "pageId", a.page.id));
        }
        return json(Json.obj("page", Json.obj("hasNext", (page + 1) * size < hits.size(), "number", page, "size", size, "totalElements", hits.size()),
                "psSearchId", ps, "content", out));
    }

    /** The recorded payment of a payment string's fields (product, order, ..., token), or null. */
    static Map<String, Object> recorded(String[] f) {
        for (Map<String, Object> r : list("payments"))
            if (f.length >= 2 && f[0].equals(r.get("productId")) && f[1].equals(r.get("orderId")) && f[f.length - 1].equals(r.get("purchaseToken"))) return r;
        return null;
    }

    static Res verifyPayment(Req q, Device d) {
        Map<String, Object> b = q.json();
        String ps = str(b, "paymentString");
        if (ps == null) for (Object v : b.values()) if (v instanceof String && ((String) v).split("/").length >= 5) ps = (String) v;
        if (ps == null) throw new Http(400, err("bad_request", "paymentString missing"));
        String[] f = ps.split("/");
        String product = f[0], token = f[f.length - 1];
        Map<String, Object> rec = recorded(f);
        Map<String, Object> pr = find("products", "productId", product);
        if (rec == null || pr == null)
            return json(Json.obj("paymentProvider", "GOOGLE", "status", "INVALID", "statusMessage", "no recorded purchase for " + product + " with this token"));
        String account = String.valueOf(b.getOrDefault("accountId", d.id)), owner = paymentOwners.putIfAbsent(token, account);
        if (owner != null && !owner.equals(account))
            return json(Json.obj("paymentProvider", "GOOGLE", "status", "INVALID", "statusMessage", "purchase is already linked to another account"));
        d.products.add(product);
        return json(Json.obj("paymentProductInfo", productJson(q.base, pr), "paymentProvider", "GOOGLE", "receiptChecksum", sign("receipt|" + d.id + "|" + product),
                "status", "VALID", "statusMessage", "purchase verified"));
    }
}
