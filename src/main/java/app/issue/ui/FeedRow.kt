/*
 * Defines the closed set of feed row kinds, so a when over FeedRow can be exhaustive; each row
 * passes its owning section id up to the base, and five kinds wrap lists of ArticleTileUIData.
 */
package app.issue.ui

/**
 * Only MediumImageRow, NoImageRow and SmallImageRow make sectionId public; data class equality
 * still compares the private ones.
 */
sealed class FeedRow(private val sectionId: String) {

    data class AdsRow(private val sectionId: String, val url: String, val viewHeight: Int) : FeedRow(sectionId)

    data class IssueEndRow(private val sectionId: String) : FeedRow(sectionId)

    data class LargeImageRow(
        private val sectionId: String,
        val dorlaNor: List<ArticleTileUIData>
    ) : FeedRow(sectionId)

    data class MediumImageRow(
        val sectionId: String,
        val dorlaNor: List<ArticleTileUIData>,
    ) : FeedRow(sectionId)

    data class NoImageRow(val sectionId: String, val dorlaNor: List<ArticleTileUIData>) : FeedRow(sectionId)

    data class OtherArticlesRow(
        private val sectionId: String,
        val dorlaNor: List<ArticleTileUIData>,
    ) : FeedRow(sectionId)

    data class OtherIssuesRow(
        private val sectionId: String,
        val pdfSubIssues: List<PDFIssueUIData>,
    ) : FeedRow(sectionId)

    data class SmallImageRow(
        val sectionId: String,
        val dorlaNor: List<ArticleTileUIData>,
    ) : FeedRow(sectionId)

    data class SpacerRow(private val sectionId: String) : FeedRow(sectionId)

}
