/*
 * Timeouts and redirect flags for building download clients: by default each timeout is 30 seconds
 * and both redirect kinds are followed.
 */
package download

import java.util.concurrent.TimeUnit

data class DownloadSettings(

        val readTimeout: Int = 30,
        val writeTimeout: Int = 30,
        val connectionTimeout: Int = 30,

        val timeUnit: TimeUnit = defaultTimeUnit,

        val doRedirects: Boolean = true,
        val doSslRedirects: Boolean = true

) {

    companion object {
        private val defaultTimeUnit = TimeUnit.SECONDS
    }

}
