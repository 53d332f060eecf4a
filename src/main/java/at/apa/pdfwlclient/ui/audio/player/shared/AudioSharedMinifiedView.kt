package at.apa.pdfwlclient.ui.audio.player.shared

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import app.ui.binding.BasePlayerCollapsedOverlayBinding
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlayerFragment
import at.apa.pdfwlclient.whitelabel.R

/**
 * The collapsed player bar the reader screens overlay while a podcast or read-aloud plays: title, play/pause and close.
 * A tap expands it: an AudioSharedWrapperFragment with the type's expanded player goes into its fragment container,
 * and collapse/close take it out again. Subclasses connect the bar to their player.
 */
abstract class AudioSharedMinifiedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    val binding = BasePlayerCollapsedOverlayBinding.inflate(LayoutInflater.from(context), this, true)
    var onPlayerCollapsed: () -> Unit = {}
    var onPlayerExpanded: () -> Unit = {}
    private var onPlayerClosed: Runnable? = null

    abstract fun onStopRequested()
    abstract fun onPlayRequested()
    abstract fun onPauseRequested()
    abstract fun getTagForController(): String

    init {
        // Its own id, so the activity's fragment manager finds this container and no other fragmentContainer.
        binding.fragmentContainer.id = View.generateViewId()
        binding.collapsedRoot.setOnClickListener { expand() }
        binding.playButton.setOnClickListener { onPlayRequested() }
        binding.pauseButton.setOnClickListener { onPauseRequested() }
        binding.closeButton.setOnClickListener {
            onStopRequested()
            close()
        }
        showPlayButton()
    }

    fun showPlayButton() {
        binding.playButton.visibility = View.VISIBLE
        binding.pauseButton.visibility = View.GONE
    }

    fun showPauseButton() {
        binding.pauseButton.visibility = View.VISIBLE
        binding.playButton.visibility = View.GONE
    }

    fun showTitleAndDescription(title: String, description: String) {
        binding.currentTitleText.text = title
        binding.subTitleText.text = description
    }

    fun setDarkMode(darkMode: Boolean) {
        fun color(light: Int, dark: Int) = ContextCompat.getColor(context, if (darkMode) dark else light)
        binding.collapsedRoot.setBackgroundColor(color(R.color.audio_player_collapsed_background, R.color.audio_player_collapsed_background_darkmode))
        binding.currentTitleText.setTextColor(color(R.color.audio_player_expanded_title, R.color.audio_player_expanded_title_darkmode))
        binding.subTitleText.setTextColor(color(R.color.audio_player_expanded_subtitle, R.color.audio_player_expanded_subtitle_darkmode))
        val button = color(R.color.audio_player_expanded_player_button, R.color.audio_player_expanded_player_button_darkmode)
        listOf(binding.playButton, binding.pauseButton, binding.closeButton).forEach { it.setColorFilter(button) }
    }

    /** Shows the expanded player of this type over the bar. */
    fun expand() {
        val activity = context as? FragmentActivity ?: return
        val player = if (this is AudioTTSMinifiedView) AudioTTSPlayerFragment::class.java else AudioPodcastPlayerFragment::class.java
        binding.collapsedRoot.visibility = View.GONE
        activity.supportFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, AudioSharedWrapperFragment.newInstance(player), AudioSharedWrapperFragment.TAG)
            .commit()
        onPlayerExpanded()
    }

    /** Takes the expanded player away and shows the bar again. */
    fun collapse() {
        val activity = context as? FragmentActivity ?: return
        activity.supportFragmentManager.findFragmentByTag(AudioSharedWrapperFragment.TAG)?.let {
            activity.supportFragmentManager.beginTransaction().remove(it).commit()
        }
        binding.collapsedRoot.visibility = View.VISIBLE
        onPlayerCollapsed()
    }

    /** Collapses and removes the bar; the screen's hide callback runs. */
    fun close() {
        collapse()
        (parent as? ViewGroup)?.removeView(this)
        onPlayerClosed?.run()
    }

    companion object {
        /**
         * Puts the bar of the player that is in use (podcast first, then read-aloud) into [container] and passes it to
         * [onShown]; with no player in use the container stays empty and [onHidden] runs. [onHidden] also runs when the
         * bar is closed later.
         */
        fun attach(activity: BaseActivity, container: ViewGroup, onShown: Consumer<AudioSharedMinifiedView>, onHidden: Runnable) {
            container.removeAllViews()
            val podcast = AudioPodcastMinifiedView(activity)
            val view: AudioSharedMinifiedView? = when {
                podcast.audioPlayer.isActive -> podcast.apply { id = R.id.audioplayeroverlay }
                else -> AudioTTSMinifiedView(activity).takeIf { it.isPlayerActive() }?.apply { id = R.id.ttsplayeroverlay }
            }
            if (view == null) {
                onHidden.run()
                return
            }
            view.onPlayerClosed = onHidden
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            onShown.accept(view)
        }
    }
}
