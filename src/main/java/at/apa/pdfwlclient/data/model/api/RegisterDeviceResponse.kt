/*
 * Serializable holder for one optional device id, null when missing from the payload.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class RegisterDeviceResponse(
    val deviceId: String? = null,
)
