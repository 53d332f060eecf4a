package download

import app.support.LogHelper
import at.apa.pdfwlclient.data.remote.download_wrapper.DownloadFailedException
import td.a_2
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

        LogHelper.logDebug(a_2.a, "# download() with request: $request and setting $settings")

        try {
            // A new client per call means no connection pool is shared between downloads.
            return createClient(this.settings).newCall(request).execute()

        } catch (e: IOException) {
            // Only IOException is wrapped, and the original is kept as the cause.
            a_2.a.e(e, "OkHttp url download failed. Throwing DownloadFailedException: %s", e.message)
            throw DownloadFailedException("OkHttp url download failed.", e)
        }

    }

}
