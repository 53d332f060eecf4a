package app.audio.playlist

import at.apa.pdfwlclient.data.model.AudioPlayerObject

/** The screen that opens a podcast's playlist (AudioPodcastPlaylistPresenter). */
interface AudioPodcastPlaylistView {
    fun dismiss()
    fun finishView()
    fun showPodcast(audioPlayerObject: AudioPlayerObject)
}
