/*
 * Serializable record of one ad campaign; contentTtl becomes 0 when the input omits it.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class AdCampaign (
    val id : Int,
    val providerId : String,
    val contentTtl : Int = 0,
    val startDate : String,
    val endDate : String,
    val contentType : String
)
