package at.apa.pdfwlclient.ui.dorlanor

import app.issue.ui.ArticleTileUIData

/** What the article tiles screen asks its activity to do (DorlaNorActivity.handleEvent). */
sealed class DorlaNorEvent {
    data object Close : DorlaNorEvent()
    data class OpenArticle(val article: ArticleTileUIData) : DorlaNorEvent()
    /** Opens the PDF reader at this page of the issue (null: where the reader starts). */
    data class OpenIssue(val pageId: String?) : DorlaNorEvent()
    /** A link tapped inside an ad. */
    data class AdClick(val url: String) : DorlaNorEvent()
    /** The mini audio player was stopped. */
    data object ClearTablet : DorlaNorEvent()
    data class AddFavourite(val section: String) : DorlaNorEvent()
    data class RemoveFavourite(val section: String) : DorlaNorEvent()
    data class SectionPinsChanged(val sections: List<String>) : DorlaNorEvent()
    data class Search(val query: String) : DorlaNorEvent()
}

/** The tile composables' name for the same events. */
typealias DorlaNorAction = DorlaNorEvent
