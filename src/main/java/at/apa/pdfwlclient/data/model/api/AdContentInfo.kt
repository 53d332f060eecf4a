/*
 * Serializable ad content bundle: JSON keys adPages and adRessorts map to pages and ressorts, and
 * ressorts becomes empty when the key is absent.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdContentInfo(
    val campaigns : List<AdCampaign>,
    @SerialName("adPages")
    val pages : List<AdPage>,
    @SerialName("adRessorts")
    val ressorts : List<AdPage> = emptyList()
)
