/*
 * Serializable request pairing a required list of payment ids with a payment provider string.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class RestorePaymentsRequest(
    val paymentIds: List<String>,
    val paymentProvider: String,
)
