/*
 * Serializable response in which only aboResultCode is required; the user info and customer error
 * fields default to null when absent.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class AboUserInfoResponse(
    val aboUserInfo: AboUserInfo? = null,
    val aboResultCode: String,
    val customerErrorMessage: String? = null,
    val customerErrorCode: String? = null,
)
