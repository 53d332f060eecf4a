/*
 * Logs a worker stop reason at assert level unless the result code is -256.
 */
package app.worker

import timber.log.Timber

object WorkerStopLogger {
fun logWorkerStopped(resultCode: Int, tag: String) {
    if (resultCode != -256) {
        val stopReason = StopReason(resultCode)
        Timber.wtf("$tag -> Worker stopped: $stopReason")
    }
}
}
