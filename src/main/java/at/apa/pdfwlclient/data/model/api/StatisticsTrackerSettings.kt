/*
 * Serializable pair of base URL and API key; both fields are required and reassignable.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class StatisticsTrackerSettings(
    var baseUrl: String,
    var apiKey: String
)
