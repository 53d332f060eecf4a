package playlist

import android.content.Context
import androidx.annotation.StringRes
import at.apa.pdfwlclient.data.model.AudioPlayerObject

/** The read-aloud playlist screen as AudioTtsPlaylistPresenter drives it (AudioTTSPlaylistActivity). */
interface AudioTtsPlaylistView {
    fun showLoading()

    /** The pair of showLoading: loading is over. */
    fun finishView()

    fun getContext(): Context

    fun onAudioPlayerObjectCreated(audioPlayerObject: AudioPlayerObject)

    /** Tells the user of an error (a string resource). */
    fun setStatusColor(@StringRes messageRes: Int)

    fun close()
}
