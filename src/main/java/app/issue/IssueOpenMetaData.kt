/*
 * Optional context for opening an issue; every field defaults, so callers set only what applies.
 */
package app.issue

data class IssueOpenMetaData(
    val isBackgroundDownload: Boolean = false,
    val newsItemId: String? = null,
    val pageId: String? = null,
    val pagePosition: Int? = null,
    val pushMessage: String? = null,
    val pushImage: String? = null,
    val callingSource: CallingSource? = null
)
