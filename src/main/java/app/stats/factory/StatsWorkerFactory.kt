package app.stats.factory

import android.content.Context
import app.prefs.AppConfig
import at.apa.external.statistic.firebase.FirebaseStatsWorker
import at.apa.external.statistic.shared.StatsWorker

/** The optional analytics workers this build carries: Firebase Analytics where its privacy flag is on. */
object StatsWorkerFactory {
    fun create(context: Context, developerMode: Boolean): List<StatsWorker> =
        if (AppConfig(context).isPrivacyActiveFirebase) listOf(FirebaseStatsWorker(context)) else emptyList()
}
