/*
 * Maps the JSON key "active" to isActive, which is false when the key is missing.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IssueStatus(
    @SerialName("active")
    val isActive: Boolean = false
)
