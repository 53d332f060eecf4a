/*
 * Serializable bookmark list whose fields all default to null when missing from decoded input.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class BookmarkList(
    val id: String? = null,
    val changeTime: String? = null,
    val createTime: String? = null,
    val bookmarkItems: List<BookmarkItem>? = null
)
