// Stand-in for the app's backend, written for tests: the issue catalog from data/catalog.json and
// the content built from it (issue, page, section, article tiles and slideshow XML, article HTML,
// one-page PDFs, JPEG images, ZIP files).
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class Content {
    static final int W = 420, H = 595; // page size in PDF points

    static final class Mut { String code, name; boolean free; int color; }

    static final class Issue {
        int id, version; Integer parent; Mut mut; LocalDate date; boolean dorlaNor; List<String> tags;
        final List<Page> pages = new ArrayList<>();
        final List<Section> sections = new ArrayList<>();
        String dir() { return mut.code + "_" + date.format(DateTimeFormatter.BASIC_ISO_DATE); }
        List<Art> arts() { List<Art> l = new ArrayList<>(); for (Page p : pages) l.addAll(p.arts); return l; }
    }

    static final class Page { int id, no; String chapter; boolean ad; Issue issue; final List<Art> arts = new ArrayList<>(); }

    static final class Section { int id; String title; Issue issue; final List<Art> arts = new ArrayList<>(); }

    static final class Art {
        int id; String title, lead, text, weblink; List<String> slides; Page page;
        String all() { return title + "\n" + lead + "\n" + text; }
    }

    final Map<String, Mut> muts = new LinkedHashMap<>();
    final List<Issue> issues = new ArrayList<>();
    final Map<Integer, Issue> byId = new HashMap<>();
    final Map<Integer, Art> arts = new HashMap<>();
    private final Map<String, byte[]> cache = new java.util.concurrent.ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    Content(Map<String, Object> cat, LocalDate today) {
        for (Object o : (List<Object>) cat.get("mutations")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Mut u = new Mut();
            u.code = (String) m.get("shortcut"); u.name = (String) m.get("name");
            u.free = Boolean.TRUE.equals(m.get("free")); u.color = Integer.parseInt((String) m.get("color"), 16);
            muts.put(u.code, u);
        }
        for (Object o : (List<Object>) cat.get("issues")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Issue is = new Issue();
            is.id = ((Long) m.get("id")).intValue();
            is.mut = muts.get((String) m.get("mutation"));
            is.date = today.plusDays((Long) m.get("day"));
            is.version = ((Long) m.get("version")).intValue();
            is.parent = m.get("parent") == null ? null : ((Long) m.get("parent")).intValue();
            is.dorlaNor = Boolean.TRUE.equals(m.get("dorlaNor"));
            is.tags = (List<String>) m.get("tags");
            Map<String, Section> secs = new LinkedHashMap<>();
            for (Object po : (List<Object>) m.get("pages")) {
                Map<String, Object> pm = (Map<String, Object>) po;
                Page p = new Page();
                p.issue = is; p.no = is.pages.size() + 1; p.id = is.id * 100 + p.no;
                p.chapter = (String) pm.get("chapter"); p.ad = Boolean.TRUE.equals(pm.get("ad"));
                for (Object ao : (List<Object>) pm.get("articles")) {
                    Map<String, Object> am = (Map<String, Object>) ao;
                    Art a = new Art();
                    a.page = p; a.id = is.id * 10000 + p.no * 100 + p.arts.size() + 1;
                    a.title = (String) am.get("title"); a.lead = (String) am.get("lead"); a.text = (String) am.get("text");
                    a.weblink = (String) am.get("weblink"); a.slides = (List<String>) am.get("slides");
                    p.arts.add(a);
                    arts.put(a.id, a);
                }
                is.pages.add(p);
                if (p.ad) continue;
                Section s = secs.computeIfAbsent(p.chapter, c -> {
                    Section n = new Section();
                    n.issue = is; n.title = c; n.id = is.id * 100 + 50 + secs.size() + 1;
                    is.sections.add(n);
                    return n;
                });
                s.arts.addAll(p.arts);
            }
            issues.add(is);
            byId.put(is.id, is);
        }
    }

    /** A newer version of the same title and date replaces an issue. */
    boolean superseded(Issue is) {
        for (Issue o : issues) if (o.mut == is.mut && o.date.equals(is.date) && o.version > is.version) return true;
        return false;
    }

    // ---- XML ----

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Block outline in relative page units (0..1, y from the top): four "x,y" corners. */
    static double[] box(Page p, int k) {
        double h = 0.80 / p.arts.size(), y0 = 0.16 + k * h;
        return new double[] {0.05, y0, 0.95, y0 + h - 0.02};
    }

    String newsItem(Art a, String base) {
        StringBuilder b = new StringBuilder();
        b.append(String.format(Locale.ROOT, "<NEWSITEM id=\"%d\" toolbartag=\"%s\" level=\"1\" customKey=\"a%d\" html=\"a%d.html\" text=\"a%d.txt\" title=\"%s\" pageId=\"%d\" pageNumber=\"%d\" textChars=\"%d\">",
                a.id, esc(a.page.chapter), a.id, a.id, a.id, esc(a.title), a.page.id, a.page.no, a.text.length()));
        b.append("<LEAD>").append(esc(a.lead)).append("</LEAD>");
        if (a.slides != null)
            b.append(String.format(Locale.ROOT, "<ADDON id=\"%d\" type=\"slideshow\" iconType=\"DEFAULT\" filename=\"slides_%d.xml\" customKey=\"s%d\" offline=\"false\" url=\"%s/content/addon/%d.zip?udid={UDID}\" bytesOfAddon=\"%d\" external=\"false\"/>",
                    a.id * 10 + 1, a.id * 10 + 1, a.id, base, a.id * 10 + 1, addonZip(a, base).length));
        if (a.weblink != null)
            b.append(String.format(Locale.ROOT, "<ADDON id=\"%d\" type=\"weblink\" iconType=\"DEFAULT\" filename=\"%s\" customKey=\"w%d\" offline=\"false\" external=\"false\"/>",
                    a.id * 10 + 2, esc("MPS.openLinkInternal://?url=" + base + "/web/link/" + a.id + ".html"), a.id));
        return b.append("</NEWSITEM>").toString();
    }

    String pageXml(Page p, String base) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PAGECONTENT>");
        for (Art a : p.arts) b.append(newsItem(a, base));
        for (int k = 0; k < p.arts.size(); k++) {
            double[] r = box(p, k);
            b.append(String.format(Locale.ROOT, "<BLOCK type=\"text\" coords=\"%.3f,%.3f %.3f,%.3f %.3f,%.3f %.3f,%.3f\" firstBlock=\"true\" assignedNewsItem=\"%d\"/>",
                    r[0], r[1], r[2], r[1], r[2], r[3], r[0], r[3], p.arts.get(k).id));
        }
        return b.append("</PAGECONTENT>\n").toString();
    }

    String sectionXml(Section s, String base) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SECTIONCONTENT>");
        for (Art a : s.arts) b.append(newsItem(a, base));
        return b.append("</SECTIONCONTENT>\n").toString();
    }

    String dorlaNorXml(Issue is) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dorlaNor>");
        for (Section s : is.sections) {
            b.append("<dorlaNorGroup name=\"").append(esc(s.title)).append("\">");
            for (Art a : s.arts)
                b.append(String.format("<dorlaNorItem newsItemId=\"%d\" textChars=\"%d\" hasTitle=\"true\" imageCount=\"%d\" videoCount=\"0\" webLinkCount=\"%d\"/>",
                        a.id, a.text.length(), a.slides == null ? 0 : a.slides.size(), a.weblink == null ? 0 : 1));
            b.append("</dorlaNorGroup>");
        }
        return b.append("</dorlaNor>\n").toString();
    }

    /** The issue XML; url maps "page/ID" and "section/ID" to a download URL. */
    String issueXml(Issue is, String base, Function<String, String> url) {
        StringBuilder b = new StringBuilder();
        long all = 0;
        for (Page p : is.pages) {
            int n = pageZip(p, base).length;
            all += n;
            b.append(String.format(Locale.ROOT, "<PAGE id=\"%d\" number=\"%d\" chapter=\"%s\" pageXml=\"page_%d.xml\" isAdPage=\"%b\" doublePage=\"false\" urlOfPageZip=\"%s\" bytesOfPageZip=\"%d\" thumbnail=\"thumb_%d.jpg\" width=\"%d\" height=\"%d\" pdf=\"page_%d.pdf\" customKey=\"p%d\"/>",
                    p.id, p.no, esc(p.chapter), p.id, p.ad, esc(url.apply("page/" + p.id)), n, p.id, W, H, p.id, p.no));
        }
        for (Section s : is.sections) {
            int n = sectionZip(s, base).length;
            all += n;
            b.append(String.format("<SECTION id=\"%d\" title=\"%s\" sectionXml=\"section_%d.xml\" urlOfSectionZip=\"%s\" bytesOfSectionZip=\"%d\"/>",
                    s.id, esc(s.title), s.id, esc(url.apply("section/" + s.id)), n));
        }
        String date = is.date.atStartOfDay(ZoneId.of("Europe/Vienna")).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        return String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ISSUES bytesOfAllZips=\"%d\"><ISSUE id=\"%d\" directory=\"%s\" issueName=\"%s\" mutationName=\"%s\" mutationShortcut=\"%s\" contentType=\"PDF\" bytesOfAllZips=\"%d\" issueDate=\"%s\">%s</ISSUE></ISSUES>\n",
                all, is.id, is.dir(), esc(is.mut.name), esc(is.mut.name), is.mut.code, all, date, b);
    }

    String slidesXml(Art a, String base) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(esc(a.title)).append("</title>");
        for (int n = 1; n <= a.slides.size(); n++)
            b.append("<item><title>").append(esc(a.slides.get(n - 1))).append("</title><link>").append(base).append("/img/slide_").append(a.id * 10 + 1).append('_').append(n)
                    .append(".jpg</link><description>").append(esc(a.slides.get(n - 1) + " (" + n + "/" + a.slides.size() + ")"))
                    .append("</description><enclosure url=\"slide_").append(a.id * 10 + 1).append('_').append(n).append(".jpg\" type=\"image/jpeg\"/></item>");
        return b.append("</channel></rss>\n").toString();
    }

    String articleHtml(Art a, String base) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>body{font-family:sans-serif;margin:16px}body.dark{background:#121212;color:#eee}.lead{font-weight:bold}</style>"
                + "<script>function setFontSize(n){document.body.style.fontSize=n+'%'}"
                + "onload=function(){var q=location.search;if(q.indexOf('dark=true')>=0)document.body.className='dark';"
                + "var m=q.match(/currentFontSize=(\\d+)/);if(m)setFontSize(m[1])}</script></head><body>");
        b.append("<p>").append(esc(a.page.chapter)).append("</p><h1>").append(esc(a.title)).append("</h1><p class=\"lead\">")
                .append(esc(a.lead)).append("</p><p>").append(esc(a.text)).append("</p>");
        if (a.slides != null) b.append("<p><a href=\"MPS.addon://").append(a.id * 10 + 1).append("\">Bildergalerie (").append(a.slides.size()).append(" Bilder)</a></p>");
        if (a.weblink != null) b.append("<p><a href=\"MPS.openLinkInternal://?url=").append(base).append("/web/link/").append(a.id).append(".html\">").append(esc(a.weblink)).append("</a></p>");
        return b.append("<p><a href=\"MPS.gotopreviousarticle://\">&lt; zurück</a> | <a href=\"MPS.gotonextarticle://\">weiter &gt;</a></p></body></html>\n").toString();
    }

    // ---- ZIP files ----

    private static byte[] zip(Map<String, byte[]> entries) {
        try {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(o)) {
                for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                    z.putNextEntry(new ZipEntry(e.getKey()));
                    z.write(e.getValue());
                    z.closeEntry();
                }
            }
            return o.toByteArray();
        } catch (java.io.IOException e) { throw new RuntimeException(e); }
    }

    private static byte[] u(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private void putArticles(Map<String, byte[]> z, String dir, List<Art> list, String base) {
        for (Art a : list) {
            z.put(dir + "/a" + a.id + ".html", u(articleHtml(a, base)));
            z.put(dir + "/a" + a.id + ".txt", u(a.title + "\n\n" + a.lead + "\n\n" + a.text + "\n"));
        }
    }

    /** Issue ZIP: the issue XML under xmlName, and the page, section, article tiles XML and thumbnails. */
    byte[] issueZip(Issue is, String base, String xmlName, Function<String, String> url) {
        Map<String, byte[]> z = new LinkedHashMap<>();
        String d = is.dir();
        z.put(xmlName, u(issueXml(is, base, url)));
        for (Page p : is.pages) {
            z.put(d + "/page_" + p.id + ".xml", u(pageXml(p, base)));
            z.put(d + "/thumb_" + p.id + ".jpg", thumb(p));
        }
        for (Section s : is.sections) z.put(d + "/section_" + s.id + ".xml", u(sectionXml(s, base)));
        if (is.dorlaNor) z.put(d + "/dorlaNor_" + is.id + ".xml", u(dorlaNorXml(is)));
        return zip(z);
    }

    /** The cached ZIP under key, built outside the map's own update: building one ZIP may build another. */
    byte[] cached(String key, java.util.function.Supplier<byte[]> build) {
        byte[] z = cache.get(key);
        if (z == null) { z = build.get(); byte[] had = cache.putIfAbsent(key, z); if (had != null) z = had; }
        return z;
    }

    byte[] pageZip(Page p, String base) {
        return cached(base + "|page" + p.id, () -> {
            Map<String, byte[]> z = new LinkedHashMap<>();
            String d = p.issue.dir();
            z.put(d + "/page_" + p.id + ".xml", u(pageXml(p, base)));
            z.put(d + "/page_" + p.id + ".pdf", pdf(p, base));
            z.put(d + "/thumb_" + p.id + ".jpg", thumb(p));
            putArticles(z, d, p.arts, base);
            return zip(z);
        });
    }

    byte[] sectionZip(Section s, String base) {
        return cached(base + "|section" + s.id, () -> {
            Map<String, byte[]> z = new LinkedHashMap<>();
            z.put(s.issue.dir() + "/section_" + s.id + ".xml", u(sectionXml(s, base)));
            putArticles(z, s.issue.dir(), s.arts, base);
            return zip(z);
        });
    }

    byte[] addonZip(Art a, String base) {
        return cached(base + "|addon" + a.id, () -> {
            Map<String, byte[]> z = new LinkedHashMap<>();
            String d = a.page.issue.dir();
            int id = a.id * 10 + 1;
            z.put(d + "/slides_" + id + ".xml", u(slidesXml(a, base)));
            for (int n = 1; n <= a.slides.size(); n++) z.put(d + "/slide_" + id + "_" + n + ".jpg", image(320, 200, a.page.issue.mut.color, n));
            return zip(z);
        });
    }

    // ---- pictures ----

    static byte[] encode(BufferedImage img, String fmt) {
        try {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(img, fmt, o);
            return o.toByteArray();
        } catch (java.io.IOException e) { throw new RuntimeException(e); }
    }

    /** A page thumbnail: title bar in the title's colour and one grey box per article block. */
    byte[] thumb(Page p) {
        BufferedImage img = new BufferedImage(W / 4, H / 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE); g.fillRect(0, 0, W / 4, H / 4);
        g.setColor(new Color(p.issue.mut.color)); g.fillRect(0, 0, W / 4, p.ad ? H / 4 : H / 40);
        g.setColor(Color.LIGHT_GRAY);
        for (int k = 0; k < p.arts.size(); k++) {
            double[] r = box(p, k);
            g.fillRect((int) (r[0] * W / 4), (int) (r[1] * H / 4), (int) ((r[2] - r[0]) * W / 4), (int) ((r[3] - r[1]) * H / 4));
        }
        g.dispose();
        return encode(img, "jpg");
    }

    /** A picture of the given colour with a lighter stripe whose place depends on n. */
    static byte[] image(int w, int h, int color, int n) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(color)); g.fillRect(0, 0, w, h);
        g.setColor(new Color(color).brighter().brighter()); g.fillRect((n * 37) % w, 0, w / 5, h);
        g.dispose();
        return encode(img, "jpg");
    }

    // ---- PDF ----

    /** Text in a PDF string: WinAnsi octal escapes for Latin-1 letters, '?' for the rest. */
    static String pdfText(String s) {
        StringBuilder b = new StringBuilder("(");
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') b.append('\\').append(c);
            else if (c >= 32 && c < 127) b.append(c);
            else if (c >= 160 && c < 256) b.append('\\').append(Integer.toOctalString(c));
            else b.append('?');
        }
        return b.append(')').toString();
    }

    static List<String> wrap(String text, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String w : text.split(" ")) {
            if (line.length() > 0 && line.length() + w.length() >= width) { lines.add(line.toString()); line.setLength(0); }
            line.append(line.length() > 0 ? " " : "").append(w);
        }
        lines.add(line.toString());
        return lines;
    }

    static String rgb(int c) {
        return String.format(Locale.ROOT, "%.3f %.3f %.3f", (c >> 16 & 255) / 255.0, (c >> 8 & 255) / 255.0, (c & 255) / 255.0);
    }

    /** One-page PDF: a filled title bar, the page heading (a link to the reader service page) and one framed box per article, in Helvetica. */
    byte[] pdf(Page p, String base) {
        StringBuilder s = new StringBuilder();
        Issue is = p.issue;
        s.append(rgb(is.mut.color)).append(" rg 0 ").append(H - 60).append(' ').append(W).append(" 60 re f\n");
        s.append("BT 1 1 1 rg /F1 24 Tf 20 ").append(H - 42).append(" Td ").append(pdfText(is.mut.name)).append(" Tj ET\n");
        s.append("BT 0 0 0 rg /F1 11 Tf 20 ").append(H - 80).append(" Td ")
                .append(pdfText("Seite " + p.no + " - " + p.chapter + " - " + is.date.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")))).append(" Tj ET\n");
        if (p.ad) s.append("0.9 0.8 0.2 rg 30 60 ").append(W - 60).append(' ').append(H - 160).append(" re f BT 0 0 0 rg /F1 30 Tf 120 300 Td (Anzeige) Tj ET\n");
        for (int k = 0; k < p.arts.size(); k++) {
            double[] r = box(p, k);
            Art a = p.arts.get(k);
            double x = r[0] * W, top = H * (1 - r[1]), bottom = H * (1 - r[3]);
            s.append(String.format(Locale.ROOT, "0.93 0.93 0.93 rg %.1f %.1f %.1f %.1f re f\n", x, bottom, (r[2] - r[0]) * W, top - bottom));
            s.append(String.format(Locale.ROOT, "BT 0 0 0 rg /F1 14 Tf %.1f %.1f Td %s Tj ET\n", x + 8, top - 20, pdfText(a.title)));
            s.append(String.format(Locale.ROOT, "BT 0.2 0.2 0.2 rg /F1 9 Tf %.1f %.1f Td %s Tj ET\n", x + 8, top - 36, pdfText(a.lead)));
            double y = top - 54;
            for (String line : wrap(a.text, 62)) {
                if (y < bottom + 8) break;
                s.append(String.format(Locale.ROOT, "BT 0 0 0 rg /F1 10 Tf %.1f %.1f Td %s Tj ET\n", x + 8, y, pdfText(line)));
                y -= 13;
            }
        }
        String stream = s.toString();
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + W + " " + H + "] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R /Annots [6 0 R] >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "endstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            "<< /Type /Annot /Subtype /Link /Rect [20 " + (H - 90) + " " + (W - 20) + " " + (H - 70) + "] /Border [0 0 0] /A << /S /URI /URI " + pdfText(base + "/pages/service.html") + " >> >>"
        };
        StringBuilder f = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int k = 0; k < objs.length; k++) {
            off[k] = f.length();
            f.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int xref = f.length();
        f.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) f.append(String.format("%010d 00000 n \n", o));
        f.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return f.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
