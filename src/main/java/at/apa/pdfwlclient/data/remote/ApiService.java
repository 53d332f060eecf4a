/*
 * Declares the backend REST endpoints for Retrofit as Kotlin suspend functions. Each method takes
 * a trailing Continuation and returns Object. Retrofit reads the result type from the
 * Continuation's type argument and converts the response body into it, or discards the body where
 * that type is Unit. A non-2xx reply makes the call throw HttpException instead of resuming with a
 * value. Every path starts with a slash, so it is resolved against the base URL's host only, and
 * any path segment in the base URL is dropped.
 */
package at.apa.pdfwlclient.data.remote;

import at.apa.pdfwlclient.data.model.api.AboCredentials;
import at.apa.pdfwlclient.data.model.api.AboPremiumContentResponse;
import at.apa.pdfwlclient.data.model.api.AboUserInfoResponse;
import at.apa.pdfwlclient.data.model.api.AdContentInfo;
import at.apa.pdfwlclient.data.model.api.ApplicationSettings;
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaRequest;
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse;
import at.apa.pdfwlclient.data.model.api.AuthTokenRequest;
import at.apa.pdfwlclient.data.model.api.AuthTokenResponse;
import at.apa.pdfwlclient.data.model.api.BookmarkList;
import at.apa.pdfwlclient.data.model.api.BookmarkListChangeTimeResponse;
import at.apa.pdfwlclient.data.model.api.BookmarkListRegisterRequest;
import at.apa.pdfwlclient.data.model.api.ClientSettingsWrapper;
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequest;
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig;
import at.apa.pdfwlclient.data.model.api.Device;
import at.apa.pdfwlclient.data.model.api.DsgvoPermission;
import at.apa.pdfwlclient.data.model.api.IssueDetailsRequestWrapper;
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper;
import at.apa.pdfwlclient.data.model.api.IssueResponse;
import at.apa.pdfwlclient.data.model.api.IssueStatus;
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig;
import at.apa.pdfwlclient.data.model.api.PaymentProductInfo;
import at.apa.pdfwlclient.data.model.api.Region;
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest;
import at.apa.pdfwlclient.data.model.api.RegisterDeviceResponse;
import at.apa.pdfwlclient.data.model.api.RestorePaymentsRequest;
import at.apa.pdfwlclient.data.model.api.RestorePaymentsResponse;
import at.apa.pdfwlclient.data.model.api.ShareLink;
import at.apa.pdfwlclient.data.model.api.ShareLinkRequest;
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest;
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse;
import at.apa.pdfwlclient.data.model.api.StatsEvent;
import at.apa.pdfwlclient.data.model.api.TopArticlesResponse;
import at.apa.pdfwlclient.data.model.api.VerifyPaymentRequest;
import at.apa.pdfwlclient.data.model.api.VerifyPaymentResponse;
import at.apa.pdfwlclient.data.model.api.Voucher;

import java.util.List;

import kotlin.Unit;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import kotlin.coroutines.Continuation;

public interface ApiService {
    @POST("/device/rest/api/auth/token")
    Object getAuthToken(@Body AuthTokenRequest authTokenRequest,
            Continuation<? super
                    AuthTokenResponse
            > continuation);

    @POST("/device/rest/api/abo2/verifyLogin")
    Object verifyLogin(@Body AboCredentials credentials,
            Continuation<? super
                    AboUserInfoResponse
            > continuation);

    @POST("/device/rest/api/abo2/ensureAboDeviceLimit")
    Object ensureAboDeviceLimit(Continuation<? super Unit> continuation);

    /**
     * Logout is a PUT rather than a POST, carrying the same credentials body as verifyLogin.
     */
    @PUT("/device/rest/api/abo2/logout")
    Object logout(@Body AboCredentials aboCredentials, Continuation<? super Unit> continuation);

    @POST("/device/rest/api/abo2/aboUserInfo")
    Object aboUserInfo(@Body AboCredentials aboCredentials,
            Continuation<? super AboUserInfoResponse> continuation);

    @POST("/device/rest/api/abo2/premiumContentTypes")
    Object premiumContentTypes(@Body AboCredentials aboCredentials,
            Continuation<? super AboPremiumContentResponse> continuation);

    /**
     * getDevice and patchDevice share this path and differ only by GET versus PATCH. The PATCH
     * sends a whole Device and expects no body back.
     */
    @GET("/device/rest/api/device")
    Object getDevice(Continuation<? super Device> continuation);

    @retrofit2.http.PATCH("/device/rest/api/device")
    Object patchDevice(@retrofit2.http.Body Device device, Continuation<? super Unit> continuation);

    /**
     * This path sits under /device/rest/registration, outside the /device/rest/api prefix that the
     * other calls use.
     */
    @POST("/device/rest/registration/registerDevice")
    Object registerDevice(@Body RegisterDeviceRequest registerDeviceRequest,
            Continuation<? super RegisterDeviceResponse> continuation);

