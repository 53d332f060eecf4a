/*
 * Lists the manager's voices in a RecyclerView built in code and colored to match the article
 * reader's dark-mode setting. The same fragment is used both as a page pushed over the expanded
 * player and as the whole content of AudioTTSAccessibilitySettingsActivity. Its back callback
 * tells the two cases apart by whether the parent fragment manager has something to pop.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import tts.VoiceListAdapter

/** The read-aloud settings page over the expanded player: the voices of the reading language; a tap selects one. */
class AudioTTSSettingsFragment : BaseFragment() {
    /**
     * Both are injected in onCreate, before onCreateView reads them.
     */
    lateinit var preferencesHelper: AppPreferences
    lateinit var ttsPlaybackManager: TtsPlaybackManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.injectAudioTTSSettingsFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            // The dark-mode preference is read once, when the view is built.
            val dark = preferencesHelper.getArticleReaderDarkMode()
            setBackgroundColor(ContextCompat.getColor(context, if (dark) R.color.audio_player_expanded_background_darkmode else R.color.audio_player_expanded_background))
            // Clickable so that touches are consumed by this page and do not reach the player
            // underneath.
            isClickable = true
            layoutManager = LinearLayoutManager(context)
            // The voices are read once; a null list from the manager becomes an empty one.
            adapter = VoiceListAdapter(ttsPlaybackManager.getVoices().orEmpty(), requireActivity(), preferencesHelper, ttsPlaybackManager)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // System back closes this page over the player; as a screen of its own, the screen closes.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // popBackStackImmediate returns false when nothing was popped, which is the
            // standalone-screen case. Because the callback is tied to viewLifecycleOwner, it is
            // removed together with the view.
            if (!parentFragmentManager.popBackStackImmediate()) requireActivity().finish()
        }
    }

    companion object {
        val TAG: String = AudioTTSSettingsFragment::class.java.simpleName
    }
}
