package at.apa.pdfwlclient.data.model

/** What a deeplink asks for (DeeplinkResolver); the main screen acts on it. */
sealed class Deeplink {
    data class RedeemVoucher(val voucherToken: String?) : Deeplink()

    /** newsItemId is the link's article id; pagePosition is -1 when not given. */
    data class OpenIssue(
        val issueId: String?,
        val pageId: String?,
        val level1Title: String?,
        val newsItemId: String?,
        val mutation: String?,
        val date: String?,
        val pagePosition: Int
    ) : Deeplink()

    data class OpenNews(val newsTickerChannelGuid: String?, val newsTickerItemGuid: String?) : Deeplink()

    data class OpenShelf(val shelfKey: String?) : Deeplink()
}
