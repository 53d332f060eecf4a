/*
 * Builds a Retrofit instance on an OkHttp client with fixed timeouts and a response cache in the
 * app's cache directory. The client adds a Basic Authorization header to every request, using
 * credentials from the application settings, and logs full bodies when the app is debuggable.
 * Responses are parsed with a lenient kotlinx JSON converter.
 */
package app.lorsanix

import android.content.Context
import android.util.Base64
import android.content.pm.ApplicationInfo
import app.data.AppRepository
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

class RetrofitFactory {

    private fun configureJson(builder: JsonBuilder) {
        // Lenient mode lets the parser accept input that strict JSON rejects, such as unquoted
        // strings.
        builder.isLenient = true
    }

    private fun basicAuthInterceptor(credentials: String, chain: Interceptor.Chain): Response {
        val original = chain.request()
        // NO_WRAP keeps the encoded value on one line, because a line break would corrupt the
        // header. For example, "a:b" becomes "Basic YTpi".
        val base64EncodedCredentials = "Basic " + Base64.encodeToString(
            credentials.toByteArray(),
            Base64.NO_WRAP
        )

        val request =
            original.newBuilder().header("Authorization", base64EncodedCredentials).build()
        return chain.proceed(request)
    }

    suspend fun createRetrofit(
        context: Context,
        appRepository: AppRepository
    ): Retrofit {

        val newBuilder = OkHttpClient().newBuilder().apply {
            readTimeout(10L, TimeUnit.SECONDS)
            connectTimeout(3L, TimeUnit.SECONDS)
            writeTimeout(3L, TimeUnit.SECONDS)
            val cache = Cache(context.cacheDir, 10 * 1024 * 1024L) // 10 MiB
            cache(cache)

            // basic auth
            val username = appRepository.getApplicationSettings()?.emergencyStatusUsername
            val password = appRepository.getApplicationSettings()?.emergencyStatusPassword
            val credentials = "$username:$password"
            addInterceptor { chain -> basicAuthInterceptor(credentials, chain) }

            // add logging only for debug builds
            if (context.applicationInfo.flags.and(ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                val logging = HttpLoggingInterceptor()
                logging.level = HttpLoggingInterceptor.Level.BODY
                // Interceptors run in the order they are added, so the logger runs after the auth
                // interceptor and logs the Authorization header it added.
                addInterceptor(logging)
            }
        }

        val client = newBuilder.build()
        val contentType = "application/json"
        val converterFactory = Json { configureJson(this) }
            .asConverterFactory(contentType.toMediaType())

        return Retrofit.Builder()
            .client(client)
            .baseUrl("http://localhost/") // placeholder base url
            .addConverterFactory(converterFactory)
            .build()
    }
}
