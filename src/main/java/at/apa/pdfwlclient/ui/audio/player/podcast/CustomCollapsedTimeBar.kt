/*
 * Draws playback progress like a media3 DefaultTimeBar but always reports itself as disabled, so
 * the inherited input handling that checks isEnabled() leaves seeking off.
 */
package at.apa.pdfwlclient.ui.audio.player.podcast

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.DefaultTimeBar

@OptIn(UnstableApi::class)
class CustomCollapsedTimeBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DefaultTimeBar(context, attrs, defStyleAttr) {
    override fun isEnabled(): Boolean {
        return false
    }
}
