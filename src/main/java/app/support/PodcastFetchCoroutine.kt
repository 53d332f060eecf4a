/*
 * Downloads a podcast feed from a single URL with OkHttp, parses the body with PodcastParser and
 * wraps the outcome in a RemoteResult. execute() blocks the calling thread, because no dispatcher
 * switch is made here. An unsuccessful HTTP status, a null body, any exception and an empty parsed
 * list each end in Failure; only a non-empty list gives Success.
 */
package app.support

import app.lorsanix.UserAgentInterceptor
import at.apa.pdfwlclient.data.remote.RemoteResult
import parser.PodcastParser
import podcast.PodcastItem
import okhttp3.OkHttpClient
import okhttp3.Request
import logging.Logger

class PodcastFetchCoroutine constructor(
    private val url: String,
    private val urlHelper: UrlHelper,
) {
    suspend operator fun invoke() : RemoteResult<List<PodcastItem>> {

        Logger.debug("Audio -> parsePodcastWidgetXml from url: $url")
        var podcastList: List<PodcastItem>? = null

        try {
            val request: Request = Request.Builder().url(url).build()

            // A new client is built on every call, and the interceptor gets its user agent from
            // urlHelper's context.
            val client = OkHttpClient.Builder()
                .addInterceptor(UserAgentInterceptor.forContext(urlHelper.context))
                .build()
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) {
                Logger.warn("Audio -> parsePodcastWidgetXml response unsuccessful: $response")
                // Closing the response releases the connection, since its body is never read on
                // this path.
                response.close()
            } else {
                // use closes the body after reading it; a null body leaves podcastList null.
                podcastList = response.body?.use { responseBody ->
                    PodcastParser().parse(responseBody.string())
                }
            }
        } catch (e: Exception) {
            // Every exception, whether from the network or from parsing, is logged here and then
            // falls through to a null-list Failure.
            Logger.error(e, "Audio -> parsePodcastWidgetXml (url=$url) error: ${e.message}")
        }

        // The inner return leaves the function directly: an empty list gives the "empty" Failure,
        // and null reaches the elvis operator and gives the "null" Failure.
        return podcastList?.let {
            return if (podcastList.isEmpty()) {
                RemoteResult.Failure(Exception("Audio -> parsePodcastWidgetXml: podcastList is empty"))
            } else {
                RemoteResult.Success(it)
            }
        } ?: RemoteResult.Failure(Exception("Audio -> parsePodcastWidgetXml: podcastList is null"))
    }
}
