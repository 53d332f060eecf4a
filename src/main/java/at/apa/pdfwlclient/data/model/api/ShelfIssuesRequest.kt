/*
 * Serializable shelf-issue paging request; by default page 0, size 1, no criteria.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class ShelfIssuesRequest(
    val page: Int = 0,
    val size: Int = 1,
    val criteria: ShelfIssuesRequestCriteria? = null,
)
