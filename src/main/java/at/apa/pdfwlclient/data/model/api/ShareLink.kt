/*
 * Serializable share-link reply whose jwt and url are each null when the input omits them.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class ShareLink(
    val jwt: String? = null,
    val url: String? = null
)
