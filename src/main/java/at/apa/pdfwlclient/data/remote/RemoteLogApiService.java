/*
 * Posts a log request to the relative path log, which has no leading slash and so is resolved
 * under the base URL's path. The Content-Type header is declared as application/json.
 */
package at.apa.pdfwlclient.data.remote;

import logging.LogRequest;

import kotlin.Unit;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import kotlin.coroutines.Continuation;

public interface RemoteLogApiService {
    @Headers({"Content-Type: application/json"})
    @POST("log")
    Object log(@Body LogRequest logRequest, Continuation<? super Unit> continuation);
}
