/*
 * Holds a payment verification result as a serializable data class whose fields are all nullable.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Null defaults let keys that are missing from the input decode without error.
 */
@Serializable
data class VerifyPaymentResponse(
    val paymentProductInfo : PaymentProductInfo? = null,
    val paymentProvider : String? = null,
    val receiptChecksum: String? = null,
    val status: String? = null,
    val statusMessage: String? = null
)
