/*
 * Thumbnail data for one PDF issue, as listed by OtherIssuesRow.
 */
package app.issue.ui

data class PDFIssueUIData(val issueName: String, val pageId: String, val thumbnailPath: String, val thumbnailAspectRatio: Float)
