// Stand-in for the app's backend, written for tests: everything outside the REST API that the
// backend's settings point at - client settings, signed content downloads, news ticker / RSS /
// podcast / video / live feeds, the web auth page, web pages, ads, images, audio, the maintenance
// status and the statistics tracker.
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("unchecked")
final class Web {
    static final ZoneId VIENNA = ZoneId.of("Europe/Vienna");
    static final String NS = " xmlns:mps=\"urn:stand-in:mps\" xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:vs=\"urn:stand-in:vs\""
            + " xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"";

    static Backend.Res res(String type, byte[] body) {
        Backend.Res r = new Backend.Res(200, type, body);
        r.headers.put("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(Backend.STARTED).atZone(ZoneOffset.UTC)));
        return r;
    }

    static Backend.Res xml(String s) { return res("application/xml; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    static Backend.Res html(int status, String title, String body) {
        Backend.Res r = res("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + Content.esc(title) + "</title><style>body{font-family:sans-serif;margin:16px}</style></head><body><h1>" + Content.esc(title) + "</h1>" + body
                + "</body></html>\n").getBytes(StandardCharsets.UTF_8));
        r.status = status;
        return r;
    }

    static Backend.Http notFound(String what) { return new Backend.Http(404, Backend.err("not_found", what + " not found")); }

    static String signed(String base, Content.Issue is, String file, String deviceId, long exp) {
        return base + "/content/" + is.id + "/" + file + "?t=" + deviceId + "." + exp + "." + Backend.sign(is.id + "|" + deviceId + "|" + exp);
    }

    // ---- client settings ----
    /** The client version the device reports: the first number of 3+ digits of its user agent. */
    static int version(Backend.Device d) {
        Matcher m = Pattern.compile("(\\d{3,})").matcher(String.valueOf(d.clientVersion));
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    static Backend.Res clientSettings(Backend.Req q, Backend.Device d) {
        Map<String, Object> c = Backend.map("client"), s = Backend.map("settings");
        int version = version(d);
        if (version < Backend.num(c, "minClientVersion", 0))
            throw new Backend.Http(403, Json.obj("error", "invalid_client_version", "message", "client version " + version + " is too old",
                    "details", List.of(Json.obj("key", "client_version_update_url", "message", q.base + "/pages/update.html"),
                            Json.obj("key", "client_version_update_message", "message", "Bitte aktualisieren Sie die App."))));
        List<Object> links = new ArrayList<>();
        for (Map<String, Object> w : Backend.list("weblinks"))
            links.add(Json.obj("title", w.get("title"), "url", q.base + w.get("path"), "iconUrl", q.base + "/img/icon_" + w.get("icon") + ".svg", "openInternal", w.get("internal")));
        String b = q.base;
        Map<String, Object> settings = Json.obj("article_tiles_available", true, "article_tiles_ads_url", b + "/ads/tiles.json",
                "authview_url", b + "/auth", "feedback_email", s.get("feedbackEmail"), "imprint_url", b + "/pages/imprint.html",
                "livecontent_url", b + "/live/channels.xml", "login_available", true, "menu_archive_categorykey", s.get("archiveKey"),
                "menu_shows_subscriptions", true, "menu_weblinks", Json.write(links), "newsticker_url", b + "/feeds/news.xml",
                "offline_imprint_url", b + "/pages/imprint.html", "privacy_statement_mps_url", b + "/pages/privacy-stats.html",
                "privacy_statement_url", b + "/pages/privacy.html", "accessibility_info_url", b + "/pages/accessibility.html",
                "news_iap_subscriptions", Json.write(Backend.list("iapSubscriptions")), "regions_available", true,
                "widget_videoserviceplayer_url", b + "/video/player");
        return Backend.json(Json.obj("applicationId", c.get("applicationId"), "platform", "ANDROID", "clientVersion", version,
                "changeTime", Instant.ofEpochMilli(Backend.STARTED).atOffset(ZoneOffset.UTC).format(Backend.STAMP), "settings", settings));
    }

    // ---- routing of everything outside /device/rest ----
    static Backend.Res route(Backend.Req q) throws Exception {
        String p = q.path;
        if (q.is("GET", "/content/thumb/*", p)) return res("image/jpeg", content().thumb(issue(q.arg[0].replace(".jpg", "")).pages.get(0)));
        if (q.is("GET", "/content/addon/*", p)) {
            Content.Art a = Backend.content.arts.get(Integer.parseInt(q.arg[0].replace(".zip", "")) / 10);
            if (a == null || a.slides == null) throw notFound("add-on");
            if (Backend.devices.values().stream().noneMatch(d -> d.id.equals(q.q.get("udid")) || Objects.equals(d.udid, q.q.get("udid"))))
                throw new Backend.Http(403, Backend.err("forbidden", "unknown device"));
            return res("application/zip", content().addonZip(a, q.base));
        }
        if (q.is("GET", "/content/*/*", p) || q.is("GET", "/content/*/*/*", p)) return download(q);
        if (q.is("GET", "/img/*", p)) return image(q.arg[0]);
        if (q.is("GET", "/media/*", p)) return audio(q.arg[0].replace(".wav", ""));
        if (q.is("GET", "/feeds/news.xml", p)) return xml(channels(q));
        if (q.is("GET", "/feeds/news/*", p)) return xml(items(q, channel(q.arg[0].replace(".xml", ""))));
        if (q.is("GET", "/feeds/rss.xml", p)) return xml(rss(q));
        if (q.is("GET", "/feeds/podcast.xml", p)) return xml(podcast(q));
        if (q.is("GET", "/feeds/podcasts.xml", p)) return xml(podcasts(q));
        if (q.is("GET", "/feeds/videocast.xml", p) || q.is("GET", "/feeds/live.xml", p)) return xml(videos(q, p.contains("live")));
        if (q.is("GET", "/news/item/*", p)) return newsItem(q, q.arg[0].replace(".html", ""));
        if (q.is("GET", "/auth", p)) return authPage(q, 200, null);
        if (q.is("GET", "/auth/login", p)) return login(q);
        if (q.is("GET", "/pages/*", p)) return page(q.arg[0].replace(".html", ""));
        if (q.is("GET", "/live/channels.xml", p)) return xml(liveChannels(q));
        if (q.is("GET", "/live/index.html", p)) return live(q);
        if (q.is("GET", "/video/player", p)) {
            Map<String, Object> v = media(q.q.get("guid"));
            return html(200, String.valueOf(v.get("title")), "<p>" + Content.esc(String.valueOf(v.getOrDefault("text", ""))) + "</p><video controls poster=\"" + q.base + "/img/video_" + v.get("guid") + ".jpg\"></video>");
        }
        if (q.is("GET", "/web/widget.html", p)) return widget(q);
        if (q.is("GET", "/web/account.html", p)) // the app's loggedIn parameter says whether the device is logged in
            return html(200, "Mein Konto", "<p><a href=\"MPS.showAuthView://\">Anmelden</a></p><p><a href=\"MPS.showAuthView://?voucherOnly=1\">Gutschein einlösen</a></p>"
                    + ("1".equals(q.q.get("loggedIn")) ? "<p><a href=\"MPS.logout://\">Abmelden</a></p>" : ""));
        // the operator's switches (maintenance, latest client version, ZIP delay): a test sets them and puts them back
        if (q.is("PATCH", "/admin/client", p)) {
            Backend.map("client").putAll(q.json());
            return Backend.json(Backend.map("client"));
        }
        if (q.is("GET", "/web/link/*", p)) {
            Content.Art a = Backend.content.arts.get(Integer.parseInt(q.arg[0].replace(".html", "")));
            if (a == null || a.weblink == null) throw notFound("link");
            return html(200, a.weblink, "<p>Zum Artikel: " + Content.esc(a.title) + "</p><p>" + Content.esc(a.text) + "</p>");
        }
        if (q.is("GET", "/ads/tiles.json", p)) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : Backend.list("tileAds"))
                out.add(Json.obj("index", t.get("index"), "url", q.base + "/ads/tile.html?n=" + t.get("index"), "height", t.get("height")));
            return Backend.json(out);
        }
        if (q.is("GET", "/ads/tile.html", p)) return html(200, "Anzeige", "<p>Kachel-Anzeige Nr. " + Content.esc(String.valueOf(q.q.get("n"))) + "</p>");
        if (q.is("GET", "/ads/page.html", p)) {
            Map<String, Object> c = Backend.find("campaigns", "id", String.valueOf(q.q.get("campaign")));
            if (c == null) throw notFound("campaign");
            return html(200, "Anzeige", "<p>Kampagne " + c.get("id") + " (" + Content.esc(String.valueOf(q.q.get("stats"))) + "), gültig bis "
                    + Backend.day(c.get("end")) + "</p>");
        }
        if (q.is("GET", "/share/*", p)) return share(q.arg[0]);
        if (q.is("GET", "/offline/dashboard.zip", p)) return offline(q);
        if (q.is("POST", "/maintenance/status", p)) {
            Map<String, Object> s = Backend.map("settings");
            String want = Base64.getEncoder().encodeToString((s.get("emergencyUser") + ":" + s.get("emergencyPassword")).getBytes(StandardCharsets.UTF_8));
            if (!("Basic " + want).equals(q.header("Authorization"))) throw new Backend.Http(401, Backend.err("unauthorized", "Bad credentials"));
            if (!Backend.map("client").get("id").equals(q.json().get("appKey"))) throw new Backend.Http(404, Backend.err("not_found", "unknown appKey"));
            boolean on = "1".equals(System.getenv("BACKEND_MAINTENANCE")) || Backend.bool(Backend.map("client"), "maintenance");
            return Backend.json(Json.obj("mesSiteUrl", on ? q.base + "/pages/maintenance.html" : null, "mesSiteEnabled", on));
        }
        if (q.is("POST", "/tracker/api/events/saveAll", p)) {
            if (!Backend.map("settings").get("statsApiKey").equals(q.header("x-api-key"))) throw new Backend.Http(403, Backend.err("forbidden", "bad api key"));
            Object events = Json.parse(q.body);
            if (!(events instanceof List)) throw new Backend.Http(422, Backend.err("unprocessable", "JSON array of events expected"));
            Backend.trackerEvents.addAll((List<Object>) events);
            return Backend.empty(200);
        }
        throw notFound(q.method + " " + p);
    }

