/*
 * Serializable response holding a required issue plus optional fields that take their defaults
 * when absent from the JSON.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IssueDetailsResponseWrapper(
    val issue: IssueResponse, // Should not be nullable
    @SerialName("authorized") val isAuthorized: Boolean = false,
    val downloadUrls: List<String>? = null,
    val bezugsartInfo: BezugsartInfo? = null,
    val aboResultCode: String? = null,
    val aboCustomerErrorCode: String? = null,
    val aboErrorMessage: String? = null
)
