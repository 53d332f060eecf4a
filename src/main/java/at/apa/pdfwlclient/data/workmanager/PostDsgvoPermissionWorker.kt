/*
 * Sends one named permission and its granted flag to the server in the background. buildRequest
 * packs the name under "permission" and the flag under "isgranted", requires a network connection,
 * tags the request per permission, sets linear backoff and returns the request for the caller to
 * enqueue. doWork injects dataManager, rebuilds a DsgvoPermission from that input and calls
 * dataManager.updateDsgvoPermission. It maps a RemoteResult.Failure to a retry and any other
 * result to success, while missing input or reaching 75 attempts ends the work as a failure.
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
import at.apa.pdfwlclient.data.model.api.DsgvoPermission
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import app.data.DataManager
import logging.debugAssertDsgvo
import logging.debugDsgvo
import timber.log.Timber
import app.worker.WorkerStopLogger
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PostDsgvoPermissionWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {
    // Needs to be public for injection.
    @Inject
    lateinit var dataManager: DataManager

    override suspend fun doWork(): Result {
        try {

            Timber.debugDsgvo("Stats -> PostDsgvoPermissionWorker doWork")

            // inject
            APAWlApp.getInstance(applicationContext).applicationComponent.inject(this)

            // read the permission to be posted from the input data
            val jobData = getInputData()
            val permission = jobData.getString("permission")
            // A null or empty name fails at once instead of retrying, because every retry would
            // read the same input again.
            if (permission == null || permission.isEmpty()) {
                Timber.debugAssertDsgvo("Stats -> PostDsgvoPermissionWorker -> Permission name is not set")
                return Result.failure()
            }

            val isgranted = jobData.getBoolean("isgranted", false)
            val dsgvoPermission = DsgvoPermission(permission = permission, isGranted = isgranted)
            Timber.debugDsgvo("Stats -> PostDsgvoPermissionWorker onRunJob dsgvoPermission=${dsgvoPermission}")

            // give up after 75 attempts
            if (runAttemptCount >= 75) {
                // runAttemptCount counts from 0, so attempts 0 through 74 reach the server, and
                // the run after the 75th retry fails here without sending anything. This check
                // comes after the input checks, so bad input still fails first.
                Timber.debugAssertDsgvo("Stats -> PostDsgvoPermissionWorker too many failures, aborting")
                return Result.failure()
            }

            // This single-element array serves as a mutable flag. Only the Failure branch sets it,
            // so every other RemoteResult leads to success.
            val httpError = BooleanArray(1)

            var response = dataManager.updateDsgvoPermission(dsgvoPermission)

            when (response) {
                is RemoteResult.Failure -> {
                    val apiError = response.exception
                    httpError[0] = true
                    // if the operation failed log the detailed error message to logcat
                    var errorMessage: String = ""
                    if (apiError is RetrofitException) {
                        // errorMessage stays empty unless the failure is a RetrofitException, so
                        // other exceptions log the fixed prefix with no detail.
                        errorMessage = dataManager.apaExceptionHandler.getErrorMessage(apiError)
                    }
                    Timber.e("Stats -> PostDsgvoPermissionWorker -> Error while sending permission to server: ${errorMessage}")
                }
                else -> {}
            }

            // retry job if an error occurred.
            if (httpError[0]) {
                return Result.retry()
            }

            return Result.success()
        }
        finally {
            if (Build.VERSION.SDK_INT >= 31) {
                // logs the reason the worker was stopped
                    WorkerStopLogger.logWorkerStopped(getStopReason(), "Stats -> PostDsgvoPermissionWorker")
            }
        }
    }

    companion object {
        fun getWorkTag ( permission: String) : String {
            return "PostDsgvoPermissionWorker_"+permission
        }

        /**
         * With LINEAR backoff, WorkManager waits the base delay times the attempt number. It
         * raises any base delay below its ten-second minimum up to that minimum, so the one second
         * given here becomes ten.
         */
        fun buildRequest(permission: String, isGranted: Boolean) : WorkRequest {

            val workTag = getWorkTag(permission)

            Timber.debugDsgvo("Stats -> PostDsgvoPermissionWorker"+"scheduleJob=${workTag} (isGranted=${isGranted})")

            val data: Data = Data.Builder()
                .putString("permission", permission)
                .putBoolean("isgranted", isGranted)
                .build()

            // Work Constraints
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // create WorkRequest for PostDsgvoPermissionWorker class
            return OneTimeWorkRequestBuilder<PostDsgvoPermissionWorker>()
                .addTag(workTag)
                .setConstraints(constraints)
                .setInputData(data)
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,1L,
                    TimeUnit.SECONDS
                )
                .build()
        }
    }
}
