package model

/** The OAuth2/OIDC settings AppAuthFragment reads from the stored abo settings; each may be missing. */
data class AuthConfig(
    val oidcConfigUrl: String?,
    val authClientId: String?,
    val authClientSecret: String?,
    val authLoginUrl: String?,
    val authUrl: String?,
    val authLogoutUrl: String?,
    val authRefreshUrl: String?,
    val redirectUrl: String?,
    val scopes: String?,
    val clientAuthMethod: String?
)
