/*
 * Builds the Retrofit client for the configured backend and sets the authorization of each
 * request. Device registration gets Basic client credentials, token requests get no header, and
 * every other request gets a Bearer token. The Bearer token comes from backendAuthToken, which
 * keeps the token and its expiration in AppPreferences and may itself call auth/token through the
 * same chain before the actual request. A 401 answer to a Bearer request forces one renewal and
 * one repeat. The token state is shared by all requests that use the same preferences.
 */
package app.lorsanix

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Base64
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.support.logDebug
import at.apa.pdfwlclient.data.model.api.AuthTokenRequest
import at.apa.pdfwlclient.data.model.api.AuthTokenResponse
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import timber.log.Timber

class FalterClientFactory {

    /**
     * The backend token of this device: the stored one while it is valid, else (or with [renew]) a new one from
     * POST auth/token {deviceId} -> {accessToken, expiresIn (s)}, stored with its expiration date. Without a device id,
     * or when the backend refuses, the stored token (possibly empty) is used.
     */
    private fun backendAuthToken(chain: Interceptor.Chain, prefs: AppPreferences, renew: Boolean): String {
        // The stored token is reused only when it is non-empty and the current time in
        // milliseconds is before its stored expiration.
        if (!renew && prefs.backendAuthToken.isNotEmpty() && System.currentTimeMillis() < prefs.getBackendAuthTokenExpirationDate()) return prefs.backendAuthToken
        val deviceId = prefs.getDeviceId() ?: return prefs.backendAuthToken
        val body = Json.encodeToString(AuthTokenRequest(deviceId)).toRequestBody("application/json".toMediaType())
        // Resolving an absolute path keeps the scheme and host of the intercepted request and
        // replaces its whole path and query.
        val url = chain.request().url.resolve("/device/rest/api/auth/token") ?: return prefs.backendAuthToken
        // chain.proceed passes the token request only to the interceptors after this one, so it
        // does not re-enter the header logic. use closes the response on every exit.
        chain.proceed(Request.Builder().url(url).post(body).build()).use { response ->
            if (!response.isSuccessful) {
                Timber.w("rest-call: auth/token answered ${response.code}")
                return prefs.backendAuthToken
            }
            // An empty or malformed body makes decodeFromString throw, and the exception leaves
            // the interceptor. Unknown fields in the answer are ignored.
            val answer = Json { ignoreUnknownKeys = true }.decodeFromString<AuthTokenResponse>(response.body?.string() ?: "")
            prefs.backendAuthToken = answer.accessToken
            // expiresIn counts seconds, so an expiresIn of 3600 sets the expiration to 3,600,000
            // ms after now.
            prefs.setBackendAuthTokenExpirationDate(System.currentTimeMillis() + 1000L * answer.expiresIn)
        }
        return prefs.backendAuthToken
    }

    fun createFalterRetrofit(context: Context, preferencesHelper: AppPreferences, assetsHelper: AppConfig) : Retrofit {
        val okBuilder = OkHttpClient().newBuilder().apply {
            readTimeout(30, TimeUnit.SECONDS)
            connectTimeout(10, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            cache(Cache(context.cacheDir, 10L * 1024 * 1024))

            addInterceptor { chain ->
                val request = chain.request()

                // The branch is chosen by a substring match on the full URL text. Any URL
                // containing the fragment in its path or query takes the branch.
                val requestWithHeaders = if (request.url.toString().contains("registration/registerDevice")) {
                    val credentials = assetsHelper.clientId + ":" + assetsHelper.apiSecret

                    Timber.d("RetrofitHelper -> credentials -> appKey: ${assetsHelper.clientId}")

                    val base64EncodedCredentials =
                        Base64.encodeToString(credentials.toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP)

                    request
                        .newBuilder()
                        .header("Authorization", "Basic $base64EncodedCredentials")
                        .build()

                } else if (request.url.toString().contains("auth/token")) {
                    // Token requests go out unchanged, with no Authorization header added.
                    request
                        .newBuilder()
                        .build()
                } else {
                    val newRequest = request.newBuilder()
                    with(preferencesHelper) {
                        // This sets the same method and body again, so the request leaves
                        // unchanged apart from the header set below.
                        newRequest.method(request.method, request.body)
                        // This may send a blocking token request on the calling thread before the
                        // main request goes out.
                        val token = backendAuthToken(chain, preferencesHelper, false)
                        if (token.isNotEmpty()) {
                            Timber.logDebug("header token = ***")
                            newRequest.header("Authorization", "Bearer $token")
                        } else {
                            Timber.w("rest-call: no token present!")
                        }
                    }

                    newRequest.build()
                }

                val response = chain.proceed(requestWithHeaders)
                // A rejected token is fetched anew once for this device and the call repeated.
                if (response.code != 401 || requestWithHeaders.header("Authorization")?.startsWith("Bearer ") != true) return@addInterceptor response
                // The rejected response is closed before proceeding again so that its body and
                // connection are released.
                response.close()
                // The repeat runs only once and forces a renewal. Its response is returned
                // whatever its code, and if renewal fails the old stored token is sent again.
                chain.proceed(requestWithHeaders.newBuilder().header("Authorization", "Bearer " + backendAuthToken(chain, preferencesHelper, true)).build())
            }

            // Body logging is added only in debuggable builds. Registered after the header
            // interceptor, it sees the authorized requests and the token call.
            if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                addInterceptor((HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                }))
            }
        }

        val oAuth2JsonConverter = Json {
            prettyPrint = true
            // isLenient lets the converter accept JSON that is not strictly valid, such as
            // unquoted keys or string values.
            isLenient = true
        }

        // Retrofit's baseUrl throws IllegalArgumentException unless the configured backend URL
        // ends in a slash.
        return Retrofit.Builder()
            .baseUrl(assetsHelper.backendUrl)
            .client(okBuilder.build())
            .addConverterFactory(
                oAuth2JsonConverter.asConverterFactory("application/json".toMediaType())
            )
            .build()
    }
}
