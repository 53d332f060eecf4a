/*
 * Holds an id and type pair decoded from JSON; decoding fails if either is missing.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class NewsIapSubscription(
    val id: String,
    val type: String
)
