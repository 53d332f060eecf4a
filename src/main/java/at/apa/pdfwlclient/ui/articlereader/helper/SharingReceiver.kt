/*
 * Receives the broadcast the share chooser sends after a pick and turns it into one stats event;
 * without an issue id, nothing is logged.
 */
package at.apa.pdfwlclient.ui.articlereader.helper

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import app.stats.wrapper.ArticleStatsEvent
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import timber.log.Timber

/**
 * Told by the article reader's share chooser which target the user picked (BUNDLE_ISSUE_ID, BUNDLE_NEWSITEM_ID and
 * the chosen component); logs the matching share stats event.
 */
class SharingReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val issueId = intent.getStringExtra("BUNDLE_ISSUE_ID") ?: return
        val newsItemId = intent.getStringExtra("BUNDLE_NEWSITEM_ID")
        // From Android 13 the typed getter is used; older versions use the untyped one.
        val chosen = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)
        }
        // No chosen component gives an empty name, which falls through to the other-share event.
        val target = chosen?.packageName.orEmpty().lowercase()
        // Checked in order on the lowercased package name, so a name containing both facebook and
        // mail counts as Facebook.
        val event = when {
            "facebook" in target -> StatsEvent.ArticleShareFB
            "twitter" in target -> StatsEvent.ArticleShareTwitter
            "mail" in target -> StatsEvent.ArticleShareMail
            else -> StatsEvent.ArticleShareOther
        }
        Timber.d("ArticleReader ($issueId) -> SharingReceiver -> $target -> $event")
        APAWlApp.getInstance(context).statsManager.logStatsWrapper(ArticleStatsEvent(event, issueId, articleId = newsItemId))
    }
}