    static Content content() { return Backend.content; }

    static Content.Issue issue(String id) { return Backend.issue(id); }

    // ---- signed issue content ----
    static Backend.Res download(Backend.Req q) {
        try { // the operator's switch zipDelayMillis: each ZIP answers that much later
            Thread.sleep(Backend.num(Backend.map("client"), "zipDelayMillis", 0));
        } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        Content.Issue is = issue(q.arg[0]);
        String[] t = String.valueOf(q.q.get("t")).split("\\.");
        if (t.length != 3 || !Backend.sign(is.id + "|" + t[0] + "|" + t[1]).equals(t[2]))
            throw new Backend.Http(403, Backend.err("forbidden_issue", "download link not valid"));
        long exp = Long.parseLong(t[1]);
        if (exp < System.currentTimeMillis() / 1000) throw new Backend.Http(410, Backend.err("gone", "download link expired"));
        String file = q.arg[q.arg.length - 1].replace(".zip", "");
        if (q.arg.length == 2 && file.startsWith("issue_" + is.id + "_"))
            return res("application/zip", content().issueZip(is, q.base, file + ".xml", u -> signed(q.base, is, u + ".zip", t[0], exp)));
        if (q.arg.length == 3 && q.arg[1].equals("page"))
            for (Content.Page pg : is.pages) if (String.valueOf(pg.id).equals(file)) return res("application/zip", content().pageZip(pg, q.base));
        if (q.arg.length == 3 && q.arg[1].equals("section"))
            for (Content.Section s : is.sections) if (String.valueOf(s.id).equals(file)) return res("application/zip", content().sectionZip(s, q.base));
        throw notFound("content");
    }

