/*
 * Decoded result of a premium-content subscription check, with optional error details.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * aboResultCode and contentTypes are required when decoding; the error fields default to null.
 */
@Serializable
data class AboPremiumContentResponse(
    val aboResultCode: String,
    val contentTypes: List<String>,
    val customerErrorMessage: String? = null,
    val customErrorCode: String? = null,
)
