/*
 * Serializable user record in which userId and username are required, while the other fields may
 * be absent from the input and then default to null.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class AboUserInfo(
    val userId: String,
    val username: String,
    val displayName: String? = null,
    val freedaysEnd: String? = null,
    val analyticsParams: JsonObject? = null,
)
