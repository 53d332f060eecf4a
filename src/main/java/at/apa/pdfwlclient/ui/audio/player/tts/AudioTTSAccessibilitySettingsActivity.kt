/*
 * Shows AudioTTSSettingsFragment as the whole screen. The fragment is added only when there is no
 * saved state, because otherwise the fragment manager restores it. The up arrow finishes the
 * activity, while system back is handled by the fragment, which finishes this screen when its back
 * stack has nothing to pop.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.FragmentContainerView
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R

/** The read-aloud settings (voice choice) as a screen of their own, opened from the accessibility read-aloud list. */
class AudioTTSAccessibilitySettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FragmentContainerView(this).apply { id = R.id.fragmentContainer })
        // The up arrow shown here is turned into finish() by onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, AudioTTSSettingsFragment::class.java, null, AudioTTSSettingsFragment.TAG)
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * No extras are needed; the settings read everything from the injected manager and
         * preferences.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AudioTTSAccessibilitySettingsActivity::class.java))
        }
    }
}
