/*
 * Posts batches of JSON events to a remote API through one Ktor HttpClient. The client is built at
 * construction from the config's API key. configureHttpClient installs a response validator, a
 * default key header, JSON content negotiation and logging into it. saveAll posts to the base URL
 * with a fixed path appended. Under expectSuccess, 4xx answers reach callers as
 * QuadaNoApiException, and other failing statuses keep the Ktor exception that was thrown.
 */
package at.apa.quadano.data.remote

import app.tracker.config.DatabaseConfig
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpCallValidator
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import io.ktor.http.encodedPath
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import logging.Logger as AppLogger

class QuadaNoApiService(
    configuration: DatabaseConfig,
) {
    private val baseUrl: String = configuration.api.baseUrl
    /**
     * Created once, so every saveAll call shares this client and its installed plugins.
     */
    private val httpClient: HttpClient = createHttpClient(configuration.api.baseUrl, configuration.api.apiKey)

    private fun createHttpClient(
        baseUrl: String,
        apiKey: String,
    ): HttpClient =
        HttpClient {
            // Non-2xx answers throw, so the response validator below maps them to QuadaNoApiException.
            expectSuccess = true
            configureHttpClient(
                apiKey = apiKey,
                client = this,
            )
        }

    private fun configureHttpClient(
        apiKey: String,
        client: HttpClientConfig<*>,
    ) {
        client.HttpResponseValidator {
            configureResponseValidator(this)
        }

        client.defaultRequest {
            configureDefaultRequest(
                apiKey = apiKey,
                builder = this,
            )
        }

        client.install(ContentNegotiation) {
            configureContentNegotiation(this)
        }

        client.install(Logging) {
            configureLogging(this)
        }
    }

    private fun configureResponseValidator(validator: HttpCallValidator.Config) {
        validator.handleResponseException { cause ->
            if (cause !is ClientRequestException) return@handleResponseException

            val statusCode = cause.response.status.value
            // For example, a 422 becomes ValidationError carrying the Ktor exception's message,
            // while a 400 or 409 falls through to GeneralError.
            when (statusCode) {
                403 -> throw QuadaNoApiException.Forbidden
                404 -> throw QuadaNoApiException.NotFound
                422 -> throw QuadaNoApiException.ValidationError(cause.message)
                else -> throw QuadaNoApiException.GeneralError(cause.message)
            }
        }
    }

    private fun configureDefaultRequest(
        apiKey: String,
        builder: DefaultRequest.DefaultRequestBuilder,
    ) {
        // Added to every request this client sends, including saveAll.
        builder.header("x-api-key", apiKey)
    }

    private fun configureContentNegotiation(builder: ContentNegotiation.Config) {
        builder.json(
            Json {
                configureJson(this)
            },
        )
    }

    private fun configureJson(builder: JsonBuilder) {
        // Fields unknown to the target type are skipped instead of failing decoding.
        builder.ignoreUnknownKeys = true
    }

    private fun configureLogging(config: Logging.Config) {
        config.apply {
            logger =
                object : Logger {
                    override fun log(message: String) {
                        AppLogger.info("QuadaNoApiService", message)
                    }
                }
            // BODY level passes request and response bodies, so each event payload, to the app
            // logger.
            level = LogLevel.BODY
            // Keep the API key out of the request logs.
            sanitizeHeader { header -> header.equals("x-api-key", ignoreCase = true) }
        }
    }

    private fun configureContentType(builder: HttpRequestBuilder) {
        builder.contentType(ContentType.Application.Json)
    }

    private fun configureUrlPath(
        builder: HttpRequestBuilder,
        path: String,
    ) {
        builder.url {
            appendPath(path, this)
        }
    }

    private fun appendPath(
        path: String,
        urlBuilder: URLBuilder,
    ) {
        // Appends the already encoded path without adding or removing slashes. A base path of /v1
        // becomes /v1/api/events/saveAll.
        urlBuilder.encodedPath = urlBuilder.encodedPath + path
    }

    /**
     * Returns the raw response on success. Callers see QuadaNoApiException for 4xx answers and
     * Ktor exceptions for other failures.
     */
    suspend fun saveAll(body: List<JsonElement?>?): HttpResponse =
        httpClient
            .post(baseUrl) {
                configureContentType(this)
                configureUrlPath(this, path = "/api/events/saveAll")
                // The JSON content type set above makes content negotiation serialize the list
                // with the configured Json.
                setBody(body)
            }

    companion object
}