    @POST("/device/rest/api/dsgvo/dsPermission")
    Object postDsgvoPermission(@retrofit2.http.Body DsgvoPermission dsgvoPermission,
            Continuation<? super Unit> continuation);

    /**
     * Because the type comes from the Continuation, the converter receives List<Region> and builds
     * the list directly.
     */
    @GET("/device/rest/api/region")
    Object getRegions(Continuation<? super List<Region>> continuation);

    /**
     * A null aboDevMode leaves the query parameter out, giving
     * /device/rest/api/applicationSettings with no query string. A value such as X becomes
     * ?aboDevMode=X.
     */
    @GET("/device/rest/api/applicationSettings")
    Object getApplicationSettings(@Query("aboDevMode") String aboDevMode,
            Continuation<? super ApplicationSettings> continuation);

    @GET("/device/rest/api/settings/clientAppSettings")
    Object getClientSettings(Continuation<? super ClientSettingsWrapper> continuation);

    @POST("/device/rest/api/statsEvent")
    Object sendStatEvent(@retrofit2.http.Body StatsEvent statsEvent,
            Continuation<? super Unit> continuation);

    /**
     * The boolean is written in its string form, so true yields
     * /device/rest/api/voucher?validOnly=true.
     */
    @GET("/device/rest/api/voucher")
    Object getAllVouchersForDevice(@Query("validOnly") boolean valid,
            Continuation<? super List<Voucher>> continuation);

    /**
     * The code fills the {code} segment percent-encoded; for example, A B becomes
     * /device/rest/api/voucher/A%20B/consume. A null code makes Retrofit throw
     * IllegalArgumentException before any request is sent.
     */
    @POST("/device/rest/api/voucher/{code}/consume")
    Object consumeVoucher(@Path("code") String code, Continuation<? super Voucher> continuation);

    /**
     * Both path slots are filled by name; for example, code X1 and issueId 42 give
     * /device/rest/api/voucher/X1/consumeForIssue/42.
     */
    @POST("/device/rest/api/voucher/{code}/consumeForIssue/{issueId}")
    Object consumeVoucherForIssue(@Path("code") String code, @Path("issueId") String issueId,
            Continuation<? super Voucher> continuation);

    /**
     * Fetches only the change time for a list, not the list itself.
     */
    @GET("/device/rest/api/bookmarkList/{id}/changeTime")
    Object getBookmarkListChangeTime(@Path("id") String id,
            Continuation<? super BookmarkListChangeTimeResponse> continuation);

    @HTTP(hasBody = true, method = "DELETE", path = "/device/rest/api/bookmarkList/{id}")
    Object unregisterDeviceForBookmarkList(@Path("id") String id,
            @retrofit2.http.Body BookmarkListRegisterRequest bookmarkListRegisterRequest,
            Continuation<? super Unit> continuation);

    /**
     * Registering is a POST and syncing (next) is a PUT on the same path. Both resume with the
     * BookmarkList the server returns.
     */
    @POST("/device/rest/api/bookmarkList")
    Object registerDeviceForBookmarkList(
            @retrofit2.http.Body BookmarkListRegisterRequest bookmarkListRegisterRequest,
            Continuation<? super BookmarkList> continuation);

    @PUT("/device/rest/api/bookmarkList")
    Object syncBookmarkList(@retrofit2.http.Body BookmarkList bookmarkList,
            Continuation<? super BookmarkList> continuation);

    @GET("/device/rest/api/dashboardWidgetConfig")
    Object getDashboardWidgetConfig(Continuation<? super List<DashboardWidgetConfig>> continuation);

    /**
     * The key travels as the key query parameter, and one config comes back instead of the full
     * list from the no-argument call above.
     */
    @GET("/device/rest/api/dashboardWidgetConfig/findByKey")
    Object getDashboardWidgetConfigByKey(@Query("key") String key,
            Continuation<? super DashboardWidgetConfig> continuation);

    /**
     * The int id becomes a path segment; for example, 7 gives
     * /device/rest/api/dashboardWidgetConfig/7/minIssueDate. The result is a bare String, so the
     * converter must turn the body straight into a String.
     */
    @GET("/device/rest/api/dashboardWidgetConfig/{id}/minIssueDate")
    Object getDashboardMinDate(@Path("id") int id, Continuation<? super String> continuation);

    /**
     * Dashboard issues use a criteria body and share ShelfIssuesResponse with getShelfIssues.
     */
    @POST("/device/rest/api/issue/dashboard/findByCriteria")
    Object getDashboardIssues(@retrofit2.http.Body DashboardIssueRequest request,
            Continuation<? super ShelfIssuesResponse> continuation);

