/*
 * Serializable menu entry; optional icon, opening internally unless told otherwise.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class WebLinkMenuItem(
    val title : String,
    val url : String,
    val iconUrl : String? =null,
    val openInternal : Boolean = true
)
