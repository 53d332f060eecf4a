/*
 * Holds a decoded shelf issues reply, with the issue list read from the content key and optional
 * paging from the page key.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShelfIssuesResponse(
    @SerialName("page")
    val shelfPage: ShelfPage? = null,
    @SerialName("content")
    val issueResponse: List<IssueResponse>
)
