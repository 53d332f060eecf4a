/*
 * Serializable envelope holding ClientSettings plus application, platform, version and optional
 * change-time metadata.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class ClientSettingsWrapper(
    val applicationId: Int,
    val platform: String,
    val clientVersion: Int,
    val changeTime: String = "",
    val settings: ClientSettings
)
