/*
 * Decodes one archive search response with kotlinx.serialization: JSON "page" becomes the paging
 * data, "content" becomes the article list, and any field missing from the JSON stays null.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArchiveCriteriaResponse(
    @SerialName("page") var archivePage: ArchivePage? = null,
    var psSearchId: String? = null,

    @SerialName("content") var archiveArticleList: List<ArchiveArticle>? = null
)
