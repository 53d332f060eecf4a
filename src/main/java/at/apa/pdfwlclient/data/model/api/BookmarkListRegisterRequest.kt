/*
 * Serializes one user name under the key externalId rather than its property name.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BookmarkListRegisterRequest(
    @SerialName("externalId")
    val userName: String
)
