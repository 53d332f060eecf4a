/*
 * Two form-encoded POSTs to a token URL given on each call, with form fields sent as an
 * application/x-www-form-urlencoded body. The first puts client_id and client_secret in the form
 * next to grant_type and refresh_token. The second moves the client credentials into an
 * Authorization header.
 */
package at.apa.pdfwlclient.data.remote;

import at.apa.pdfwlclient.data.model.api.OAuth2TokenResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import kotlin.coroutines.Continuation;

public interface OAuth2TokenApiService {
    @FormUrlEncoded
    @POST
    Object renewOAuth2AccessToken(@Field("grant_type") String grantType, @Field("refresh_token") String refreshToken, @Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Url String url, Continuation<? super OAuth2TokenResponse> continuation);

    /**
     * The Authorization value is sent verbatim, so the caller must supply the complete header
     * value, scheme included.
     */
    @FormUrlEncoded
    @POST
    Object renewOAuth2AccessTokenWithBasicAuthentication(@Header("Authorization") String authorization, @Field("grant_type") String grantType, @Field("refresh_token") String refreshToken, @Url String url, Continuation<? super OAuth2TokenResponse> continuation);
}
