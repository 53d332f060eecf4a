/*
 * Carries only a change time, which is null when the decoded input lacks it.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class BookmarkListChangeTimeResponse(
    val changeTime: String? = null
)
