/*
 * Schedules and runs a one-off background job that reports a single statistics event, an event
 * type plus an issue id, to the server. The companion builds the request with its input data, tag,
 * network constraint and backoff. doWork reads the same input back, sends it through the injected
 * data manager and turns the outcome into success, failure or retry.
 */
package at.apa.pdfwlclient.data.workmanager

import android.content.Context
import android.os.Build
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.api.StatsEvent
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import app.data.DataManager
import app.worker.WorkerStopLogger
import logging.Logger.Tree
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class StatsEventWorker(
    context: Context, workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var dataManager: DataManager

    companion object {
        fun createWorkRequest(eventType: String, issueId: String?): WorkRequest {
            // The tag holds both inputs: eventType "read" with issueId "42" gives
            // "StatsEventWorker_42_read", and a null issue id shows up as the text "null".
            val uniqueWorkName = createTag(eventType, issueId)
            Tree.debug("StatsEventWorker - scheduleJob=$uniqueWorkName")

            return OneTimeWorkRequestBuilder<StatsEventWorker>().run {
                addTag(uniqueWorkName)
                setConstraints(Constraints.Builder().run {
                    setRequiredNetworkType(NetworkType.CONNECTED)
                    build()
                })
                // These keys must match the ones doWork reads; a null issueId is stored as given
                // and makes the job fail on its first run.
                setInputData(Data.Builder().putString("eventType", eventType).putString("issueId", issueId).build())
                // With linear backoff, each later retry waits another 30 seconds: 30, then 60,
                // then 90.
                setBackoffCriteria(BackoffPolicy.LINEAR, 30, TimeUnit.SECONDS)
                build()
            }
        }

        fun createTag(eventType: String, issueId: String?): String {
            return "StatsEventWorker_${issueId}_$eventType"
        }
    }

    override suspend fun doWork(): Result {
        // Injection happens at the start of every run, before dataManager is used below.
        APAWlApp.getInstance(applicationContext).applicationComponent.inject(this)
        return try {
            val eventType = inputData.getString("eventType")
            val issueId = inputData.getString("issueId")
            Tree.debug("StatsEventWorker doWork with event type = $eventType, issue id = $issueId")

            // Missing or empty input can never succeed, so the job fails at once instead of
            // retrying.
            if (issueId.isNullOrEmpty() || eventType.isNullOrEmpty()) {
                return Result.failure()
            }
            val event = StatsEvent(issueId, eventType)
            Tree.debug("StatsEventWorker doWork StatsEvent=$event")

            // runAttemptCount counts earlier runs from 0, so from the 76th run on the job gives up
            // without sending.
            if (runAttemptCount >= 75) {
                Tree.warn("StatsEventWorker too many failures, aborting")
                return Result.failure()
            } else {
                var error = ""
                val result = dataManager.sendStatsEvent(event)
                if (result is RemoteResult.Failure) {
                    // Only a RetrofitException produces a readable message; any other failure is
                    // logged with an empty error text but is still retried.
                    when (val exception = result.exception) {
                        is RetrofitException -> {
                            error = dataManager.apaExceptionHandler.getErrorMessage(exception)
                        }
                    }
                    Tree.error("Error while sending statistic to server: $error")
                    Result.retry()
                } else {
                    Result.success()
                }
            }
        } finally {
            // This runs on every exit path, including the early failures; stopReason is only read
            // on API 31 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val reason = stopReason
                WorkerStopLogger.logWorkerStopped(reason, "StatsEventWorker")
            }
        }
    }
}
