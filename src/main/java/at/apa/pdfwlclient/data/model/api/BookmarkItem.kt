/*
 * Holds one bookmarked news item, read and written through kotlinx.serialization.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Decoding fails if newsItemId or id is absent; id may be null, and every other missing field
 * falls back to null.
 */
@Serializable
data class BookmarkItem(
    val id: String?,
    val issueDate: String? = null,
    val issueId: Int? = null,
    val issueRessort: String? = null,
    val issueTitle: String? = null,
    val linkCount: Int? = null,
    val newsItemId: Int,
    val newsItemLead: String? = null,
    val newsItemTitle: String? = null,
    val pageId: Int? = null,
    val slideshowCount: Int? = null,
    val videoCount: Int? = null
)
