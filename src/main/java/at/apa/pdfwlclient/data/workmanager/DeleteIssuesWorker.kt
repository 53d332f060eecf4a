/*
 * Deletes issues from both the database and the file system in the background. createRequest packs
 * up to 500 issue ids into a one-time request, and doWork reads them back under the same key. For
 * each id that the database helper resolves to a stored record, the row and its files are removed
 * inside one Room transaction. A run-count guard ends the work as a failure after enough attempts,
 * and every exit logs the stop reason on newer Android versions.
 */
package at.apa.pdfwlclient.data.workmanager

import android.content.Context
import android.os.Build
import androidx.room.withTransaction
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import app.data.DataManager
import app.support.FileCacheManager
import app.worker.WorkerStopLogger
import javax.inject.Inject
import timber.log.Timber
import java.util.concurrent.TimeUnit

class DeleteIssuesWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var fileUtil: FileCacheManager

    init {
        APAWlApp.getInstance(applicationContext).applicationComponent.inject(this@DeleteIssuesWorker)
    }

    override suspend fun doWork(): Result {
        try {
            Timber.d("deleteIssues: DeleteIssuesWorker doWork")
            // Missing input yields an empty list, so the loop does nothing and the work succeeds.
            val issueIdList = inputData.getStringArray(INPUT_ISSUE_ID)?.toList() ?: emptyList()
            val tries = runAttemptCount

            // With MAX_RETRIES at 75, runs 0 through 74 proceed and the 76th run fails at once.
            if (tries >= MAX_RETRIES) {
                Timber.wtf("deleteIssues: Too many failures, aborting")
                return Result.failure()
            }

            for (issueId in issueIdList) {
                val currentIssue = dataManager.databaseHelper.getBookmarksByIssue(issueId)
                // Ids with no stored record are skipped without failing the batch.
                if (currentIssue != null) {
                    // If either delete throws, Room rolls back the row removal and the exception
                    // leaves doWork.
                    MpsRoomDb.getInstance(applicationContext).withTransaction {
                        Timber.d("deleteIssues: delete from db " + currentIssue.id)
                        dataManager.databaseHelper.issueDao.delete(currentIssue)
                        Timber.d("deleteIssues: deleteFromFileSystem " + currentIssue.id)
                        fileUtil.deleteIssue(currentIssue.id)
                    }
                    Timber.d("deleteIssues: finished $issueId")
                }
            }
            Timber.d("deleteIssues: Done issueIds=$issueIdList")

            return Result.success()
        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                WorkerStopLogger.logWorkerStopped(getStopReason(), "deleteIssues: DeleteIssuesWorker")
            }
        }
    }

    companion object {

        private const val INPUT_ISSUE_ID: String = "issueIdList"
        private const val MAX_RETRIES: Int = 75

        fun createRequest(issuesToDelete: List<String>): WorkRequest {
            // At most 500 ids are passed on in the input data
            val batchedIds = issuesToDelete.take(500)
            val data = Data.Builder().putStringArray(INPUT_ISSUE_ID, batchedIds.toTypedArray())
                .build()

            return OneTimeWorkRequest.Builder(DeleteIssuesWorker::class.java)
                .addTag("DeleteIssuesWorker")
                .setInputData(data)
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    10L,
                    TimeUnit.SECONDS
                )
                .build()
        }
    }
}
