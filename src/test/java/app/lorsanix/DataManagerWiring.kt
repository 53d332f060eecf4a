/*
 * Builds DataManager and LoginManager for Robolectric tests from the same factories and parts the
 * app uses, with the ApiService pointed at a given base URL. workManager makes WorkManager usable
 * in tests. onMainLooper runs coroutine calls that need the main thread while the test thread
 * keeps the main looper running.
 */
package app.lorsanix

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import app.data.AppRepository
import app.data.DataManager
import app.data.MaintenanceManager
import app.error.ErrorMessageMapper
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.prefs.LoginManager
import app.stats.MpsStatsWorker
import app.stats.remotelog.RemoteLogStatsWorker
import app.stats.wrapper.StatsManager
import app.stats2.MpsServerStatsWorker
import app.support.DateUtil
import app.support.DeviceInfo
import at.apa.pdfwlclient.data.remote.ApiService
import at.apa.pdfwlclient.data.remote.MaintenanceApiService
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService
import at.apa.pdfwlclient.data.remote.RemoteLogApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * WorkManager.initialize throws if WorkManager is already set up in the process. runCatching
 * absorbs that, so every caller gets the single instance from getInstance.
 */
private fun workManager(context: Context): WorkManager =
    runCatching { WorkManager.initialize(context, Configuration.Builder().build()) }.let { WorkManager.getInstance(context) }

/** DataManager as AppModule builds it: its clients from the factories, against the backend stand-in at [backend]. */
fun dataManager(context: Context, prefs: AppPreferences, repository: AppRepository, backend: String): DataManager = runBlocking {
    val config = AppConfig(context)
    // Only the ApiService is rebuilt with the given base URL; the maintenance, token and
    // device-log clients keep their factories' own URLs. ErrorMessageMapper and DataManager each
    // get a separate DateUtil over the same prefs and repository.
    DataManager(
        ErrorMessageMapper(context, DateUtil(context, prefs, repository)), repository, DateUtil(context, prefs, repository),
        FalterClientFactory().createFalterRetrofit(context, prefs, config).newBuilder().baseUrl(backend).build().create(ApiService::class.java),
        config, DeviceInfo(context, prefs),
        MaintenanceManager(prefs, RetrofitFactory().createRetrofit(context, repository).create(MaintenanceApiService::class.java), repository, config),
        RetrofitFactory2().createRetrofit(context).create(OAuth2TokenApiService::class.java), prefs,
        DeviceLogClientFactory().createDeviceLogRetrofit(context, repository).create(RemoteLogApiService::class.java), workManager(context),
    )
}

/** LoginManager as AppModule builds it. */
fun loginManager(context: Context, dataManager: DataManager, prefs: AppPreferences): LoginManager {
    val config = AppConfig(context)
    // workManager is called once per worker but returns the same instance each time.
    val stats = StatsManager(context, dataManager, dataManager.dateUtil, workManager(context), prefs, RemoteLogStatsWorker(dataManager),
        MpsServerStatsWorker(config, prefs, workManager(context)), MpsStatsWorker(context, config, prefs, workManager(context)))
    return LoginManager(context, dataManager, stats, prefs, config, LorsaNix(dataManager, prefs, dataManager.dateUtil))
}

/** Runs a call of the app's services that switches to the main thread, letting the main looper run meanwhile. */
fun <T> onMainLooper(block: suspend () -> T): T {
    // The block runs on the IO dispatcher, which keeps the test thread free to drive the main
    // looper.
    val call = CoroutineScope(Dispatchers.IO).async { block() }
    // Robolectric's main looper runs queued work only when idled, so a block that switches to the
    // main thread would wait forever without this loop. The 5 ms sleep keeps the loop from
    // spinning.
    while (!call.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
    // The call has completed by now, so await returns at once and rethrows any failure of the
    // block.
    return runBlocking { call.await() }
}
