package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** An ad page of a campaign (AdContentInfo): shown at position pos of the issue or ressort list. */
@Serializable
data class AdPage(
    val campaignId: Int,
    val pos: Int,
    val statsId: String? = null,
    val url: String
)
