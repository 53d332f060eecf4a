/*
 * Serializable filter for a shelf issues request; every field has a default, and the boolean is
 * sent in JSON as includeSubIssues.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShelfIssuesRequestCriteria(
    val calvitraRowConfigId: Int = 0,
    val dateTo: String? = null,
    @SerialName("includeSubIssues")
    val isIncludeSubIssues: Boolean = false
)
