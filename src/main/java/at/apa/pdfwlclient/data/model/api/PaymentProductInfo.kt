/*
 * Serializable record pairing a payment provider with a product id; type, image URL and
 * description are optional and default to null when absent.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class PaymentProductInfo(
    var paymentProvider: String,
    var productId: String,
    var type: String? = null,
    var imageUrl: String? = null,
    var description: String? = null
)
