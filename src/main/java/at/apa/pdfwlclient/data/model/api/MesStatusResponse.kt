/*
 * Decodes an optional site URL (null when absent) and an enabled flag, read from "mesSiteEnabled"
 * and false when absent.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MesStatusResponse(
    val mesSiteUrl: String? = null,
    @SerialName("mesSiteEnabled")
    val isMesSiteEnabled: Boolean = false
)
