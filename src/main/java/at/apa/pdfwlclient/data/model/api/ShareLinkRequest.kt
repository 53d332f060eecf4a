/*
 * Serializable share-link request needing an auth type and issue id; news item, page, ttl and
 * issuer default to null.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class ShareLinkRequest(
    val authType: String,
    val issueId: Int,
    val newsItemId: Int? = null,
    val pageId: Int? = null,
    val ttl: Int? = null,
    val issuer: String? = null,
)
