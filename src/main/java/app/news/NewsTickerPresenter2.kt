/*
 * Loads news ticker channels for the attached view. If the user is logged in, it first makes sure
 * premium content types are stored in preferences, then parses the channel list from the URL in
 * client settings. loadContentTypesAndParseNewsTicker runs the whole path on the IO dispatcher and
 * calls loadPremiumContentTypes2 first; if that fails, parsing is skipped and the failure is
 * returned. On success the channels go to the view on the main thread and the fetch time is stored
 * in preferences.
 */
package app.news

import app.data.DataManager
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.prefs.LoginManager
import app.support.UrlHelper
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class NewsTickerPresenter2(
    private val loginHelper: LoginManager,
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val urlHelper: UrlHelper,
    private val clientSettingsHelper: ClientSettingsHelper,
) : BasePresenter<NewsTickerView>() {

    /**
     * Returns success without a network call when logged out or when preferences already hold
     * premium content types; only a null stored value leads to fetchAndSafePremiumContentTypes.
     */
    private suspend fun loadPremiumContentTypes2(): RemoteResult<Unit> {
        Timber.d("NewsTicker -> loadPremiumContentTypes()")

        if (!loginHelper.isLoggedIn) {
            Timber.d("NewsTicker -> Not logged in")
            return RemoteResult.Success(Unit)
        }
        Timber.d("NewsTicker -> Logged in - Checking if premium content types exist")

        val premiumContentTypes = preferencesHelper.premiumContentTypes
        if (premiumContentTypes != null) {
            Timber.d("NewsTicker -> Premium content types do exist")
            return RemoteResult.Success(Unit)
        }
        Timber.d("NewsTicker -> Premium content types do not exist - Loading premium content types from API")

        val credentials = loginHelper.buildCredentials()

        // A fetch failure is wrapped in a new Exception whose cause is the original exception, so
        // callers see the fetch error as the cause.
        return when (val result = dataManager.fetchAndSafePremiumContentTypes(credentials, loginHelper)) {
            is RemoteResult.Success -> return RemoteResult.Success(Unit)
            is RemoteResult.Failure -> RemoteResult.Failure(Exception(result.exception))
        }
    }

    /**
     * Returns the same result it reports to the view, so callers can also react to a failure.
     */
    suspend fun loadContentTypesAndParseNewsTicker(): RemoteResult<List<NewsTickerChannel>> = withContext(Dispatchers.IO) {
        Timber.d("NewsTicker -> loadContentTypesAndParseNewsTicker()")
        checkViewAttached()
        view?.dismiss()

        val result = when (val premiumContentResult = loadPremiumContentTypes2()) {
            is RemoteResult.Success -> {
                // The parse result is cast unchecked to a channel list result, so its element type
                // is not verified here.
                @Suppress("UNCHECKED_CAST") val payload =
                    urlHelper.parseNewsTickerChannels(clientSettingsHelper.settings.newsTickerUrl) as RemoteResult<List<NewsTickerChannel>>
                payload
            }

            is RemoteResult.Failure -> RemoteResult.Failure(premiumContentResult.exception)
        }

        // finishView is called on the view for both outcomes. The fetch timestamp is stored only on
        // success.
        when (result) {
            is RemoteResult.Success -> {
                Timber.d("NewsTicker -> loadContentTypesAndParseNewsTicker successful, No. of channels: ${result.value.size}")
                // save fetch time to preferences
                preferencesHelper.setLastNewstickerFetchTimestamp(System.currentTimeMillis())

                // The pager is built from the channels, so this runs on the main thread.
                withContext(Dispatchers.Main) {
                    view?.let {
                        it.onChannelsLoaded(result.value)
                        it.finishView()
                    }
                }
            }

            is RemoteResult.Failure -> {
                Timber.e("NewsTicker -> loadContentTypesAndParseNewsTicker: error ${result.exception.message}")
                view?.finishView()
            }
        }
        return@withContext result
    }
}
