/*
 * Handles a push about an issue in the background. enqueue packs the push fields into WorkManager
 * input data and schedules one unique request that needs a network connection, and doWork later
 * reads those same keys back. The worker checks its input, stops early when the issue is already
 * readable in the database, and otherwise waits and then hands the issue to the injected open
 * manager. The injected fields are filled in the init block before doWork runs, and every exit
 * from doWork passes through a stop-reason log on newer Android versions.
 */
package at.apa.pdfwlclient.data.workmanager

import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.Push
import app.data.DataManager
import app.issue.IssueOpenManager
import app.issue.IssueOpenMetaData
import app.worker.WorkerStopLogger
import javax.inject.Inject
import kotlinx.coroutines.delay
import timber.log.Timber
import kotlin.time.Duration.Companion.seconds

class BackgroundPushWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var issueOpenManager: IssueOpenManager

    @Inject
    lateinit var dataManager: DataManager

    init {
        // Fills the lateinit fields from the application component; without this, the first access
        // in doWork would throw UninitializedPropertyAccessException.
        APAWlApp.getInstance(applicationContext).applicationComponent.inject(this@BackgroundPushWorker)
    }

    override suspend fun doWork(): Result {
        try {
            Timber.d("Push -> BackgroundPushWorker doWork")
            val issueId = inputData.getString("issueId") ?: ""
            val pushMessage = inputData.getString("pushMessage") ?: ""
            val pushType = inputData.getString("pushType")
            val pushImage = inputData.getString("pushImage") ?: ""

            // TextUtils.isEmpty treats null as empty, so a missing pushType fails here, just as a
            // missing issueId or pushMessage does through its empty-string default.
            if (TextUtils.isEmpty(issueId) || TextUtils.isEmpty(pushMessage) || TextUtils.isEmpty(
                    pushType
                )
            ) {
                return Result.failure()
            }

            // Nothing to do if the issue is already on the device
            if (dataManager.databaseHelper.isIssueReadable(issueId)) {
                Timber.wtf("Push -> BackgroundPushWorker Issue ($issueId): already downloaded -> stop")
                return Result.success()
            }

            val retryCount = runAttemptCount

            // runAttemptCount starts at 0, so runs 0 through 4 open the issue and the sixth run or
            // any later one ends in failure.
            if (retryCount < 5) {
                delay(30.seconds)
                val metaData = IssueOpenMetaData(true, null, null, null, pushMessage, pushImage)
                // The callback cancels every request tagged TAG, including this one, through the
                // application-wide WorkManager.
                issueOpenManager.openIssue(issueId, metaData, null) { _, _, _ ->
                    Timber.wtf("Push -> BackgroundPushWorker Issue ($issueId) handleInvalidAboException -> cancel!")
                    WorkManager.getInstance(applicationContext)
                        .cancelAllWorkByTag(TAG)
                }
                Timber.d("Push -> BackgroundPushWorker Issue ($issueId) done!")
                return Result.success()
            } else {
                Timber.wtf("Push -> BackgroundPushWorker Issue ($issueId): too many failures, aborting")
                return Result.failure()
            }
        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                WorkerStopLogger.logWorkerStopped(getStopReason(), "Push -> BackgroundPushWorker")
            }
        }
    }

    companion object {
        private const val TAG = "BackgroundPushWorker"

        fun enqueue(workManager: WorkManager, push: Push) {
            val data = Data.Builder()
                .putString("issueId", push.issueId)
                .putString("pushMessage", push.message)
                .putString("pushType", push.pushType)
                .putString("pushImage", push.image)
                .build()
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val workRequest = OneTimeWorkRequest.Builder(BackgroundPushWorker::class.java)
                .addTag(TAG)
                .setConstraints(constraints)
                .setInputData(data)
                .build()
            Timber.d("Push -> BackgroundPushWorker addToWorkManager push: $push, workRequest: $workRequest")

            // REPLACE under the fixed name TAG means a newer push cancels any pending or running
            // request for an earlier push, so only the latest issue is handled.
            workManager.enqueueUniqueWork(
                TAG,
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }
    }
}
