/*
 * RecyclerView adapter that lists text-to-speech voices as numbered rows and marks the one whose
 * name equals the stored audioTtsCurrentVoice preference. Tapping a row hands that voice to the
 * player and rebinds every row so the marks are re-read from the preference. Dark-mode colours are
 * applied only when the host is ArticleReaderActivity.
 */
package tts

import android.app.Activity
import android.speech.tts.Voice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.whitelabel.R
import app.prefs.AppPreferences

class VoiceListAdapter(
    private val voiceList: List<Voice>,
    private val activity: Activity,
    private val preferencesHelper: AppPreferences,
    private val ttsPlayer: TtsPlaybackManager
) : RecyclerView.Adapter<VoiceListAdapter.VoiceViewHolder>()
{
    override fun getItemCount(): Int {
        return voiceList.size
    }

    override fun onBindViewHolder(holder: VoiceViewHolder, position: Int) {
        val voice = voiceList[position]
        // The label uses the one-based position, not the voice's own name. For example, position 2
        // formats the string with "3".
        holder.voiceText.text =
                holder.voiceText.resources.getString(
                        R.string.audio_tts_settings_tts_voice,
                        (position + 1).toString())

        // hide first divider
        holder.divider.visibility =
                if (position == 0) View.INVISIBLE
                else View.VISIBLE

        // show selection for right voice
        holder.selection.visibility =
                if (preferencesHelper.audioTtsCurrentVoice != voice.name) View.INVISIBLE
                else View.VISIBLE

        // After setVoice, notifyDataSetChanged rebinds all rows, so each one re-checks its mark
        // against audioTtsCurrentVoice. The mark moves only if that preference now holds the
        // tapped voice's name.
        holder.row.setOnClickListener {
            ttsPlayer.setVoice(voice)
            notifyDataSetChanged()
        }
      
        // Outside ArticleReaderActivity, the colours from the layout stay as they are. Inside it,
        // both branches set all three views, so a recycled row never keeps the other mode's
        // colours.
        if (activity is ArticleReaderActivity) {
          val isDarkmodeEnabled = preferencesHelper.getArticleReaderDarkMode()
          if (isDarkmodeEnabled) {
            holder.voiceText.setTextColor(ContextCompat.getColor(activity, R.color.audio_player_expanded_settings_voice_darkmode))
            holder.divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.audio_player_expanded_settings_divider_darkmode))
            holder.selection.setBackgroundColor(ContextCompat.getColor(activity, R.color.audio_player_expanded_settings_selection_darkmode))
          } else {
            holder.voiceText.setTextColor(ContextCompat.getColor(activity, R.color.audio_player_expanded_settings_voice))
            holder.divider.setBackgroundColor(ContextCompat.getColor(activity, R.color.audio_player_expanded_settings_divider))
            holder.selection.setBackgroundColor(ContextCompat.getColor(activity, R.color.audio_player_expanded_settings_selection))
          }
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
     * layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_audioplayer_settingstts, parent, false)
        return VoiceViewHolder(view)
    }

    /**
     * Views are looked up once per holder so binding does not search the tree again. The layout
     * must have these ids, with the row a ConstraintLayout and the voice label a TextView, or the
     * casts fail.
     */
    inner class VoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val row: ConstraintLayout = itemView.findViewById<View>(R.id.audio_settingstts_row) as ConstraintLayout
        val voiceText: TextView = itemView.findViewById<View>(R.id.audio_settingstts_voice) as TextView
        val selection: View = itemView.findViewById<View>(R.id.audio_settingstts_selection)
        val divider: View = itemView.findViewById<View>(R.id.audio_settingstts_divider)
    }
}
