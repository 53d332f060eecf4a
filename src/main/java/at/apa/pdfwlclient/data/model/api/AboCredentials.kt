package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The expiration field is never serialized, so each decoded instance starts with it at 0.
 */
@Serializable
data class AboCredentials(
    val password: String? = null,
    val username: String? = null,
    var refreshToken: String? = null,
    var accessToken: String? = null,
    val aboDevMode: String? = null,

    // Expiration date of the OAuth2 access token in milliseconds.
    @Transient
    var oauth2AccessTokenExpirationDateInMillis: Long = 0
)
