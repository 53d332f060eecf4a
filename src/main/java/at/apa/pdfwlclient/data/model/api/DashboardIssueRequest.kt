/*
 * Paged request body whose defaults ask for page 0, one issue, and no criteria.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class DashboardIssueRequest(
    val page: Int = 0,
    val size: Int = 1,
    val criteria: DashboardIssueRequestCriteria? = null,
)
