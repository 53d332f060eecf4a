/*
 * Schedules and runs a background resume of one issue download. enqueue wraps the issue id in
 * input data, requires a network connection and submits the request under one unique work name.
 * WorkManager later constructs the worker, and its init block injects issueLoader before doWork
 * reads the id back, waits two seconds and hands the id to issueLoader.resumeDownloadFromWorker.
 * On Android 12 and later, every exit from doWork, including a thrown exception, records the stop
 * reason.
 */
package at.apa.pdfwlclient.data.workmanager

import android.content.Context
import android.os.Build
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import at.apa.pdfwlclient.APAWlApp
import javax.inject.Inject
import kotlinx.coroutines.delay
import app.issue.parser.IssueDownloadLoader
import timber.log.Timber
import app.worker.WorkerStopLogger
import kotlin.time.Duration.Companion.seconds

class IssueDownloadWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {
    companion object {
        /**
         * The unique name is fixed and the policy is REPLACE, so enqueuing issue B while the
         * request for issue A is still pending or running cancels A's work. Only the most recent
         * issue id is kept.
         */
        fun enqueue(workManager: WorkManager, issueId: String) {

            // Set Input Data
            val data: Data = workDataOf("issueId" to issueId)

            // Work Constraints
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // create WorkRequest for IssueDownloadWorker class
            val workRequest = OneTimeWorkRequestBuilder<IssueDownloadWorker>()
                .addTag("IssueDownloadWorker")
                .setConstraints(constraints)
                .setInputData(data)
                .build()

            Timber.d(
                "download -> IssueLoader -> IssueDownloadWorker -> " +
                        "addToWorkManager issueId: ${issueId}, workRequest: ${workRequest}"
            )

            // Enqueue unique work. If it is added multiple times it will be replaced
            workManager.enqueueUniqueWork(
                "IssueDownloadWorker",
                ExistingWorkPolicy.REPLACE, // If existing work with this name, just replace the work
                workRequest
            )
        }
    }

    @Inject
    lateinit var issueLoader: IssueDownloadLoader

    override suspend fun doWork(): Result {
        Timber.d("download -> IssueLoader -> IssueDownloadWorker -> doWork")
        try {
            val id: String? = this.getInputData().getString("issueId")

            if (id == null) {
                return Result.failure()
            }

            // runAttemptCount starts at 0, so the resume runs on the first and second attempts
            // only. A run with a count of 2 or more skips the download and fails.
            if (runAttemptCount < 2) {

                // wait 2 seconds before resuming the download
                delay(2.seconds)

                issueLoader.resumeDownloadFromWorker(id)
                Timber.d("download -> IssueLoader -> IssueDownloadWorker -> Issue ($id) done!")
                return Result.success()
            }

            Timber.w("download -> IssueLoader -> IssueDownloadWorker -> Issue ($id): too many failures, aborting")
            return Result.failure()
        } finally {
            if (Build.VERSION.SDK_INT >= 31) {
                // This sits in finally, so the stop reason is logged whether doWork returns or
                // throws. stopReason is read only on API 31 and above.
                WorkerStopLogger.logWorkerStopped(stopReason, "IssueDownloadWorker")
            }
        }
    }

    init {
        // retrieve application component for dependency injection from the app object
        APAWlApp.getInstance(applicationContext).applicationComponent.inject(this)
    }
}
