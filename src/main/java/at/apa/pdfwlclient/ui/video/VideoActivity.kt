package at.apa.pdfwlclient.ui.video

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.data.DataManager
import at.apa.pdfwlclient.ui.BaseActivity
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Plays a video (extra BUNDLE_VIDEO_URL from the video-cast widget) or a video add-on of an article (extras BUNLDE_ADDONID, BUNDLE_ISSUE_ID): looks the add-on up in the database and
 * opens its url in the web video player.
 */
class VideoActivity : BaseActivity() {

    lateinit var dataManager: DataManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        val addonId = intent.getStringExtra("BUNLDE_ADDONID").orEmpty()
        val issueId = intent.getStringExtra("BUNDLE_ISSUE_ID").orEmpty()
        lifecycleScope.launch {
            val url = intent.getStringExtra(WebVideoActivity.BUNDLE_VIDEO_URL) ?: dataManager.databaseHelper.getPageById(addonId, issueId)?.url
            if (url.isNullOrEmpty()) {
                Timber.w("VideoActivity -> no video url for addon $addonId of issue $issueId")
            } else {
                startActivity(Intent(this@VideoActivity, WebVideoActivity::class.java).putExtra(WebVideoActivity.BUNDLE_VIDEO_URL, url))
            }
            finish()
        }
    }
}
