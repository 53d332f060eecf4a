/*
 * Shows one playlist item's title and its lead text, rendered from HTML with clickable links, on a
 * screen whose only action is going back. The start method packs both strings into intent extras,
 * and onCreate reads them back under the same literal keys, so the two must stay in step. onCreate
 * injects, inflates the binding and sets up the toolbar before it fills the text views.
 */
package at.apa.pdfwlclient.ui.audio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import app.ui.binding.AudioPodcastDetailsBinding
import at.apa.pdfwlclient.ui.BaseActivity

class AudioPodcastDetailsActivity : BaseActivity() {
    companion object {
        private val TAG = AudioPodcastDetailsActivity::class.java.simpleName

        fun start(
            context: Context,
            playlistItemTitle: String,
            playlistItemLead: String
        ) {
            val intent = Intent(context, AudioPodcastDetailsActivity::class.java)
            val bundle = Bundle()
            // These keys are the ones onCreate reads; renaming one on only one side leaves that
            // view empty.
            bundle.putString("BUNDLE_PLAYLISTITEM_TITLE", playlistItemTitle)
            bundle.putString("BUNDLE_PLAYLISTITEM_LEAD", playlistItemLead)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: AudioPodcastDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityComponent.inject(this)

        binding = AudioPodcastDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val tb: Toolbar = binding.toolbar.toolbar
        setupToolbar(tb, binding.audioRoot)

        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            // The toolbar shows no title text; the item title goes into titleText instead.
            title = ""
        }

        binding.apply {
            intent.extras?.getString("BUNDLE_PLAYLISTITEM_TITLE")
                ?.let { title -> titleText.text = title }
            // A missing extra leaves its view as inflated. Without LinkMovementMethod, links in
            // the parsed HTML would show but could not be tapped.
            intent.extras?.getString("BUNDLE_PLAYLISTITEM_LEAD")?.let { info ->
                infoText.text =
                    HtmlCompat.fromHtml(info, HtmlCompat.FROM_HTML_MODE_LEGACY)
                infoText.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The home id comes from the up arrow enabled above, so tapping it just closes this
            // screen.
            finish()
            return true
        } else return super.onOptionsItemSelected(item)
    }
}
