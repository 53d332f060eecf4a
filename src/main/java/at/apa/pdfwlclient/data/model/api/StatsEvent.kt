/*
 * Serializable event record whose fields default to null, so decoding tolerates missing keys.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class StatsEvent(
    val issueId: String? = null,
    val eventType: String? = null
)
