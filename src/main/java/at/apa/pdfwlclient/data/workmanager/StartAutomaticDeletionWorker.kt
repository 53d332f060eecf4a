/*
 * Periodically trims downloaded issues to the number set in preferences. buildRequest describes a
 * six-hour periodic request with no constraints whose first run waits five minutes. Each run
 * compares the stored issue count with settingsAutomaticDeletionNumber, asks the database for the
 * oldest excess issue ids, drops the currently open issue from that list and passes the rest to
 * issueLoader.launchIssueLoading. Dependencies are injected in init, before doWork runs, and every
 * completed run reports success.
 */
package at.apa.pdfwlclient.data.workmanager

import android.content.Context
import android.os.Build
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkerParameters
import at.apa.pdfwlclient.APAWlApp
import app.data.DataManager
import app.issue.parser.IssueDownloadLoader
import app.prefs.AppPreferences
import timber.log.Timber
import app.worker.WorkerStopLogger
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class StartAutomaticDeletionWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    // dependencies : public for injection
    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var issueLoader: IssueDownloadLoader

    override suspend fun doWork(): Result {
        try {
            Timber.d("AutomaticDeletion -> doWork()")

            val numberOfIssues = dataManager.databaseHelper.getAllIssues()
            val numberOfIssuesOnDeviceAfterAutomatic = preferencesHelper.settingsAutomaticDeletionNumber
            // Example: 12 stored issues with a setting of 10 gives 2, so the two oldest ids are
            // selected. With 8 issues and a setting of 10 the result is -2, and nothing is
            // touched.
            val numberOfIssuesToBeFiltered = (numberOfIssues - numberOfIssuesOnDeviceAfterAutomatic).toInt()

            if (numberOfIssuesToBeFiltered > 0) {
                var issuesToDelete: MutableList<String> =
                    dataManager.databaseHelper.getOldestIssueIdsForDeletion(numberOfIssuesToBeFiltered).toMutableList()

                var currentlyOpenedIssueID = preferencesHelper.currentlyOpenIssueId
                if (currentlyOpenedIssueID.isNotEmpty()) {
                    Timber.d("AutomaticDeletion -> Issue with id ${currentlyOpenedIssueID} is currently opened. Removing from issue list for auto deletion")
                    // The id is removed only if it is among the selected oldest ones. When it is,
                    // one fewer issue is handed on, so the device keeps one issue above the
                    // setting until a later run.
                    issuesToDelete.remove(preferencesHelper.currentlyOpenIssueId)
                }

                Timber.d("AutomaticDeletion -> Trying to auto delete the following issues: $issuesToDelete")

                if (issuesToDelete.isNotEmpty()) {
                    issueLoader.launchIssueLoading(issuesToDelete)
                }

                Timber.d("AutomaticDeletion -> success")
            } else {
                Timber.d("AutomaticDeletion -> nothing do, there are not enough downloaded issues.")
            }

            return Result.success()
        } finally {
            if (Build.VERSION.SDK_INT >= 31) {
                // logs the reason the worker was stopped
                WorkerStopLogger.logWorkerStopped(getStopReason(), "AutomaticDeletion")
            }
        }
    }

    init {
        // inject dependencies from the application component
        APAWlApp.getInstance(applicationContext).applicationComponent.inject(this)
    }

    companion object {
        fun buildRequest() : PeriodicWorkRequest {
            Timber.d("AutomaticDeletion -> build StartAutomaticDeletionWorker with 5 minutes initial delay.")
            // WorkManager runs this request once in each six-hour interval. Because it has no
            // constraints, it also runs without a network connection or charging.
            return PeriodicWorkRequestBuilder<StartAutomaticDeletionWorker>(6, TimeUnit.HOURS)
                .addTag("StartAutomaticDeletionWorker")
                .setConstraints(Constraints.NONE)
                // the first run is postponed by 5 minutes
                .setInitialDelay(5, TimeUnit.MINUTES)
                .build()
        }
    }
}
