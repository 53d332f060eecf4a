package download

import app.support.logDebug
import app.support.logError
import at.apa.pdfwlclient.data.remote.download_wrapper.DownloadFailedException
import timber.log.Timber
import java.io.IOException
import okhttp3.Request
import okhttp3.Response

/**
 * The same contract as OkHttpDownloader, but no client is kept between calls.
 */
class PlainDownloader : BaseDownloader() {

    /**
     * Sends the @link[Request] to the provided url
     * and immediately returns a [Response].
     * A new client is built for each download.
     * This will throw a [DownloadFailedException] if
     * the download failed in any way.
     * @param request - a [Request].
     * @return the [Response] for the given [Request].
     */
    @Throws(DownloadFailedException::class)
    fun download(request: Request): Response {

        Timber.logDebug("# download() with request: $request and setting $settings")

        try {
            // A new client per call means no connection pool is shared between downloads.
            return createClient(this.settings).newCall(request).execute()

        } catch (e: IOException) {
            // Only IOException is wrapped, and the original is kept as the cause.
            Timber.e(e, "OkHttp url download failed. Throwing DownloadFailedException: %s", e.message)
            throw DownloadFailedException("OkHttp url download failed.", e)
        }

    }

}