    @GET("/device/rest/api/analytics/topArticlesByRegion")
    Object getTopArticlesForRegion(Continuation<? super List<TopArticlesResponse>> continuation);

    /**
     * Search criteria go in the POST body rather than in the query string.
     */
    @POST("/device/rest/api/archiveArticle/findByCriteria")
    Object searchArchive(@retrofit2.http.Body ArchiveCriteriaRequest request,
            Continuation<? super
                    ArchiveCriteriaResponse
            > continuation);

    /**
     * Follows the same key lookup, list and min-date pattern as the dashboard widget configs,
     * under calvitraRowConfig.
     */
    @GET("/device/rest/api/calvitraRowConfig/findByKey")
    Object getCalvitraRowConfigByKey(@Query("key") String key,
            Continuation<? super CalvitraRowConfig> continuation);

    @GET("/device/rest/api/calvitraRowConfig")
    Object getCalvitraRowConfig(Continuation<? super List<CalvitraRowConfig>> continuation);

    @GET("/device/rest/api/calvitraRowConfig/{id}/minIssueDate")
    Object getCalvitraMinDate(@Path("id") int id, Continuation<? super String> continuation);

    /**
     * issueId is a String here, while the min-date calls take int ids.
     */
    @GET("/device/rest/api/issue/{issueId}")
    Object getIssueById(@Path("issueId") String issueId, Continuation<? super IssueResponse> continuation);

    /**
     * Query parameters follow declaration order, for example ?mutationShortcut=M&issueDate=D. The
     * result is only a boxed Integer id, not an IssueResponse.
     */
    @GET("/device/rest/api/issue/findIdByMutationAndDate")
    Object getIssueByMutationAndDate(@Query("mutationShortcut") String mutationShortcut,
            @Query("issueDate") String issueDate, Continuation<? super Integer> continuation);

    @POST("/device/rest/api/issue/shelf/findByCriteria")
    Object getShelfIssues(@retrofit2.http.Body ShelfIssuesRequest shelfIssuesRequest,
            Continuation<? super ShelfIssuesResponse> continuation);

    @POST("/device/rest/api/shareLink")
    Object getSharelink(@retrofit2.http.Body ShareLinkRequest shareLinkRequest,
            Continuation<? super ShareLink> continuation);

    @GET("/device/rest/api/paymentProduct/findByPlatform")
    Object getPaymentProducts(Continuation<? super List<PaymentProductInfo>> continuation);

    /**
     * Differs from findByPlatform by its path and by the added mutationShortcut query parameter.
     */
    @GET("/device/rest/api/paymentProduct/findByPlatformAndMutation")
    Object getPaymentProductsForMutation(@Query("mutationShortcut") String mutationShortcut,
            Continuation<? super List<PaymentProductInfo>> continuation);

    /**
     * Restore and verify (next) each POST their request body under /device/rest/api/payment and
     * resume with separate response types.
     */
    @POST("/device/rest/api/payment/restore")
    Object restorePayment(@retrofit2.http.Body RestorePaymentsRequest verifyRequests,
            Continuation<? super
                    RestorePaymentsResponse
            > continuation);

    @POST("/device/rest/api/payment/verify")
    Object verifyPayment(@retrofit2.http.Body VerifyPaymentRequest verifyRequests,
            Continuation<? super
                    VerifyPaymentResponse
            > continuation);

    /**
     * Unlike the issue calls around it, issueId goes in the query string, for example ?issueId=42,
     * not in the path.
     */
    @GET("/device/rest/api/advt/adContentForIssue")
    Object getAdContentForIssue(@Query("issueId") String issueId, Continuation<? super AdContentInfo> continuation);

    /**
     * subissues resolves to full IssueResponse objects, while previousIssueIds (next) resolves to
     * id strings only.
     */
    @GET("/device/rest/api/issue/{issueId}/subissues")
    Object getSubIssuesById(@Path("issueId") String issueId, Continuation<? super List<IssueResponse>> continuation);

    @GET("/device/rest/api/issue/{issueId}/previousIssueIds")
    Object getPreviousIssueIds(@Path("issueId") String issueId,
            Continuation<? super List<String>> continuation);

    /**
     * Combines the issueId path segment with a wrapper body in one POST.
     */
    @POST("/device/rest/api/issue/{issueId}/issueDetails")
    Object getIssueDetails(@Path("issueId") String issueId,
            @retrofit2.http.Body IssueDetailsRequestWrapper issueDetailsRequestWrapper,
            Continuation<? super IssueDetailsResponseWrapper> continuation);

    /**
     * With no body, Retrofit posts an empty one, and the call resumes with the IssueStatus from
     * the response.
     */
    @POST("/device/rest/api/issue/{issueId}/toggleActiveStatus")
    Object toggleIssueStatus(@Path("issueId") String issueId, Continuation<? super IssueStatus> continuation);
}
