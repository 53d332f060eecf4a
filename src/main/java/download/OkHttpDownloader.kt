package download

import app.support.logDebug
import app.support.logError
import at.apa.pdfwlclient.data.remote.download_wrapper.DownloadFailedException
import timber.log.Timber
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * An implementation of @link[BaseDownloader] using an [OkHttpClient]
 * to send an url to and receive results from.
 */
class OkHttpDownloader : BaseDownloader() {

    // Built once from the default settings and reused for every download.
    private val client = createClient(settings)

    /**
     * Sends the @link[Request] to the provided url
     * and immediately returns a [Response].
     * This will throw a [DownloadFailedException] if
     * the download failed in any way.
     * @param request - a [Request].
     * @return the [Response] for the given [Request].
     */
    @Throws(DownloadFailedException::class)
    fun download(request: Request): Response {

        Timber.logDebug("# download() with request: $request and setting $settings")

        try {
            // Only IOException is wrapped; anything else thrown here passes through unchanged. The
            // caller owns the returned Response and must close it.
            return client.newCall(request).execute()

        } catch (e: IOException) {
            // The original exception is logged here and also kept as the cause of the rethrown
            // one.
            Timber.logError(e, "OkHttp url download failed. Throwing DownloadFailedException: %s", e.message)
            throw DownloadFailedException("OkHttp url download failed.", e)
        }

    }

}
