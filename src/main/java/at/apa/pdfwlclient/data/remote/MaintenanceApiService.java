/*
 * Single endpoint whose full address is supplied on each call. The @POST carries no path, so the
 * @Url argument stands in for the relative URL and may even be an absolute URL on another host.
 */
package at.apa.pdfwlclient.data.remote;

import at.apa.pdfwlclient.data.model.api.MesStatusRequest;
import at.apa.pdfwlclient.data.model.api.MesStatusResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import kotlin.coroutines.Continuation;

public interface MaintenanceApiService {

    @POST
    Object getMesStatus(@Body MesStatusRequest mesStatusRequest, @Url String url,
                        Continuation<? super MesStatusResponse> continuation);
}
