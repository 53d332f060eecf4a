/*
 * Downloads zip archives over HTTP into a temporary file in the cache directory, unpacks them into
 * the download directories that fileUtil provides, and then deletes the temporary file.
 * downloadToFile does the transfer, and its callers unzip only after it returns. A separate HEAD
 * request reads a URL's Last-Modified time. fileUtil supplies every directory and every temporary
 * file name.
 */
package app.lorsanix

import app.support.FileCacheManager
import app.support.unzip
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.remote.download_wrapper.DownloadFailedException
import download.PlainDownloader
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.buffer
import okio.sink
import timber.log.Timber

@Suppress("BlockingMethodInNonBlockingContext")
class DownloadRepository(
    private val fileUtil: FileCacheManager,
    private val okHttpSingleDownloader: PlainDownloader,
) {

    /**
     * Network and I/O failures are logged and rethrown to the caller, and a non-2xx response throws
     * an IOException. An empty body writes nothing to the file.
     */
    private suspend fun downloadToFile(url: String, file: File) {
        withContext(Dispatchers.IO) {
            Timber.e("downloadFile from $url to $file")
            // Both are declared outside the try so that the finally block can close whatever was
            // opened before a failure.
            var response: Response? = null
            var sink: BufferedSink? = null

            try {
                val request = Request.Builder()
                    .url(URL(url))
                    .build()

                // The returned Response holds the connection open until it is closed, which the
                // finally block always does.
                response = okHttpSingleDownloader.download(request)

                if (response.isSuccessful) {
                    response.body?.let { body ->
                        sink = file.sink().buffer()
                        // okio's file sink opens the file without append, so an existing temporary
                        // file is truncated and replaced by the whole body.
                        sink?.writeAll(body.source())
                        sink?.close()
                    }
                } else {
                    Timber.w("response not successful: ${response.message}")
                    throw IOException("response not successful: ${response.code}")
                }
            } catch (e: DownloadFailedException) {
                Timber.e(e, "download failed: ${e.message}")
                throw e
            } catch (e: IOException) {
                Timber.e(e, "download failed: ${e.message}")
                throw e
            } finally {
                try {
                    // This covers the case where writeAll throws before the close inside the try
                    // is reached.
                    sink?.close()
                } catch (e: IOException) {
                    Timber.e(e)
                }
                response?.close()
            }
        }
    }

    private fun buildLocalFile(name: String): File {
        // The name is hashed, so the same name always maps to the same temporary file, and a
        // repeated download overwrites it.
        return File(fileUtil.tempDir, fileUtil.hashUrl(name))
    }

    /**
     * Returns false only when something in this block throws. Download errors thrown by
     * downloadToFile also yield false.
     */
    suspend fun downloadFileAndUnzipToDestination(
        fileName: String,
        url: String,
    ): Boolean {
        return withContext(Dispatchers.IO) {
            Timber.e("downloadFileAndUnzipToDestination from $url to $fileName")
            var success = false
            try {

                // final file in destination
                val destFile = File(fileUtil.downloadDir, fileName)
                // if file already exists in destination
                // delete it
                fileUtil.deleteFile(destFile)

                // download file and unzip it
                // store unzipped files into final destination
                val localFile = buildLocalFile(fileName)
                downloadToFile(url, localFile)
                // downloadToFile returns only after the whole body is written, so the archive is
                // complete before it is unpacked.
                localFile.unzip(destFile)

                // remove local file after unzipping
                localFile.delete()

                // file has been successfully downloaded and unzipped
                success = true

            } catch (e: Exception) {
                Timber.e(e, "downloadFilesAndUnzipToDestination error: ${e.message}")
            }

            success
        }
    }

    /**
     * Only add-ons of type "slideshow" (any case) are handled. A null url does nothing, and download
     * and unzip errors propagate to the caller.
     */
    suspend fun downloadSlideshowAddOn(addOn: AddOn) {
        withContext(Dispatchers.IO) {
            if (addOn.type.equals("slideshow", ignoreCase = true)) {
                // For example, issue directory /d/7, directory "show" and filename "feed.rss" give
                // /d/7/show/feed.rss. If that file exists, the add-on counts as already unpacked.
                val rssFile = fileUtil.getIssuesDownloadDir(addOn.owningIssueId).toString() + File.separator + addOn.directory + File.separator + addOn.filename
                if (File(rssFile).exists())
                    Timber.e("Slideshow -> no need to download, rssFile exists: $rssFile")
                else {
                    addOn.url?.let { url ->
                        Timber.e("Slideshow -> download from url $url")
                        // The temporary name here is hashed from the URL, not from a file name as
                        // in downloadFileAndUnzipToDestination.
                        val localFile = buildLocalFile(url)
                        downloadToFile(url, localFile)

                        // The archive is extracted into the issue's download directory itself, not
                        // into addOn.directory.
                        localFile.unzip(fileUtil.getIssuesDownloadDir(addOn.owningIssueId))
                        localFile.delete()
                    }
                }
            }
        }
    }

    suspend fun getLastModifiedViaHttpHeader(uri: String): Long {
        return withContext(Dispatchers.IO) {
            Timber.e("ImageCache -> getLastModifiedViaHttpHeaderRequest from $uri")

            var lastModified: Long = 0
            var urlConnection: HttpURLConnection? = null
            // This static setting applies to every HttpURLConnection created later in the process.
            // A redirect status is therefore returned as is, which is not HTTP_OK and yields 0.
            HttpURLConnection.setFollowRedirects(false)
            try {
                val url = URL(uri)
                urlConnection = url.openConnection() as HttpURLConnection
                // HEAD fetches only the headers, so no body is transferred.
                urlConnection.requestMethod = "HEAD"
                if (urlConnection.responseCode == HttpURLConnection.HTTP_OK)
                    // HttpURLConnection reports 0 when the response has no Last-Modified header.
                    lastModified = urlConnection.lastModified
                else
                    Timber.w("ImageCache -> getLastModifiedViaHttpHeaderRequest -> No last-modified information $uri")
            } catch (e: IOException) {
                Timber.e(e, "ImageCache -> getLastModifiedViaHttpHeaderRequest -> error ($uri) -> ${e.message}")
            } finally {
                urlConnection?.disconnect()
            }

            // 0 stands for a non-200 status, an I/O error or a missing header alike, and callers
            // receive it unchanged.
            if (lastModified == 0L) {
                Timber.e("ImageCache -> getLastModifiedViaHttpHeaderRequest -> No last-modified information $uri")
            } else {
                Timber.e("ImageCache -> getLastModifiedViaHttpHeaderRequest -> Last-Modified: ${Date(lastModified)} for $uri")
            }

            lastModified
        }
    }
}
