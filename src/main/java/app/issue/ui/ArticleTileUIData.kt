/*
 * Display data for one article tile; its imagePath may be null.
 */
package app.issue.ui

data class ArticleTileUIData(
    val id: String,
    val issueId: String,
    val title: String,
    val lead: String,
    val imagePath: String?,
)
