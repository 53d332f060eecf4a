/*
 * Fetches a podcast feed and shows it as a playlist. The view is dismissed first, the body is
 * fetched through urlHelper, parsed into an AudioPlayerObject and passed to showPodcast.
 * finishView runs after both failure and success; a failed fetch is only logged.
 */
package app.audio.playlist

import app.support.UrlHelper
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import podcast.PodcastFeedParser
import timber.log.Timber

class AudioPodcastPlaylistPresenter constructor(
    private val urlHelper: UrlHelper
) : BasePresenter<AudioPodcastPlaylistView>() {

    suspend fun openPodcast(url: String) {

        checkViewAttached()
        view?.dismiss()

        when (val result = urlHelper.fetchBodyFromUrl(url)) {
            is RemoteResult.Failure -> {
                Timber.e(result.error, "openPodcast: error ${result.error.message}")
                view?.finishView()
            }
            is RemoteResult.Success -> {
                // The body is cast to String and parsed here, and this method catches no exception
                // from either step.
                val playlist: AudioPlayerObject = PodcastFeedParser().parse(result.data as String)
                Timber.d("AudioPodcastPlaylistPresenter -> openPodcast onSuccess: $playlist")
                view?.showPodcast(audioPlayerObject = playlist)
                view?.finishView()
            }
        }
    }
}
