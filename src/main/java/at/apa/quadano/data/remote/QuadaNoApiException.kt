/*
 * Typed API failures: Forbidden and NotFound are singletons without a message, and the other two
 * carry error text.
 */
package at.apa.quadano.data.remote

sealed class QuadaNoApiException(message: String? = null) : Exception(message) {
    object Forbidden : QuadaNoApiException()
    class GeneralError(message: String) : QuadaNoApiException(message)
    object NotFound : QuadaNoApiException()
    class ValidationError(message: String) : QuadaNoApiException(message)
}
