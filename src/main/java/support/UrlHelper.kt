/*
 * Opens URLs and loads remote XML feeds for live content and podcasts, wrapping each load in
 * RemoteResult. External URLs go to the system through an ACTION_VIEW intent. Internal URLs go to
 * InAppWebViewActivity, or to WeekliActivity for the weekli widget. The three loaders each build a
 * new OkHttpClient with the user-agent interceptor and run the request synchronously. They read
 * the body as a string and hand it to a parser; the podcast loader then fills each item's progress
 * from the database held by dataManager. The two delivery helpers show a toast through a weakly
 * referenced callback.
 */
package support

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import app.data.DataManager
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.LivePlayerObject
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import app.lorsanix.UserAgentInterceptor
import app.dashboard.DashboardCallback
import java.io.IOException
import java.lang.ref.WeakReference
import livecontent.LiveContentParser
import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParserException
import podcast.PodcastFeedParser
import podcast.PodcastTitleParser

/**
 * to handle url's and to load live content and podcast feeds
 */
class UrlHelper(
    private val context: Context,
    private val dataManager: DataManager
) {

    // WEAK REFERENCE - UI DELIVERY
    /**
     * deliver messages to MainBaseFragment or BaseActivity if possible
     */
    private suspend fun weakUiDeliverFirst(reference: WeakReference<DashboardCallback>?, message: String) {
        // The toast appears only if the referent is still alive and is a MainBaseFragment or
        // BaseActivity. A cleared reference, a null reference or any other DashboardCallback
        // implementation is silently ignored.
        when (val refObj = reference?.get()) {
            is MainBaseFragment -> refObj.showToast(message)
            is BaseActivity -> refObj.showToast(message)
        }
    }

    /**
     * Behaves exactly like weakUiDeliverFirst, including silently ignoring cleared references and
     * other callback types.
     */
    private suspend fun weakUiDeliverSecond(reference: WeakReference<DashboardCallback>?, message: String) {
        when (val refObj = reference?.get()) {
            is MainBaseFragment -> refObj.showToast(message)
            is BaseActivity -> refObj.showToast(message)
        }
    }

    /**
     * start external url
     */
    private suspend fun openExternalUrlTask(
        url: String,
        context: Context,
        onSuccess: (String) -> Unit
    ) {
        // isValidUrl returns false for null or malformed strings. Those are only logged, and
        // onSuccess is never called for them.
        if (URLUtil.isValidUrl(url)) {
            Logger.d("UrlHelper -> openExternalUrl -> url: $url")
            try {
                Uri.parse(url).let {
                    Intent(Intent.ACTION_VIEW, it).apply {
                        // The context may not be an Activity. Starting an activity from a
                        // non-Activity context without FLAG_ACTIVITY_NEW_TASK throws, so the flag
                        // is set here.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(this)
                    }
                }
            } catch (e: ActivityNotFoundException) {
                Logger.e(e, "UrlHelper -> openExternalUrl: no activity found for url: $url")
                // Returning here skips onSuccess, so the callback runs only once the system
                // accepted the intent.
                return
            }
            onSuccess(url)
        } else {
            Logger.w("UrlHelper -> openExternalUrl: url not valid: $url")
        }
    }

    /**
     * start internal url in inAppBrowser
     */
    private suspend fun openInternalUrlTask(
        url: String?,
        isWeekliWidget: Boolean,
        context: Context,
        simple: Boolean,
        tag: String,
        onIntentStarted: (String) -> Unit,
    ) {
        // isValidUrl rejects null, so url is non-null inside this branch even though its type
        // stays String?.
        if (URLUtil.isValidUrl(url)) {
            // The weekli branch passes the URL as the "documentUrl" extra and never calls
            // onIntentStarted.
            if (isWeekliWidget) {
                Logger.d("UrlHelper -> openInternalUrlInInAppBrowser -> url (isWeekliWidget=true): $url")
                val intent = Intent(context, WeekliActivity::class.java)
                intent.putExtra("documentUrl", url)
                context.startActivity(intent)
            } else {
                Logger.d("UrlHelper -> openInternalUrlInInAppBrowser -> url (simple=$simple): $url")
                context.startActivity(
                    InAppWebViewActivity.Launcher.createIntent(
                        context,
                        simple,
                        url = url,
                        tag = tag,
                    )
                )
                // onIntentStarted is reached only for the InAppWebViewActivity launch.
                url?.let {
                    onIntentStarted(it)
                }
            }
        } else {
            Logger.w("UrlHelper -> openInternalUrlInInAppBrowser: url not valid: $url")
        }
    }

    /**
     * parses live content list
     * @param url xml url
     * @return non-nullable list<LivePlayerObject> as RemoteResult
     */
    private suspend fun parseLiveContentTask(url: String): RemoteResult<List<LivePlayerObject>> {
        Logger.d("LiveContent -> parseLiveContentChannels for url: $url")

        try {
            // Despite its name, this holds the whole Response. execute() blocks the calling thread
            // until the server answers, so this must not run on the main thread.
            val responseBody = Request.Builder()
                .url(url)
                .build()
                .let {
                    // Each call gets its own client, so no connection pool or cache is shared with
                    // other requests.
                    OkHttpClient.Builder()
                        .addInterceptor(
                            UserAgentInterceptor.create(context)
                        )
                        .build()
                        .newCall(it).execute()
                }

            // Any non-2xx status, for example 404, closes the response before returning Failure,
            // so the connection is not leaked.
            if (!responseBody.isSuccessful) {
                Logger.w("LiveContent -> parseLiveContentChannels response unsuccessful: $responseBody")
                responseBody.close()
                return RemoteResult.Failure(Exception("Response unsuccessful: $responseBody"))
            }
            // use closes the body after string() has read it fully into memory. The parsed list is
            // returned from inside the block.
            responseBody.body?.use {
                val liveContentChannels =
                    LiveContentParser().parse(it.string())

                Logger.d("LiveContent -> parseLiveContentChannels ($url): $liveContentChannels")
                return RemoteResult.Success(liveContentChannels)
            } ?: let {
                return RemoteResult.Failure(Exception("Empty response body: $responseBody"))
            }
        } catch (e: Exception) {
            Logger.e(
                e,
                "LiveContent -> parseLiveContentChannels ($url) error: ${e.message}"
            )
            return RemoteResult.Failure(e)
        }
    }

    /**
     * loads podcast feed (rss), parses it and returns an AudioPlayerObject
     * @param url podcast (rss) channel link url
     */
    private suspend fun parsePodcastAudioTask(url: String): RemoteResult<AudioPlayerObject> {
        Logger.d("Audio -> parsePodcastChannelForAudioPlayerObject: $url")

        // This stays null on every failure path the method handles, so the final return turns it
        // into Failure.
        var audioPlayerObject: AudioPlayerObject? = null
        try {
            val responseBody = Request.Builder()
                .url(url)
                .build()
                .let {
                    OkHttpClient.Builder()
                        .addInterceptor(
                            UserAgentInterceptor.create(context)
                        )
                        .build()
                        .newCall(it).execute()
                }

            // When the status is not successful, the response is only closed and audioPlayerObject
            // stays null.
            if (responseBody.isSuccessful) {
                responseBody.body?.use {
                    audioPlayerObject =
                        PodcastFeedParser().parse(it.string())

                    // load current progress of each playlist item
                    audioPlayerObject?.let { audioPlayerObj ->
                        for (item in audioPlayerObj.playListItems) {
                            // Section entries get no progress. Every other item gets its stored
                            // progress, looked up by item id.
                            if (!item.isSection) {
                                item.currentProgress =
                                    dataManager.databaseHelper.getPodcastProgress(item.id)
                            }
                        }
                    }
                }
            } else {
                responseBody.close()
            }
        } catch (e: IOException) {
            Logger.e(
                e,
                "Audio -> parsePodcastChannelForAudioPlayerObject error: ${e.message}"
            )
        } catch (e: XmlPullParserException) {
            Logger.e(
                e,
                "Audio -> parsePodcastChannelForAudioPlayerObject error: ${e.message}"
            )
        }

        // For example, a 500 response or an IO error both end with audioPlayerObject null. Either
        // way this returns the same generic Failure message, without the underlying cause.
        return audioPlayerObject?.let { RemoteResult.Success(it) }
            ?: RemoteResult.Failure(Exception("Audio - parsePodcastChannelForAudioPlayerObject: audioPlayerObject is null"))
    }

    /**
     * loads podcast feed (rss) and returns title of first item
     * @param url podcast (rss) channel link url
     */
    private suspend fun parsePodcastFirstTitleTask(url: String): RemoteResult<String> {
        Logger.d("Audio -> parsePodcastChannelForFirstItemTitle: $url")

        // An empty title is what every handled failure path returns.
        var title = ""
        try {
            val responseBody = Request.Builder()
                .url(url)
                .build()
                .let {
                    OkHttpClient.Builder()
                        .addInterceptor(
                            UserAgentInterceptor.create(context)
                        )
                        .build()
                        .newCall(it).execute()
                }
            if (responseBody.isSuccessful) {
                responseBody.body?.use {
                    title = PodcastTitleParser().parseFirstItemTitle(it.string())
                }
            } else {
                responseBody.close()
            }
        } catch (e: IOException) {
            Logger.e(
                e,
                "Audio -> parsePodcastChannelForFirstItemTitle error: ${e.message}"
            )
        } catch (e: XmlPullParserException) {
            Logger.e(
                e,
                "Audio -> parsePodcastChannelForFirstItemTitle error: ${e.message}"
            )
        }

        // Every path reaching this line returns Success, even after an HTTP error, a missing body
        // or a caught exception. Callers cannot tell a failed load from a feed whose first title
        // is empty.
        return RemoteResult.Success(title)
    }

}
