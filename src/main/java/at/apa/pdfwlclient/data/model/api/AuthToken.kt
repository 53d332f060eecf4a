package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/** Asks the backend for an access token of a registered device. */
@Serializable
data class AuthTokenRequest(val deviceId: String)

/** The backend's access token and its lifetime in seconds. */
@Serializable
data class AuthTokenResponse(val accessToken: String, val expiresIn: Long = 0)
