/*
 * Holds one named permission and a granted flag that defaults to false when absent.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DsgvoPermission(
    val permission: String,
    @SerialName("granted") val isGranted: Boolean = false
)
