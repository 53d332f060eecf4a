package at.apa.pdfwlclient.data.remote

import at.apa.pdfwlclient.data.model.api.ApiErrorResponse
import java.io.IOException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import retrofit2.Response

/**
 * Exception representing any error which occurs while using Retrofit.
 */
class RetrofitException private constructor(
    message: String?,
    private val url: String?,
    val response: Response<*>?,
    val kind: Kind,
    cause: Throwable?
) :
    RuntimeException(message, cause) {

    /**
     * Error bodies may carry fields that ApiErrorResponse lacks; ignoring unknown keys lets them
     * decode instead of throwing.
     */
    private fun JsonBuilder.configureJson() {
        this.ignoreUnknownKeys = true
    }

    /**
     * Identifies the event kind which triggered a [RetrofitException].
     */
    enum class Kind {
        /** An [IOException] occurred while communicating to the server. */
        NETWORK,
        /** An HTTP error response was received from the server. */
        HTTP,
        /**
         * An internal error occurred while attempting to execute a request.
         */
        UNEXPECTED
    }


    /**
     * Parses the error body of the response as [ApiErrorResponse], or returns null if there is none.
     */
    fun parseErrorBody(): ApiErrorResponse? {
        val errorBody = response?.errorBody() ?: return null

        val json = Json {
            configureJson()
        }

        // OkHttp reads and closes the body on string(), so only the first call per exception can
        // read it. A malformed body throws rather than returning null.
        return json.decodeFromString<ApiErrorResponse>(errorBody.string())
    }

    companion object {
        fun httpError(url: String?, response: Response<*>?): RetrofitException {
            // With a null response this reads "null null : <url>", e.g. "404 Not Found : <url>"
            // otherwise.
            val message = "${response?.code()} ${response?.message()} : $url"
            return RetrofitException(
                message,
                url,
                response,
                Kind.HTTP,
                null
            )
        }

        fun networkError(exception: IOException): RetrofitException {
            // The IOException is kept as cause; url and response stay null for network and
            // unexpected kinds.
            return RetrofitException(
                exception.message,
                null,
                null,
                Kind.NETWORK,
                exception
            )
        }

        fun unexpectedError(exception: Throwable): RetrofitException {
            return RetrofitException(
                exception.message,
                null,
                null,
                Kind.UNEXPECTED,
                exception
            )
        }
    }
}
