/*
 * Maps each dashboard widget kind to a numeric code and to the set of configuration field names it
 * uses; fromId turns a code back into its entry.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

/**
 * The widgets have different ways of being displayed and act differently.
 */
enum class WidgetType(private val code: Int, val fieldNames: Set<String>) {

    LATEST_ISSUES(1, setOf("key", "issueDateColor", "issueStatusIconColor")),

    /**
     * Normal Webview.
     */
    WEBVIEW(2, setOf("url", "isNeedsLocation", "paidContentType", "isWeekliWidget", "authHeaderType")),

    ACTION(3, setOf("url", "isFullSizeImage", "backgroundUrl", "paidContentType")),

    OFFLINE_ACTION(4, setOf("isFullSizeImage", "backgroundUrl", "url")),

    RSSFEED(5, setOf("url", "isFullSizeImage", "autoscrollEverySeconds", "logoUrl", "authHeaderType")),

    PODCAST(6, setOf("url", "isFullSizeImage", "autoscrollEverySeconds", "logoUrl")),

    TOP_ARTICLES(7, setOf("updateIntervalInMinutes")),

    VIDEOCAST(8, setOf("url", "isFullSizeImage", "autoscrollEverySeconds", "logoUrl")),

    LIVE_VIDEO(9, setOf("url", "isFullSizeImage", "autoscrollEverySeconds", "logoUrl", "updateIntervalInMinutes"));

    companion object {
        /**
         * Built once from all entries keyed by code; codes must stay unique, or a later entry
         * would replace an earlier one in the map.
         */
        private val byId = WidgetType.entries.associateBy { it.code }

        /**
         * Valid codes are 1 through 9: fromId(8) returns VIDEOCAST, while fromId(0) fails the
         * require with an IllegalArgumentException listing the valid codes.
         */
        fun fromId(id: Int): WidgetType {
            require(byId.keys.contains(id)) { "Invalid widget type! Has to be one of: ${byId.keys}, but was: $id" }
            return byId[id]!!
        }
    }
}
