/*
 * Builds OkHttp clients from a DownloadSettings and gives each downloader its own default
 * settings.
 */
package download

import okhttp3.OkHttpClient

abstract class BaseDownloader {

    val settings = DownloadSettings()

    /**
     * Integer timeouts are widened to Long and read in the settings' time unit.
     */
    fun createClient(settings: DownloadSettings): OkHttpClient {

        return OkHttpClient().newBuilder()
                .connectTimeout(settings.connectionTimeout.toLong(), settings.timeUnit)
                .writeTimeout(settings.writeTimeout.toLong(), settings.timeUnit)
                .readTimeout(settings.readTimeout.toLong(), settings.timeUnit)
                .followRedirects(settings.doRedirects)
                .followSslRedirects(settings.doSslRedirects)
                .build()
    }

}
