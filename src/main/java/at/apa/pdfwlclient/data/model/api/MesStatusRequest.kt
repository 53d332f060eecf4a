/*
 * Serializable body with one required appKey string that has no default.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class MesStatusRequest(val appKey: String)
