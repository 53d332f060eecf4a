// Stand-in for the app's backend, written for tests: the brochure pages of the dashboard's Weekli web
// widget (`brochures` in data/backend.json). The list shows the brochures, each opened by the app's
// WeekliWebInterface.openDocumentViewer; a brochure's document page shows its pages, a link to the
// shop's offer (openInternalWebBrowser) and a close button (closeDocumentViewer).
import java.util.*;

final class Weekli {
    static Backend.Res route(Backend.Req q) {
        if (q.is("GET", "/web/weekli.html", q.path)) {
            StringBuilder b = new StringBuilder();
            for (Map<String, Object> br : Backend.list("brochures"))
                b.append("<p><a href=\"#\" onclick=\"WeekliWebInterface.openDocumentViewer('").append(q.base).append("/web/weekli/")
                        .append(br.get("id")).append(".html', 1, ").append(Backend.num(br, "pages", 1)).append("); return false;\">")
                        .append(Content.esc(String.valueOf(br.get("title")))).append("</a></p>");
            return Web.html(200, "Prospekte", b.toString());
        }
        if (q.is("GET", "/web/weekli/*", q.path)) {
            Map<String, Object> br = brochure(q.arg[0].replace(".html", ""));
            StringBuilder b = new StringBuilder();
            for (long n = 1; n <= Backend.num(br, "pages", 1); n++)
                b.append("<p><img src=\"").append(q.base).append("/img/weekli_").append(br.get("id")).append('_').append(n).append(".jpg\" alt=\"Seite ").append(n).append("\"></p>");
            return Web.html(200, String.valueOf(br.get("title")), b + "<p><a href=\"#\" onclick=\"WeekliWebInterface.openInternalWebBrowser('" + q.base
                    + "/web/weekli/" + br.get("id") + "/offer.html'); return false;\">Zum Angebot</a></p>"
                    + "<p><button onclick=\"WeekliWebInterface.closeDocumentViewer()\">Schließen</button></p>");
        }
        if (q.is("GET", "/web/weekli/*/offer.html", q.path)) {
            Map<String, Object> br = brochure(q.arg[0]);
            return Web.html(200, String.valueOf(br.get("shop")), "<p>" + Content.esc(String.valueOf(br.get("offer"))) + "</p>");
        }
        throw Web.notFound(q.method + " " + q.path);
    }

    /** A brochure, or 404. */
    static Map<String, Object> brochure(String id) {
        Map<String, Object> br = Backend.find("brochures", "id", id);
        if (br == null) throw Web.notFound("brochure " + id);
        return br;
    }
}
