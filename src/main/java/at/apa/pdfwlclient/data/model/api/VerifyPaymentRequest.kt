package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** A store receipt for the backend to check; paymentString is built from the purchase. */
@Serializable
data class VerifyPaymentRequest(
    val accountId: String?,
    val paymentString: String,
    val paymentProvider: String
)
