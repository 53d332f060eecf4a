/*
 * Builds a plain Retrofit client with JSON conversion, 10-second timeouts and a 10 MiB response
 * cache in the app cache directory. Full body logging is added only in debuggable builds. No
 * headers or authentication are added to requests.
 */
package app.lorsanix

import android.content.Context
import android.content.pm.ApplicationInfo
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

class RetrofitFactory2 {

    fun createRetrofit(context: Context) : Retrofit {
        val okBuilder = OkHttpClient().newBuilder().apply {
            readTimeout(10, TimeUnit.SECONDS)
            connectTimeout(10, TimeUnit.SECONDS)
            writeTimeout(10, TimeUnit.SECONDS)
            cache(Cache(context.cacheDir, 10L * 1024 * 1024))

            if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                addInterceptor((HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                }))
            }
        }

        // prettyPrint changes only the layout of serialized request bodies, not what is accepted
        // when parsing.
        val oAuth2JsonConverter = Json {
            prettyPrint = true
        }

        return Retrofit.Builder()
                .client(okBuilder.build())
                .baseUrl("http://localhost/")
                .addConverterFactory(
                        oAuth2JsonConverter.asConverterFactory("application/json".toMediaType())
                )
                .build()
    }
}
