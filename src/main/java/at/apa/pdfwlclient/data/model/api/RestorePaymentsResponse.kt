/*
 * Serializable restore-payments reply; both fields default to null, so decoding succeeds when
 * either key is missing.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class RestorePaymentsResponse(
    val paymentProvider: String? = null,
    val restorePaymentEntries: List<RestorePaymentEntry>? = null,
)
