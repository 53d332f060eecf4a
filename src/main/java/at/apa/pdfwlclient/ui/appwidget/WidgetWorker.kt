/*
 * Runs a periodic WorkManager job that refreshes all news-ticker widgets through the injected
 * updater. The companion object schedules or cancels this job under one unique name, which is the
 * class's simple name. The init block injects the updater when the worker is constructed, so the
 * lateinit field is set before WorkManager calls doWork.
 */
package at.apa.pdfwlclient.ui.appwidget

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import at.apa.pdfwlclient.APAWlApp
import logging.Logger
import widget.NewsTickerWidgetUpdater
import java.time.Duration
import javax.inject.Inject

/*
 * Handles WorkManager work for app widgets.
 */
class WidgetWorker(private val context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    /**
     * Filled by the init block's injection, so doWork would throw if that injection had not run.
     */
    @Inject
    lateinit var widgetStateHelper: NewsTickerWidgetUpdater

    override suspend fun doWork(): Result {
        Logger.d("WidgetWorker -> starting work...")
        widgetStateHelper.updateAllWidgets()
        return Result.success()
    }

    companion object {
        private val uniqueWorkName = WidgetWorker::class.java.simpleName

        fun enqueueWork(context: Context) {
            val workManager = WorkManager.getInstance(context)

            // Fifteen minutes is WorkManager's minimum allowed periodic interval.
            val request = PeriodicWorkRequestBuilder<WidgetWorker>(
                Duration.ofMinutes(15L)
            ).build()

            // Because of CANCEL_AND_REENQUEUE, calling enqueueWork again replaces the existing job
            // of this name instead of adding a second one.
            workManager
                .enqueueUniquePeriodicWork(
                    uniqueWorkName,
                    ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                    request
                )
        }

        fun cancelWork(context: Context) {
            val workManager = WorkManager.getInstance(context)
            workManager.cancelUniqueWork(uniqueWorkName)
        }
    }

    init {
        // Runs during construction, which comes before WorkManager calls doWork.
        APAWlApp.getInstance(applicationContext).applicationComponent.inject(this)
    }
}
