package at.apa.pdfwlclient.data.model

/** An issue of the accessibility shelf: its id, its date as shown, and whether it is downloaded. */
data class AccessibilityIssue(
    val issueId: String,
    val date: String,
    val downloaded: Boolean
)