    // ---- pictures and audio ----
    static Backend.Res image(String name) {
        int color = 0x404040 | (name.hashCode() & 0x3f3f3f);
        if (name.startsWith("logo_")) {
            Content.Mut m = content().muts.get(name.substring(5).replace(".png", ""));
            if (m == null) throw notFound("logo");
            color = m.color;
        }
        if (name.endsWith(".svg"))
            return res("image/svg+xml", String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"24\" height=\"24\" viewBox=\"0 0 24 24\"><circle cx=\"12\" cy=\"12\" r=\"10\" fill=\"#%06x\"/></svg>\n", color).getBytes(StandardCharsets.UTF_8));
        if (name.endsWith(".png")) {
            BufferedImage img = new BufferedImage(96, 32, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(color)); g.fillRect(0, 0, 96, 32);
            g.dispose();
            return res("image/png", Content.encode(img, "png"));
        }
        if (name.endsWith(".jpg")) return res("image/jpeg", Content.image(320, 200, color, name.length()));
        throw notFound("image");
    }

    /** A mono 8 kHz WAV with a 440 Hz tone as long as the episode's "seconds". */
    static Backend.Res audio(String guid) {
        Map<String, Object> e = null;
        for (Map<String, Object> o : (List<Map<String, Object>>) Backend.map("podcast").get("episodes")) if (o.get("guid").equals(guid)) e = o;
        if (e == null) throw notFound("episode");
        int n = (int) (8000 * Backend.num(e, "seconds", 1));
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        java.util.function.BiConsumer<Integer, Integer> le = (v, len) -> { for (int k = 0; k < len; k++) o.write(v >> (8 * k) & 255); };
        o.writeBytes("RIFF".getBytes()); le.accept(36 + n, 4); o.writeBytes("WAVEfmt ".getBytes());
        le.accept(16, 4); le.accept(1, 2); le.accept(1, 2); le.accept(8000, 4); le.accept(8000, 4); le.accept(1, 2); le.accept(8, 2);
        o.writeBytes("data".getBytes()); le.accept(n, 4);
        for (int k = 0; k < n; k++) o.write((int) (128 + 60 * Math.sin(2 * Math.PI * 440 * k / 8000.0)));
        return res("audio/wav", o.toByteArray());
    }

    // ---- feeds ----
    static List<Map<String, Object>> news() { return Backend.list("news"); }

    static Map<String, Object> channel(String guid) {
        for (Map<String, Object> c : news()) if (c.get("guid").equals(guid)) return c;
        throw notFound("channel " + guid);
    }

    static ZonedDateTime at(Map<String, Object> m, String field, long unitSeconds) {
        return ZonedDateTime.now(VIENNA).withNano(0).withSecond(0).plusSeconds(Backend.num(m, field, 0) * unitSeconds);
    }

    static String tag(String name, Object value) { return "<" + name + ">" + Content.esc(String.valueOf(value)) + "</" + name.split(" ")[0] + ">"; }

    static String channels(Backend.Req q) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"" + NS + "><channel><title>Newsticker</title>");
        for (Map<String, Object> c : news()) {
            b.append("<item>").append(tag("guid", c.get("guid"))).append(tag("title", c.get("title"))).append(tag("link", q.base + "/feeds/news/" + c.get("guid") + ".xml"))
                    .append(tag("mps:show-premium-icon", Backend.bool(c, "premiumIcon"))).append(tag("mps:show-free-icon", Backend.bool(c, "freeIcon")));
            Map<String, Object> ads = (Map<String, Object>) c.get("ads");
            for (String kind : new String[] {"phone", "tablet"}) {
                b.append("<mps:ads-").append(kind).append('>');
                for (Map<String, Object> a : (List<Map<String, Object>>) ads.get(kind))
                    b.append("<mps:ad>").append(tag("mps:ad-row", a.get("row"))).append(tag("mps:ad-height", a.get("height")))
                            .append(tag("mps:google-ad-unit-id", a.get("unit"))).append("</mps:ad>");
                b.append("</mps:ads-").append(kind).append('>');
            }
            b.append("</item>");
        }
        return b.append("</channel></rss>\n").toString();
    }

    static String newsEntry(Backend.Req q, Map<String, Object> it, boolean enclosure) {
        StringBuilder b = new StringBuilder("<item>").append(tag("guid", it.get("guid"))).append(tag("title", it.get("title")))
                .append(tag("link", q.base + "/news/item/" + it.get("guid") + ".html")).append(tag("description", it.get("text")))
                .append(tag("category", it.get("category"))).append(tag("pubDate", DateTimeFormatter.RFC_1123_DATE_TIME.format(at(it, "minutes", 60))));
        String img = q.base + "/img/news_" + it.get("guid") + ".jpg";
        if (enclosure) return b.append("<enclosure url=\"").append(img).append("\" type=\"image/jpeg\" length=\"0\"/></item>").toString();
        if (it.get("layout") != null) b.append(tag("mps:layoutType", it.get("layout")));
        if (it.get("paid") != null) b.append(tag("mps:paid-content-type", it.get("paid")));
        return b.append("<media:thumbnail url=\"").append(img).append("\"/></item>").toString();
    }

    static String items(Backend.Req q, Map<String, Object> c) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"" + NS + "><channel>").append(tag("title", c.get("title")))
                .append(tag("link", q.base + "/live/index.html")).append(tag("description", "Newsticker " + c.get("title")));
        for (Map<String, Object> it : (List<Map<String, Object>>) c.get("items")) b.append(newsEntry(q, it, false));
        return b.append("</channel></rss>\n").toString();
    }

    static List<Map<String, Object>> allItems() {
        return news().stream().flatMap(c -> ((List<Map<String, Object>>) c.get("items")).stream())
                .sorted(Comparator.comparingLong((Map<String, Object> it) -> -Backend.num(it, "minutes", 0))).collect(Collectors.toList());
    }

    static String rss(Backend.Req q) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>Tagblatt Nachrichten</title>")
                .append(tag("link", q.base + "/live/index.html")).append(tag("description", "Die neuesten Meldungen"));
        for (Map<String, Object> it : allItems()) b.append(newsEntry(q, it, true));
        return b.append("</channel></rss>\n").toString();
    }

    static String podcast(Backend.Req q) {
        Map<String, Object> pc = Backend.map("podcast");
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"" + NS + "><channel>").append(tag("title", pc.get("title")))
                .append(tag("link", q.base + "/pages/podcast.html")).append(tag("description", pc.get("title"))).append(tag("itunes:author", "Tagblatt"))
                .append("<itunes:image href=\"").append(q.base).append("/img/podcast.jpg\"/><image>").append(tag("url", q.base + "/img/podcast.jpg"))
                .append(tag("title", pc.get("title"))).append(tag("link", q.base + "/pages/podcast.html")).append("</image>");
        for (Map<String, Object> e : (List<Map<String, Object>>) pc.get("episodes"))
            b.append("<item>").append(tag("guid", e.get("guid"))).append(tag("title", e.get("title"))).append(tag("description", e.get("text")))
                    .append(tag("pubDate", DateTimeFormatter.RFC_1123_DATE_TIME.format(at(e, "days", 86400))))
                    .append("<enclosure url=\"").append(q.base).append("/media/").append(e.get("guid")).append(".wav\" type=\"audio/wav\" length=\"")
                    .append(44 + 8000 * Backend.num(e, "seconds", 1)).append("\"/>").append(tag("itunes:duration", Backend.num(e, "seconds", 1)))
                    .append("<itunes:image href=\"").append(q.base).append("/img/episode_").append(e.get("guid")).append(".jpg\"/></item>");
        return b.append("</channel></rss>\n").toString();
    }

    /** The podcast widget's list of podcasts: one item whose link is the podcast's own feed. */
    static String podcasts(Backend.Req q) {
        Map<String, Object> pc = Backend.map("podcast");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"" + NS + "><channel>" + tag("title", "Podcasts") + "<item>" + tag("guid", "tagblatt")
                + tag("title", pc.get("title")) + tag("link", q.base + "/feeds/podcast.xml") + "<itunes:image href=\"" + q.base + "/img/podcast.jpg\"/></item></channel></rss>\n";
    }

    static Map<String, Object> media(String guid) {
        for (String k : new String[] {"videos", "live"}) for (Map<String, Object> v : Backend.list(k)) if (v.get("guid").equals(guid)) return v;
        throw notFound("video " + guid);
    }

    /** Video feed, or the live feed whose items are online while now lies between their start and end. */
    static String videos(Backend.Req q, boolean live) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"" + NS + "><channel>")
                .append(tag("title", live ? "Live" : "Videos"));
        for (Map<String, Object> v : Backend.list(live ? "live" : "videos")) {
            b.append("<item>").append(tag("guid", v.get("guid"))).append(tag("title", v.get("title")));
            if (live) {
                ZonedDateTime from = at(v, "from", 3600), to = at(v, "to", 3600), now = ZonedDateTime.now(VIENNA);
                b.append(tag("vs:isonline", !now.isBefore(from) && now.isBefore(to)))
                        .append(tag("vs:plannedonline", from.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)))
                        .append(tag("vs:plannedoffline", to.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)));
            } else {
                b.append(tag("description", v.get("text"))).append(tag("pubDate", DateTimeFormatter.RFC_1123_DATE_TIME.format(at(v, "days", 86400))))
                        .append(tag("link", q.base + "/video/player?guid=" + v.get("guid")));
            }
            b.append("<media:thumbnail url=\"").append(q.base).append("/img/video_").append(v.get("guid")).append(".jpg\"/><media:content url=\"")
                    .append(q.base).append("/video/player?guid=").append(v.get("guid")).append("\" medium=\"video\"/></item>");
        }
        return b.append("</channel></rss>\n").toString();
    }

    // ---- web pages ----
    /** The subscriber behind a web view: by the SSO token from the auth page, or by the device's login. */
    static Map<String, Object> webUser(Backend.Req q) {
        String t = q.q.get("tokenSSO");
        if (!Backend.empty(t) && Backend.aboTokens.containsKey(t)) return Backend.user(Backend.aboTokens.get(t));
        for (Backend.Device d : Backend.devices.values())
            if (d.aboId != null && (d.id.equals(q.q.get("udid")) || Objects.equals(d.udid, q.q.get("udid")))) return Backend.user(d.aboId);
        return null;
    }

    static Backend.Res newsItem(Backend.Req q, String guid) {
        for (Map<String, Object> it : allItems()) {
            if (!it.get("guid").equals(guid)) continue;
            String paid = (String) it.get("paid");
            Map<String, Object> u = webUser(q);
            boolean ok = paid == null || u != null && ((List<Object>) u.get("contentTypes")).contains(paid);
            return html(200, String.valueOf(it.get("title")), "<p>" + Content.esc(String.valueOf(it.get("category"))) + "</p>"
                    + (ok ? "<p>" + Content.esc(String.valueOf(it.get("text"))) + "</p>" : "<p>Dieser Beitrag ist Teil von " + paid + ". Bitte melden Sie sich mit Ihrem Abo an.</p>"));
        }
        throw notFound("news item " + guid);
    }

    static String hidden(Backend.Req q, String... names) {
        StringBuilder b = new StringBuilder();
        for (String n : names) if (q.q.get(n) != null) b.append("<input type=\"hidden\" name=\"").append(n).append("\" value=\"").append(Content.esc(q.q.get(n))).append("\">");
        return b.toString();
    }

    static Backend.Res authPage(Backend.Req q, int status, String error) {
        StringBuilder b = new StringBuilder();
        if (error == null && !Backend.empty(q.q.get("aboResultCode"))) error = "Anmeldung nicht möglich (" + q.q.get("aboResultCode") + ").";
        if (error != null) b.append("<p class=\"error\">").append(Content.esc(error)).append("</p>");
        if (q.q.get("issueMutation") != null) b.append("<p>Für die Ausgabe ").append(Content.esc(q.q.get("issueMutation"))).append(' ')
                .append(Content.esc(String.valueOf(q.q.getOrDefault("issueDate", "")))).append(" brauchen Sie ein Abo oder einen Gutschein.</p>");
        if (!"1".equals(q.q.get("voucherOnly")))
            b.append("<h2>Anmelden</h2><form action=\"/auth/login\" method=\"get\"><p><input name=\"username\" placeholder=\"Abo-Nummer\"></p>")
                    .append("<p><input name=\"password\" type=\"password\" placeholder=\"Passwort\"></p>")
                    .append(hidden(q, "issueMutation", "issueDate", "loginOnly", "udid")).append("<p><button>Anmelden</button></p></form>");
        if (!"1".equals(q.q.get("loginOnly")))
            b.append("<h2>Gutschein einlösen</h2><form onsubmit=\"location.href='MPS.consumeVoucher://?voucherCode='+encodeURIComponent(this.code.value);return false\">")
                    .append("<p><input name=\"code\" value=\"").append(Content.esc(String.valueOf(q.q.getOrDefault("voucherCode", "")))).append("\"></p><p><button>Einlösen</button></p></form>");
        return html(status, "Tagblatt Login", b.toString());
    }

    /** Checks the form; a good login goes to the app's login action with a token instead of the password. */
    static Backend.Res login(Backend.Req q) {
        Map<String, Object> u = Backend.aboUser(Json.obj("username", q.q.get("username"), "password", q.q.get("password")));
        if (u == null) return authPage(q, 401, "Abo-Nummer oder Passwort ist falsch.");
        String t = Backend.newId("abo") + Backend.newId("");
        Backend.aboTokens.put(t, (String) u.get("username"));
        String target = "MPS.checkAboUserAndLogin://?aboNo=" + u.get("username") + "&aboToken=" + t + "&tokenSSO=" + t;
        Backend.Res r = html(302, "Angemeldet", "<p><a href=\"" + Content.esc(target) + "\">Weiter zur App</a></p>");
        r.headers.put("Location", target);
        return r;
    }

    static final Map<String, String[]> PAGES = Map.of(
            "imprint", new String[] {"Impressum", "Tagblatt Verlag, Musterstraße 1, 1010 Wien. Dies ist die Testumgebung."},
            "privacy", new String[] {"Datenschutz", "Die App speichert Gerätekennung, Anmeldung und Lesezeichen auf diesem Testserver."},
            "privacy-stats", new String[] {"Datenschutz Statistik", "Statistik-Ereignisse werden nur im Speicher des Testservers gehalten."},
            "accessibility", new String[] {"Barrierefreiheit", "Alle Ausgaben sind auch als Text und zum Vorlesen verfügbar."},
            "service", new String[] {"Leserservice", "Fragen zum Abo? Schreiben Sie an leserservice@localhost."},
            "update", new String[] {"Update", "Bitte installieren Sie die neueste Version der App."},
            "maintenance", new String[] {"Wartung", "Der Dienst wird gerade gewartet. Bitte versuchen Sie es später erneut."},
            "podcast", new String[] {"Podcast", "Tagblatt zum Hören, jede Woche neu."});

    static Backend.Res page(String name) {
        String[] pg = PAGES.get(name);
        if (pg == null) throw notFound("page " + name);
        return html(200, pg[0], "<p>" + Content.esc(pg[1]) + "</p>");
    }

    /** The live content's channels (the settings' livecontent_url): one a news channel, its page the live ticker of its items. */
    static String liveChannels(Backend.Req q) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>Live</title>");
        for (Map<String, Object> c : news())
            b.append("<item>").append(tag("guid", c.get("guid"))).append(tag("title", c.get("title"))).append(tag("link", q.base + "/live/index.html?channel=" + c.get("guid"))).append("</item>");
        return b.append("</channel></rss>\n").toString();
    }

    static Backend.Res live(Backend.Req q) {
        StringBuilder b = new StringBuilder("<ul>");
        String c = q.q.get("channel");
        for (Map<String, Object> it : c == null ? allItems() : (List<Map<String, Object>>) channel(c).get("items"))
            b.append("<li id=\"").append(it.get("guid")).append("\"><a href=\"").append(q.base).append("/news/item/").append(it.get("guid")).append(".html\">")
                    .append(Content.esc(String.valueOf(it.get("title")))).append("</a> ").append(at(it, "minutes", 60).format(DateTimeFormatter.ofPattern("HH:mm"))).append("</li>");
        return html(200, "Live-Ticker", b.append("</ul>").toString());
    }

    static String latestList(String base, boolean appLinks) {
        StringBuilder b = new StringBuilder("<ul>");
        for (Content.Issue is : Backend.select(new ArrayList<>(content().muts.keySet()), null, false)) {
            String href = appLinks ? "MPS.openIssue://?issueId=" + is.id : base + "/content/thumb/" + is.id + ".jpg";
            b.append("<li><a href=\"").append(href).append("\">").append(Content.esc(is.mut.name)).append(' ').append(is.date).append("</a></li>");
        }
        return b.append("</ul>").toString();
    }

    /** The dashboard's web widget: the current issues and a search form whose submit (GET) opens the app's search for the typed word. */
    static Backend.Res widget(Backend.Req q) {
        return html(200, "Aktuelle Ausgaben", latestList(q.base, true)
                + "<form action=\"MPS.search://\" method=\"get\"><input type=\"search\" name=\"term\" placeholder=\"Suchbegriff\"> <button type=\"submit\">Suchen</button></form>");
    }

    static Backend.Res share(String jwt) {
        String[] f = jwt.split("\\.");
        if (f.length != 3 || !Backend.sign("share|" + f[0] + "." + f[1]).equals(f[2])) throw new Backend.Http(403, Backend.err("forbidden", "invalid share link"));
        if (Long.parseLong(f[1]) < System.currentTimeMillis() / 1000) throw new Backend.Http(410, Backend.err("gone", "share link expired"));
        Content.Art a = Backend.content.arts.get(Integer.parseInt(f[0]));
        return html(200, a.title, "<p><b>" + Content.esc(a.lead) + "</b></p><p>" + Content.esc(a.text) + "</p><p>" + Content.esc(a.page.issue.mut.name) + ", " + a.page.issue.date + "</p>");
    }

    /** The offline dashboard: index.html one folder deep, listing the current issues. */
    static Backend.Res offline(Backend.Req q) throws java.io.IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(o)) {
            z.putNextEntry(new ZipEntry("dashboard/index.html"));
            z.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><link rel=\"stylesheet\" href=\"style.css\"></head><body><h1>Offline-Übersicht</h1>"
                    + latestList(q.base, true) + "</body></html>\n").getBytes(StandardCharsets.UTF_8));
            z.putNextEntry(new ZipEntry("dashboard/style.css"));
            z.write("body{font-family:sans-serif;margin:16px}\n".getBytes(StandardCharsets.UTF_8));
        }
        return res("application/zip", o.toByteArray());
    }
}
