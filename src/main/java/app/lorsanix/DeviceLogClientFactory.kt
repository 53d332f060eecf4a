/*
 * Builds a Retrofit client for a device-log REST service whose requests carry Basic credentials
 * from the stored application settings. The suspend function reads user, password and URL once
 * while it builds the OkHttp client, so later changes to these settings take effect only in a
 * newly created Retrofit. The single interceptor then adds the Authorization header to each
 * request and, when a URL is set, rewrites the request's base prefix before sending it.
 */
package app.lorsanix

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Base64
import app.data.AppRepository
import app.support.logDebug
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import timber.log.Timber

class DeviceLogClientFactory {

    suspend fun createDeviceLogRetrofit(context: Context, appRepository: AppRepository) : Retrofit {

        val okBuilder = OkHttpClient().newBuilder().apply {
            readTimeout(15, TimeUnit.SECONDS)
            connectTimeout(10, TimeUnit.SECONDS)
            writeTimeout(10, TimeUnit.SECONDS)
            // Responses are cached in the app cache directory up to 10L * 1024 * 1024 = 10,485,760
            // bytes.
            cache(Cache(context.cacheDir, 10L * 1024 * 1024))

            val credentials = "${appRepository.getApplicationSettings()?.deviceLogUsername}:${appRepository.getApplicationSettings()?.deviceLogPassword}"
            val url = appRepository.getApplicationSettings()?.deviceLogUrl
            addInterceptor { chain ->
                val encodedCredentials = Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)

                val requestBuilder = chain.request().newBuilder()
                requestBuilder.header("Authorization", "Basic $encodedCredentials")

                var changedRequest = requestBuilder.build()
                // A null or empty URL setting leaves the request on the fixed base URL. Otherwise
                // the base prefix is matched case-sensitively and replaced by the setting, so base
                // + "entries" becomes setting + "entries".
                url?.takeIf { it.isNotEmpty() }?.let {
                    val changedUrl = changedRequest.url.toString().replace("https://logs.example/rest/", it, ignoreCase = false)
                    Timber.logDebug("url: '$changedUrl'  - redirect: ${url != ""}")
                    // toHttpUrl throws IllegalArgumentException if the substituted text is not a
                    // valid http or https URL.
                    changedRequest = changedRequest.newBuilder().url(changedUrl.toHttpUrl()).build()
                }

                chain.proceed(changedRequest)
            }

            // Body logging is added only in debuggable builds. Because it is registered after the
            // header interceptor, it sees the rewritten request.
            if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                addInterceptor((HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                }))
            }
        }

        val oAuth2JsonConverter = Json {
            prettyPrint = true
        }

        return Retrofit.Builder().addConverterFactory(
            oAuth2JsonConverter.asConverterFactory("application/json".toMediaType())
        ).baseUrl("https://logs.example/rest/")
            .client(okBuilder.build())
            .build()
    }
}
