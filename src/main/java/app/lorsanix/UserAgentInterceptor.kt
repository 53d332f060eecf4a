package app.lorsanix

import android.content.Context
import android.os.Build
import at.apa.pdfwlclient.whitelabel.R
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

/**
 * Interceptor that adds User-Agent header to every request
 */
class UserAgentInterceptor(private val userAgent: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val newRequest = originalRequest.newBuilder()
            .header("User-Agent", userAgent)
            .build()
        // header() replaces any User-Agent already on the request, so OkHttp does not add its own
        // default.
        return chain.proceed(newRequest)
    }

    companion object {
        /**
         * Sanitize the app name for use in the User-Agent header.
         */
        private fun sanitizeAppName(appName: String): String {
            // Remove any characters that are not printable ASCII (0x20-0x7E)
            return appName.replace(Regex("[^ -~]"), "")
        }

        /**
         * Creates a UserAgentInterceptor with the app name and device info as User-Agent
         */
        fun forContext(context: Context): UserAgentInterceptor {
            val appName = context.getString(R.string.app_name)
            // OkHttp rejects non-ASCII header values with an exception; stripping them turns "Café
            // App" into "Caf App".
            val sanitizedName = sanitizeAppName(appName)
            val userAgent = "$sanitizedName/8.1.7.0 (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL} Build/${Build.DISPLAY})"
            Timber.d("UserAgentInterceptor -> withAppNameUserAgent User-Agent: $userAgent")
            return UserAgentInterceptor(userAgent)
        }
    }
}
