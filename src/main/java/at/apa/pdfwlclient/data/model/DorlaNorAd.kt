package at.apa.pdfwlclient.data.model

import kotlinx.serialization.Serializable

/** An ad tile of the article tiles (article_tiles_ads_url): shown at tile index, url's page at height. */
@Serializable
data class DorlaNorAd(
    val index: Int,
    val url: String,
    val height: Int
)
